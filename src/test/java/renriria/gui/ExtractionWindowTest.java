/*
 * Opens the extraction window and ticks the effect's moments extractor plus three HSB features. It
 * exports after each choice, checking that the effect then holds two extractors. It then collects
 * at least three training rows and reads the resulting ARFF with Weka, checking the number of
 * attributes, the name of the first HSB column, and the row count.
 */
package renriria.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static renriria.gui.SegmentationControl.SegmentationWindowTest.click;
import static renriria.gui.SegmentationControl.SegmentationWindowTest.find;
import static renriria.gui.SegmentationControl.SegmentationWindowTest.startOnCamera;
import static renriria.gui.SegmentationControl.SegmentationWindowTest.window;

import java.awt.Window;
import java.io.FileReader;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import ij.gui.Roi;

import org.junit.After;
import org.junit.Test;

import renriria.core.ConfigControl;
import renriria.core.TestEffect;
import renriria.webcam.CameraReader;
import weka.core.Instances;

/**
 * The extraction window, opened from RenririaControlPanel, sets two extractors with the
 * ticked features on the effect (Exportar); training on the stand-in camera then writes an ARFF
 * of those features that Weka reads.
 */
public class ExtractionWindowTest {

    CameraReader camera;
    TestEffect effect;

    @After
    public void close() {
        if (camera != null) camera.stopAndClosePlayer();
        if (effect != null) effect.closeProcessedImageWindow();
        for (Window w : Window.getWindows()) w.dispose();
    }

    /**
     * Searches column 1 for the label and returns -1 when it is absent, in which case later
     * getValueAt calls throw.
     */
    static int row(JTable table, String label) {
        for (int i = 0; i < table.getRowCount(); i++) if (label.equals(table.getValueAt(i, 1))) return i;
        return -1;
    }

    /** Clicks Exportar and closes the confirmation it shows. */
    static void export(ParameterExtractionControlFrame frame) throws Exception {
        AbstractButton exportar = find(frame, AbstractButton.class, "Exportar");
        // invokeLater is used because the click opens a modal message; invokeAndWait would block
        // until someone closed it. The test thread instead polls with window() for the dialog.
        SwingUtilities.invokeLater(exportar::doClick);
        JDialog message = window(JDialog.class);
        // A null text makes find match any JOptionPane inside the dialog.
        assertNotNull(find(message, JOptionPane.class, null));
        SwingUtilities.invokeAndWait(message::dispose);
    }

    @Test(timeout = 60000)
    public void twoExtractorsExportedAndArffReadByWeka() throws Exception {
        CameraReader[] cam = new CameraReader[1];
        effect = startOnCamera(new ConfigControl("extTest" + System.nanoTime()), cam);
        camera = cam[0];
        effect.object = new Roi(130, 90, 60, 60); // small: HSB reads its region's values from linked lists by index (slow)
        click(find(effect.app.frame, AbstractButton.class, "Show Extraction Window"));
        ParameterExtractionControlFrame frame = window(ParameterExtractionControlFrame.class);
        assertNotNull(frame);
        JTable extractors = find(frame, JTable.class, null);
        int moments = row(extractors, "Momentos da Imagem"), hsb = row(extractors, "HSB");
        assertEquals("the effect's extractor is ticked", Boolean.TRUE, extractors.getValueAt(moments, 0));

        // Selecting an extractor's row shows that extractor's features in the second table.
        SwingUtilities.invokeAndWait(() -> extractors.setRowSelectionInterval(moments, moments));
        export(frame);
        // a second extractor with three of its features ticked; the first keeps all of its own
        SwingUtilities.invokeAndWait(() -> extractors.setRowSelectionInterval(hsb, hsb));
        // The features table is the first JTable inside the frame's first JScrollPane.
        JTable features = find(find(frame, JScrollPane.class, null), JTable.class, null);
        assertEquals("H, S, B, R, G, Blue", "Blue", features.getValueAt(5, 1));
        SwingUtilities.invokeAndWait(() -> {
            // Ticks rows 0 to 2 (H, S, B), unticks the rest, and then ticks the HSB extractor, all
            // in one event-thread task.
            for (int i = 0; i < features.getRowCount(); i++) features.setValueAt(i < 3, i, 0);
            extractors.setValueAt(Boolean.TRUE, hsb, 0);
        });
        export(frame);
        assertEquals(2, effect.pe.getExtractors().length);

        effect.updater.clearTrainingSet();
        effect.updater.startUpdating("2");
        // Waits up to 10 seconds for three rows, then stops updating either way.
        for (int i = 0; i < 100 && effect.updater.getTotalInstances() < 3; i++) Thread.sleep(100);
        effect.updater.stopUpdating();
        assertTrue(effect.updater.getTotalInstances() >= 3);
        // The 29 moment parameters plus the 3 ticked HSB ones give 32.
        assertEquals("ticks kept frame after frame", 29 + 3, effect.pe.getNumberOfParameters());

        Instances arff = new Instances(new FileReader(effect.updater.getFileName()));
        // One more column holds the class, making 33. Index 29 is the first column after the 29
        // moment attributes (0 to 28), so it is HSB's H.
        assertEquals(29 + 3 + 1, arff.numAttributes());
        assertEquals("_1_H", arff.attribute(29).name());
        assertTrue(arff.numInstances() >= 3);
    }
}
