/*
 * Seeds an experiment with its arena and one more region, opens it through Arquivo → Abrir, and
 * checks the labels the dialog shows. After OK it checks what the main window's parameters hold. A
 * second experiment, updated to calibration zero, is then opened. It must load at step 2 and hide
 * the first experiment's group tree.
 */
package prirevio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Test;

import prirevio.db.Experiment;
import prirevio.db.RegionOfInterest;
import prirevio.db.RegionOfInterestDAO;

/** Arquivo → Abrir: the stored experiment is shown and loaded with its regions and steps. */
public class OpenExperimentTest {

    @After
    public void close() throws Exception { Gui.closeAll(); }

    /** Opens the named experiment through the menu, as the user does. */
    static OpenExperiment abrir(Prirevio main, String name) throws Exception {
        // getItem returns null for entries that are not menu items, such as separators; if no item
        // reads Abrir, nothing opens and waitFor fails after its minute.
        for (int i = 0; i < main.menuFile.getItemCount(); i++) {
            JMenuItem item = main.menuFile.getItem(i);
            if (item != null && "Abrir".equals(item.getText())) Gui.edt(item::doClick);
        }
        OpenExperiment open = Gui.waitFor(OpenExperiment.class);
        JComboBox combo = Gui.field(open, "cbNameExperiment");
        // The dialog's labels are read by the caller right after this selection.
        Gui.edt(() -> combo.setSelectedItem(name));
        return open;
    }

    @Test(timeout = 120000)
    public void abrirLoadsExperiment() throws Exception {
        String name = "open-" + System.nanoTime();
        Experiment stored = Gui.experiment(name);
        RegionOfInterest region = new RegionOfInterest();
        region.setExperiment(stored);
        region.setRegionOfInterestName("Centro");
        // Points (30,20), (60,20), (60,50), (30,50); only the region's name is checked after
        // loading.
        region.setX(" 30 60 60 30");
        region.setY(" 20 20 50 50");
        region.setAmountPoints(4);
        region.setRegionOfInterestShape(7);
        region.setRegionOfInterestType(3);
        new RegionOfInterestDAO().insert(region);

        Prirevio main = Gui.start();
        OpenExperiment open = abrir(main, name);
        // The date seeded by newExperiment, shown as day/month/year.
        assertEquals("14/11/2023", ((JLabel) Gui.field(open, "lbRegDate")).getText());
        assertEquals(name, ((JLabel) Gui.field(open, "lbRegResearcher")).getText());
        assertEquals("Noturno", ((JLabel) Gui.field(open, "lbRegPeriod")).getText());
        Gui.click(open, "OK");

        assertEquals(stored.getExperimentCode(), main.parameters.getExperiment().getExperimentCode());
        // The arena's points span x 10 to 90 and y 10 to 70, so the bounds are width 80 and height
        // 60.
        assertEquals(new Rectangle(10, 10, 80, 60), main.parameters.arenaRegion.getBounds());
        // Only the extra region is in getRois; the arena is held apart in arenaRegion.
        assertEquals(1, main.parameters.getRois().length);
        assertEquals("Centro", main.parameters.getRois()[0].getName());
        assertEquals(3, main.parameters.getStep());
        // Kept so the last check sees this first experiment's tree after the second one is opened.
        TreeExperimentalGroup tree = main.parameters.treeExperimentalGroup;
        assertTrue(tree.isShowing());

        // Another experiment, not calibrated yet: the group tree of the first one goes.
        Experiment other = Gui.experiment(name + "b");
        // Calibration 0 is the only change, and the stored step stays 3, yet step 2 is expected
        // below.
        other.setCalibration(0);
        new prirevio.db.ExperimentDAO().update(other);
        Gui.click(abrir(main, name + "b"), "OK");
        assertEquals(2, main.parameters.getStep());
        assertTrue(!tree.isShowing());
    }
}
