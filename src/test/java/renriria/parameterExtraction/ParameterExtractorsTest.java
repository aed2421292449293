/*
 * Builds ParameterExtractors from an array of extractors and runs extract on a frame.
 * assertUniqueNames then checks that the reported parameter count matches and that every name is
 * non-null and distinct. sample gives a 12 x 12 RGB frame with a 10 x 10 ROI.
 */
package renriria.parameterExtraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ColorProcessor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Parameter names the ARFF header is written from: one per feature, none null, none twice; the
 * effect's RGB frame is left as it is.
 */
public class ParameterExtractorsTest {

    static ImagePlus sample() {
        ColorProcessor ip = new ColorProcessor(12, 12);
        // Each pixel i gets grey level (i * 37) mod 256, copied into all three channels by
        // multiplying with 0x010101. For example, i = 7 gives 259 mod 256 = 3, so 0x030303.
        for (int i = 0; i < 144; i++) ip.set(i, (i * 37) % 256 * 0x010101);
        ImagePlus imp = new ImagePlus("sample", ip);
        imp.setRoi(new Roi(1, 1, 10, 10));
        return imp;
    }

    static void assertUniqueNames(ParameterExtractors pe, int count) {
        assertEquals(count, pe.getNumberOfParameters());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < count; i++) {
            assertNotNull("name " + i, pe.getParamName(i));
            names.add(pe.getParamName(i));
        }
        // A duplicate name shrinks the set, so any repeat fails here.
        assertEquals(count, names.size());
    }

    @Test
    public void capturePixelsTwelveWideAndCoOccurrenceDefaults() {
        CapturePixelsImageExtractor_ pixels = new CapturePixelsImageExtractor_();
        pixels.setWidthImage(12);
        pixels.setHeigthImage(12);
        ParameterExtractors pe = new ParameterExtractors(new ParameterExtractor_[] {pixels, new MatrixCoOcorrecExtractor_()});
        ImagePlus frame = sample();
        pe.extract(frame);
        // extract runs twice on the same frame. The count must still be 144 (12 x 12 pixels) plus
        // 7, so the second call must not add parameters again.
        pe.extract(frame);
        assertUniqueNames(pe, 144 + 7);
        assertEquals("the frame stays RGB", ImagePlus.COLOR_RGB, frame.getType());
    }

    @Test(timeout = 60000)
    public void gaborAndCoOccurrenceKeepTheTickedFeatures() {
        ParameterExtractor_[] extractors = {new GaborFilterExtraction_(), new MatrixCoOcorrecExtractor_()};
        for (ParameterExtractor_ e : extractors) { // as the window lists them; three ticked, Exportar
            // Each extractor is first sized for its defaults; then its required features are cut
            // to the first three available.
            e.adjustKeepingRequiredFeatures();
            e.setRequiredFeatures(Arrays.copyOf(e.getAvailableFeatures(), 3));
        }
        ParameterExtractors pe = new ParameterExtractors(extractors);
        pe.extract(ExtractorPlugInsTest.image(false, 40, 40));
        assertUniqueNames(pe, 3 + 3);
    }
}
