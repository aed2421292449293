/*
 * Opens the segmentation window through the panel, then closes the frame with a WINDOW_CLOSING
 * event and stops the camera. It reads the saved values back through a new ConfigControl with the
 * same name. A second TestEffect built on those settings then runs app.init, and the test checks
 * that the segmentation window shows again with its button toggled.
 */
package renriria.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static renriria.gui.SegmentationControl.SegmentationWindowTest.click;
import static renriria.gui.SegmentationControl.SegmentationWindowTest.find;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import renriria.core.ConfigControl;
import renriria.core.TestEffect;
import renriria.webcam.CameraReader;

/**
 * Closing the window that holds RenririaControlPanel saves its settings (open windows, the
 * camera's and the processed image's bounds); a new panel on the same settings opens them again.
 */
public class ControlPanelSettingsTest {

    @After
    public void close() {
        // TestEffect.imp is static, so it is reset here to keep this test's image out of the next
        // test.
        TestEffect.imp = null;
        for (Window w : Window.getWindows()) w.dispose();
    }

    @Test(timeout = 60000)
    public void settingsSavedOnCloseAndRestored() throws Exception {
        // A fresh settings name ensures that no values from earlier runs are read back.
        String name = "panelTest" + System.nanoTime();
        TestEffect effect = new TestEffect(new ConfigControl(name));
        CameraReader camera = new CameraReader(effect, 320, null);
        // Waits up to 15 seconds for the panel that the camera's frames bring up.
        for (int i = 0; i < 150 && effect.app.panel == null; i++) Thread.sleep(100);
        assertNotNull(effect.app.panel);
        click(find(effect.app.frame, AbstractButton.class, "Show Segmentation Window"));
        assertTrue(effect.app.panel.segmentationController.isShowing());

        // dispatchEvent runs the frame's closing listeners synchronously, so the settings have
        // been saved before the next line.
        SwingUtilities.invokeAndWait(() -> effect.app.frame.dispatchEvent(
                new WindowEvent(effect.app.frame, WindowEvent.WINDOW_CLOSING)));
        camera.stopAndClosePlayer();
        effect.closeProcessedImageWindow();

        ConfigControl saved = new ConfigControl(name);
        assertEquals("true", saved.getValue("RenririaControlPanel", "segmentationWindow"));
        assertEquals("false", saved.getValue("RenririaControlPanel", "classificationWindow"));
        assertNotNull("camera window bounds", saved.getValue("CameraReader", "W"));
        assertNotNull("processed image bounds", saved.getValue("RenririaEffect", "X"));

        // The first run's windows are disposed so that the isShowing check below can only be true
        // for the new panel's window.
        for (Window w : Window.getWindows()) w.dispose();
        TestEffect again = new TestEffect(saved);
        SwingUtilities.invokeAndWait(again.app::init);
        assertTrue("segmentation window reopened", again.app.panel.segmentationController.isShowing());
        // find returns null when no button has exactly this text, so a missing toggle fails here
        // with an exception.
        assertEquals("Hide Segmentation Window", find(again.app.frame, AbstractButton.class, "Hide Segmentation Window").getText());
    }
}
