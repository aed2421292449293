/*
 * Seeds the database once with an experiment, two regions, one group and two tracked animals with
 * three feature rows. It then opens the Resultados reports from a main window set to that
 * experiment and reads the text of the JasperReports print that is shown. Each report's text
 * fields are joined with '|' in page order, so a test can assert a whole row as one substring and
 * check which regions a report leaves out. report opens a fresh main window each time, and every
 * test closes its windows.
 */
package prirevio.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Date;

import javax.swing.JDialog;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import prirevio.db.*;
import prirevio.gui.Gui;
import prirevio.gui.Prirevio;

/** Resultados: the reports of an experiment whose animals were tracked (rows written through the DAOs). */
public class ResultsMenuTest extends MenuTestSupport {

    /**
     * Shared by all tests and set once in trackedExperiment; arena is also handed to each window
     * as its saved arena.
     */
    static Experiment experiment;
    static RegionOfInterest arena;

    @BeforeClass
    public static void trackedExperiment() {
        // The nanoTime suffix gives each run a distinct experiment name, so rows left from earlier
        // runs are not mixed into its reports.
        experiment = Gui.newExperiment("Relatorio i5-" + System.nanoTime());
        new ExperimentDAO().insert(experiment);
        arena = roi("Arena", 5);
        RegionOfInterest centre = roi("Centro", 7);
        ExperimentalGroup g = new ExperimentalGroup(); // its name is wider than the reports' columns
        g.setExperiment(experiment); g.setExperimentalGroupName("Grupo Experimental Controle-salina-10-mg-kg"); g.setExperimentalGroupDate(new Date()); g.setDose("0");
        new ExperimentalGroupDAO().insert(g);
        Animal a1 = animal(g, "Animal 1"), a2 = animal(g, "Animal 2");
        // Animal 1 gets a row in both regions and Animal 2 only in the arena; the Estatísticos
        // check relies on exactly the two arena distances, 10 and 14.
        feature(arena, a1, "Distância Percorrida", "cm", 10.0);
        feature(arena, a2, "Distância Percorrida", "cm", 14.0);
        feature(centre, a1, "Tempo de Permanência", "s", 3.5);
    }

    static RegionOfInterest roi(String name, int shape) {
        RegionOfInterest roi = new RegionOfInterest();
        roi.setExperiment(experiment); roi.setRegionOfInterestName(name); roi.setRegionOfInterestShape(shape);
        // Four x and four y values, space separated, to match setAmountPoints(4).
        roi.setRegionOfInterestType(2); roi.setAmountPoints(4); roi.setX(" 1 50 50 1"); roi.setY(" 1 1 40 40");
        new RegionOfInterestDAO().insert(roi);
        return roi;
    }

    static Animal animal(ExperimentalGroup g, String name) {
        Animal a = new Animal(); a.setExperimentalGroup(g); a.setAnimalName(name); a.setTracking(true);
        new AnimalDAO().insert(a);
        return a;
    }

    static void feature(RegionOfInterest roi, Animal a, String name, String unit, double value) {
        Feature f = new Feature(); f.setRegionOfInterest(roi); f.setAnimal(a);
        f.setFeatureName(name); f.setFeatureUnit(unit); f.setFeatureValue(value);
        new FeatureDAO().insert(f);
    }

    /** Opens the experiment in a main window, clicks the item and returns the text of the report shown. */
    static String report(String item) throws Exception {
        Prirevio frame = new Prirevio();
        frame.parameters.setExperiment(experiment);
        frame.parameters.setArenaRoiSave(arena);
        clickMenu(frame, item);
        // Either the viewer or a dialog appears; a dialog means the report failed, and its text
        // goes into the failure message.
        java.awt.Window shown = Gui.waitFor(java.awt.Window.class, w -> w instanceof JasperViewer || w instanceof JDialog);
        if (!(shown instanceof JasperViewer)) fail(item + ": " + texts((JDialog) shown));
        // The printed document is reached through the private fields viewer of JasperViewer and
        // viewerContext of JRViewer; if either is renamed, getDeclaredField throws
        // NoSuchFieldException.
        Field viewer = JasperViewer.class.getDeclaredField("viewer");
        viewer.setAccessible(true);
        Field context = JRViewer.class.getDeclaredField("viewerContext");
        context.setAccessible(true);
        JasperPrint print = ((JRViewerController) context.get(viewer.get(shown))).getJasperPrint();
        StringBuilder sb = new StringBuilder();
        for (JRPrintPage page : print.getPages()) {
            for (JRPrintElement e : page.getElements()) {
                // Only text elements count, each followed by '|', so Animal 1's arena row reads as
                // group name|Animal 1|Arena|Distância Percorrida|10.0|cm|.
                if (e instanceof JRPrintText) sb.append(((JRPrintText) e).getFullText()).append('|');
            }
        }
        return sb.toString();
    }

    @After
    public void close() throws Exception {
        Gui.closeAll();
    }

    @Test(timeout = 120000)
    public void totaisAndPorAreasListTheArenaAndTheOtherRegions() throws Exception {
        String totais = report("Totais");
        assertTrue(totais, totais.contains(experiment.getExperimentName() + "|"));
        assertTrue(totais, totais.contains("Grupo Experimental Controle-salina-10-mg-kg|Animal 1|Arena|Distância Percorrida|10.0|cm|"));
        assertTrue(totais, totais.contains("Grupo Experimental Controle-salina-10-mg-kg|Animal 2|Arena|Distância Percorrida|14.0|cm|"));
        assertFalse(totais, totais.contains("Centro"));
        // Closes the Totais viewer so the next waitFor cannot return it instead of the Por Áreas
        // one.
        Gui.closeAll();

        String porAreas = report("Por Áreas");
        assertTrue(porAreas, porAreas.contains("Grupo Experimental Controle-salina-10-mg-kg|Animal 1|Centro|Tempo de Permanência|3.5|s|"));
        assertFalse(porAreas, porAreas.contains("|Arena|"));
    }

    @Test(timeout = 120000)
    public void estatisticosShowsMeanAndStandardDeviationPerGroup() throws Exception {
        String stats = report("Estatísticos");
        // arena distances 10 and 14: mean 12, standard deviation 2
        assertTrue(stats, stats.contains("Grupo Experimental Controle-salina-10-mg-kg|Distância Percorrida|12.0|2.0|cm|"));
    }
}
