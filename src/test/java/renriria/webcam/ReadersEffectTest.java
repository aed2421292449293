/*
 * Writes a small AVI with TinyAvi, opens it through VideoReader's main and waits for its window to
 * show. It then feeds the file through a VideoReader into a TestEffect until the effect has
 * counted five frames. shown polls all AWT frames for a visible one with the given title, and
 * close disposes every frame after each test.
 */
package renriria.webcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;

import org.junit.After;
import org.junit.Test;

import renriria.core.TestEffect;
import renriria.core.TinyAvi;

/** VideoReader's main shows a video file (and leaves a missing one unstarted); frames of a file reach a RenririaEffect. */
public class ReadersEffectTest {

    static Frame shown(String title) throws InterruptedException {
        // Polls 150 times at 100 ms intervals, up to 15 s, before returning null.
        for (int i = 0; i < 150; i++) {
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && title.equals(f.getTitle())) return f;
            Thread.sleep(100);
        }
        return null;
    }

    @After
    public void close() {
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    @Test(timeout = 60000)
    public void videoReaderMainAndEffect() throws Exception {
        File avi = TinyAvi.write(File.createTempFile("renriria", ".avi"), 160, 120, 20);
        avi.deleteOnExit();
        VideoReader.main(new String[] {avi.getPath()});
        assertNotNull("VideoReader window", shown("VideoReader"));
        // A missing file must not start the reader; the call must return without an exception.
        VideoReader.main(new String[] {avi.getPath() + ".missing"}); // not started: no NullPointerException

        TestEffect effect = new TestEffect(null);
        VideoReader reader = new VideoReader(effect, avi.getPath(), null, false);
        reader.startVideo();
        // Waits up to 10 s for five frames to pass through the effect.
        for (int i = 0; i < 100 && effect.frames < 5; i++) Thread.sleep(100);
        reader.stopAndClosePlayer();
        assertTrue("frames through the effect: " + effect.frames, effect.frames >= 5);
        // The width must match the 160 given to TinyAvi.write.
        assertEquals(160, TestEffect.imp.getWidth());
        effect.closeProcessedImageWindow();
    }
}
