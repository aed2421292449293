/*
 * Opens the segmentation window while a BackgroundSubtractionSegmentator is current, then chooses
 * "Gaussiano" and presses "Muda Segmentador". It checks that the combo was laid out, that the
 * effect's segmentator changed type, and that the current-segmentator label shows the new name.
 * The class also provides the static helpers find, window, startOnCamera and click used by the
 * other GUI tests.
 */
package renriria.gui.SegmentationControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import renriria.core.ConfigControl;
import renriria.core.TestEffect;
import renriria.segmentation.BackgroundSubtractionSegmentator;
import renriria.segmentation.GaussianSegmentator;
import renriria.webcam.CameraReader;

/**
 * On the stand-in camera, RenririaControlPanel opens the segmentation window (its rows all
 * visible); "Muda Segmentador" sets the chosen segmentator on the effect and names it current.
 */
public class SegmentationWindowTest {

    CameraReader camera;
    TestEffect effect;

    @SuppressWarnings("unchecked")
    public static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))))
                return (T) k;
            if (k instanceof Container) {
                T f = find((Container) k, type, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Polls every 100 ms, up to 150 times (about 15 seconds), for a showing window of the type,
     * and returns null after that.
     */
    public static <T extends Window> T window(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            Thread.sleep(100);
        }
        return null;
    }

    /** The effect with its control panel, fed by the stand-in camera. */
    public static TestEffect startOnCamera(ConfigControl cfg, CameraReader[] camera) throws InterruptedException {
        TestEffect effect = new TestEffect(cfg);
        camera[0] = new CameraReader(effect, 320, null, false);
        // Waits up to 15 seconds for the panel, which the assertion says is built on the first
        // frame.
        for (int i = 0; i < 150 && effect.app.panel == null; i++) Thread.sleep(100);
        assertNotNull("control panel built on the first frame", effect.app.panel);
        return effect;
    }

    public static void click(AbstractButton b) throws Exception {
        // invokeAndWait returns only after the click's action has run on the event thread. An
        // action that opens a modal dialog would therefore block here, which is why export() uses
        // invokeLater.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    @After
    public void close() {
        if (camera != null) camera.stopAndClosePlayer();
        if (effect != null) effect.closeProcessedImageWindow();
        for (Window w : Window.getWindows()) w.dispose();
    }

    @Test(timeout = 60000)
    public void segmentatorChosenAndNamed() throws Exception {
        CameraReader[] cam = new CameraReader[1];
        effect = startOnCamera(new ConfigControl("segTest" + System.nanoTime()), cam);
        camera = cam[0];
        effect.segmentator = new BackgroundSubtractionSegmentator(); // current when the window opens
        click(find(effect.app.frame, AbstractButton.class, "Show Segmentation Window"));
        SegmentationController controller = window(SegmentationController.class);
        assertNotNull(controller);

        JComboBox combo = find(controller, JComboBox.class, null);
        // A positive height shows that the combo was laid out, not just added.
        assertTrue("combo visible on first opening", combo.getHeight() > 0);
        SwingUtilities.invokeAndWait(() -> combo.setSelectedItem("Gaussiano"));
        click(find(controller, AbstractButton.class, "Muda Segmentador"));
        assertTrue(effect.segmentator instanceof GaussianSegmentator);
        // The current name is the second component in the parent of the first JLabel found, which
        // is the label beside the caption.
        JLabel current = (JLabel) find(controller, JLabel.class, null).getParent().getComponent(1);
        assertEquals("Segmentador Atual", "Gaussiano", current.getText());
    }
}
