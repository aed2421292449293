/*
 * Drives GaussianSegmentator, ColorBasedSegmentator and AdaptiveBackgroundSegmentator on synthetic
 * 40 x 40 BGR frames, always calling extractSamples before segment. Each test then counts the
 * output pixels that carry the target colour. frame builds the input bytes, and targets counts
 * marked pixels inside or outside a ROI. segment writes its marks into the int array.
 */
package renriria.segmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.gui.Roi;

import java.util.Random;

import org.junit.Test;

/** Rules of the colour segmentators the segmentation window tunes (frames as RenririaEffect gives them). */
public class SegmentatorsTest {

    static final int W = 40, H = 40;

    /** BGR bytes, bottom row first, of a noisy colour around (r, g, b). */
    static byte[] frame(int r, int g, int b) {
        // The seed is fixed at 7, so every call gives the same frame for a given colour. Noise
        // adds 0 to 8 to each channel, clipped at 255; for example, r = 250 gives values from 250
        // to 255.
        Random random = new Random(7);
        byte[] data = new byte[W * H * 3];
        for (int i = 0; i < data.length; i += 3) {
            data[i] = (byte) Math.min(255, b + random.nextInt(9));
            data[i + 1] = (byte) Math.min(255, g + random.nextInt(9));
            data[i + 2] = (byte) Math.min(255, r + random.nextInt(9));
        }
        return data;
    }

    /** Marked pixels inside/outside a ROI given, like pixels, top row first (as displayed). */
    static int targets(int[] pixels, int color, Roi inside, boolean in) {
        int n = 0;
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                if (pixels[x + y * W] == color && inside.contains(x, y) == in) n++;
        return n;
    }

    @Test
    public void gaussianKeepsToTheRoi() {
        GaussianSegmentator s = new GaussianSegmentator();
        s.setTargetPixelColor(0xFF00FF00);
        byte[] in = frame(200, 120, 90);
        int[] pixels = new int[W * H];
        s.extractSamples(in, new byte[in.length], pixels, W, H);
        s.setMaximumDistance(300);
        Roi roi = new Roi(5, 2, 10, 10); // the top rows of the displayed frame
        s.setRoi(roi);
        s.segment(in, pixels, W, H);
        assertTrue(targets(pixels, 0xFF00FF00, roi, true) > 0);
        // The input bytes are stored bottom row first, while pixels and the ROI are top row first.
        // This check therefore needs the ROI to be applied to the displayed rows; marks in the
        // bottom rows would count as outside.
        assertEquals("nothing marked outside the ROI", 0, targets(pixels, 0xFF00FF00, roi, false));
    }

    @Test
    public void colorBasedLearnsWithSpatialSamplingAndMode() {
        ColorBasedSegmentator s = new ColorBasedSegmentator();
        s.setTargetPixelColor(0xFF00FF00);
        s.setWhich2DSpace(1); // R-G
        s.setStatistic(2); // mode
        s.setSpacialSampleX(2);
        s.setSpacialSampleY(2);
        byte[] in = frame(250, 100, 50);
        int[] pixels = new int[W * H];
        s.extractSamples(in, new byte[in.length], pixels, W, H);
        // Samples are gathered twice from the same frame before segment is called.
        s.extractSamples(in, new byte[in.length], pixels, W, H);
        s.segment(in, pixels, W, H);
        assertTrue("pixels of the sampled colour marked", targets(pixels, 0xFF00FF00, new Roi(0, 0, W, H), true) > 0);
    }

    /** An object that stays in view is still detected on the following frames. */
    @Test
    public void adaptiveBackgroundKeepsDetectingAStillObject() {
        AdaptiveBackgroundSegmentator s = new AdaptiveBackgroundSegmentator();
        s.setTargetPixelColor(0xFF00FF00);
        byte[] background = frame(100, 100, 100);
        // The model is learnt from a single grey frame around 100. The object frame, around 200,
        // differs by about 100 in every channel of every pixel, so all W * H = 1600 pixels must be
        // marked.
        s.extractSamples(background, new byte[background.length], new int[W * H], W, H);
        byte[] object = frame(200, 200, 200);
        // segment runs three times on the same object frame, and the count must be 1600 each time.
        for (int i = 0; i < 3; i++) {
            int[] pixels = new int[W * H];
            s.segment(object, pixels, W, H);
            assertEquals("frame " + i, W * H, targets(pixels, 0xFF00FF00, new Roi(0, 0, W, H), true));
        }
    }

    /** The panel enlarges the sample window while fewer frames than Quantidade de Frames are queued. */
    @Test
    public void colorBasedLearnsAfterTheWindowGrows() {
        ColorBasedSegmentator s = new ColorBasedSegmentator();
        s.setTargetPixelColor(0xFF00FF00);
        s.setStatistic(1); // mean
        s.setStandardDeviation(1);
        s.setTotalFrames(3);
        byte[] in = frame(250, 100, 50);
        int[] pixels = new int[W * H];
        // With three frames per window, two sample calls leave fewer than that queued. The window
        // width then changes to 0.3 and two more calls follow before segment.
        for (int i = 0; i < 2; i++) s.extractSamples(in, new byte[in.length], pixels, W, H);
        s.setSampleWindowW(0.3);
        for (int i = 0; i < 2; i++) s.extractSamples(in, new byte[in.length], pixels, W, H);
        s.segment(in, pixels, W, H);
        assertTrue("pixels of the sampled colour marked", targets(pixels, 0xFF00FF00, new Roi(0, 0, W, H), true) > 0);
    }
}
