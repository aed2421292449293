package renriria.gui.SegmentationControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import renriria.core.ConfigControl;
import renriria.core.TestEffect;
import renriria.segmentation.SkinColorRangeSegmentator;
import renriria.webcam.CameraReader;

/**
 * Job 3: on the stand-in camera, RenririaControlPanel opens the segmentation window; choosing the
 * skin-colour segmentator and moving one of its sliders changes the segmented frame.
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
        for (int i = 0; i < 150 && effect.app.panel == null; i++) Thread.sleep(100);
        assertNotNull("control panel built on the first frame", effect.app.panel);
        return effect;
    }

    public static void click(AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(b::doClick);
    }

    int litPixels() throws InterruptedException {
        int seen = effect.frames;
        while (effect.frames < seen + 3) Thread.sleep(50);
        int n = 0;
        for (int p : (int[]) TestEffect.ip.getPixels()) if ((p & 0xFFFFFF) != 0) n++;
        return n;
    }

    @After
    public void close() {
        if (camera != null) camera.stopAndClosePlayer();
        if (effect != null) effect.closeProcessedImageWindow();
        for (Window w : Window.getWindows()) w.dispose();
    }

    @Test(timeout = 60000)
    public void skinSegmentatorChosenAndTuned() throws Exception {
        CameraReader[] cam = new CameraReader[1];
        effect = startOnCamera(new ConfigControl("segTest" + System.nanoTime()), cam);
        camera = cam[0];
        click(find(effect.app.frame, AbstractButton.class, "Show Segmentation Window"));
        SegmentationController controller = window(SegmentationController.class);
        assertNotNull(controller);

        JComboBox combo = find(controller, JComboBox.class, null);
        int skin = -1;
        for (int i = 0; i < combo.getItemCount(); i++) if ("Segmentador de pele".equals(combo.getItemAt(i))) skin = i;
        assertTrue("skin-colour panel loaded", skin >= 0);
        int index = skin;
        SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(index));
        click(find(controller, AbstractButton.class, "Muda Segmentador"));
        assertTrue(effect.segmentator instanceof SkinColorRangeSegmentator);
        assertEquals("neither background nor dark ellipse is skin", 0, litPixels());

        // the user drags "Brilho mínimo" to 0: the dark ellipse becomes skin
        JSlider slider = sliderOf(controller, 4);
        SwingUtilities.invokeAndWait(() -> { controller.toFront(); slider.requestFocus(); });
        for (int i = 0; i < 50 && !slider.hasFocus(); i++) Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> slider.setValue(0));
        assertEquals(0, ((SkinColorRangeSegmentator) effect.segmentator).getMinBrightness());
        // the stand-in camera shows the empty arena for its first 10 s, then the ellipse
        int lit = 0;
        for (int i = 0; i < 60 && lit <= 100; i++) lit = litPixels();
        assertTrue("ellipse segmented", lit > 100);
    }

    /** The n-th slider of the skin-colour tab. */
    static JSlider sliderOf(SegmentationController controller, int n) {
        javax.swing.JTabbedPane tabs = find(controller, javax.swing.JTabbedPane.class, null);
        Container tab = (Container) tabs.getComponentAt(tabs.indexOfTab("Segmentador de pele"));
        int k = 0;
        for (Component row : tab.getComponents()) {
            JSlider s = row instanceof Container ? find((Container) row, JSlider.class, null) : null;
            if (s != null && k++ == n) return s;
        }
        return null;
    }
}
