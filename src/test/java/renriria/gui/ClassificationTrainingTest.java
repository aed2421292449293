/*
 * Starts the effect and its control panel on the camera, then opens the classification window and
 * picks NaiveBayesUpdateable in Weka's property dialog. Next it trains label 1 on one region and
 * label 2 on another by moving effect.object, and leaves training. It waits until effect.lastFocus
 * turns non-negative, then checks that the learner is ready, holds the chosen classifier type, and
 * assigned class 2.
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

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import ij.gui.Roi;

import org.junit.After;
import org.junit.Test;

import renriria.core.ConfigControl;
import renriria.core.TestEffect;
import renriria.segmentation.SkinColorRangeSegmentator;
import renriria.webcam.CameraReader;
import weka.classifiers.bayes.NaiveBayesUpdateable;
import weka.gui.PropertyDialog;

/**
 * The classification window opens (and its button returns), the chosen Weka classifier is
 * built by Learner_ from the rows written during training, and frames are then classified.
 */
public class ClassificationTrainingTest {

    /**
     * Kept in fields so that close() can release the camera and windows even when the test fails
     * midway.
     */
    CameraReader camera;
    TestEffect effect;

    @After
    public void close() {
        if (camera != null) camera.stopAndClosePlayer();
        if (effect != null) {
            effect.resetLearner(); // the Updater's stop request is shared by every effect
            effect.closeProcessedImageWindow();
        }
        // Disposing every window keeps later tests' window() scans from finding dialogs left over
        // from this one.
        for (Window w : Window.getWindows()) w.dispose();
    }

    /**
     * Points the effect at the region, records the row count, starts updating, and polls every 50
     * ms until at least 5 new rows exist. The loop has no limit of its own, so only the test
     * timeout ends it.
     */
    void train(String label, Roi where) throws InterruptedException {
        effect.object = where;
        int before = effect.updater.getTotalInstances();
        effect.updater.startUpdating(label);
        while (effect.updater.getTotalInstances() < before + 5) Thread.sleep(50);
        effect.updater.stopUpdating();
    }

    @Test(timeout = 60000)
    public void chosenClassifierTrainedAndClassifies() throws Exception {
        // A one-element array carries the camera out, because startOnCamera returns the effect.
        CameraReader[] cam = new CameraReader[1];
        effect = startOnCamera(new ConfigControl("clsTest" + System.nanoTime()), cam);
        camera = cam[0];
        click(find(effect.app.frame, AbstractButton.class, "Show Classification Window"));
        PropertyDialog dialog = window(PropertyDialog.class);
        assertNotNull("classifier dialog shown, button returned", dialog);
        // The editor is changed on the event thread, and the call waits until the change is done.
        SwingUtilities.invokeAndWait(() -> dialog.getEditor().setValue(new NaiveBayesUpdateable()));

        // segmented frames: everything not skin is black, which ImageMoments counts
        effect.segmentator = new SkinColorRangeSegmentator();
        // Clearing the set first ensures that only rows from the two regions below are in the
        // training set.
        effect.updater.clearTrainingSet();
        train("1", new Roi(10, 10, 60, 60));
        train("2", new Roi(150, 100, 160, 130));
        click(find(effect.app.frame, AbstractButton.class, "Exit Training Phase"));
        // Waits up to 10 seconds (100 × 100 ms) for a first classification. If none arrives, the
        // assertions below report the failure.
        for (int i = 0; i < 100 && effect.lastFocus < 0; i++) Thread.sleep(100);

        assertTrue(effect.learner.isReady());
        assertTrue(effect.learner.getClassifier() instanceof NaiveBayesUpdateable);
        // effect.object still holds the second region from the last train() call, so frames should
        // come out as class 2.
        assertEquals("frames of the second region classified as class 2", 2, effect.lastFocus);
    }
}
