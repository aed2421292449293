/*
 * Runs ImageMomentsTracking_ through IJ.runPlugIn, and FixedRegionTracking_ through setup and run,
 * on the 64 x 48 ellipse image. It then checks the ROI each leaves and the value 50 found at a
 * point inside it.
 */
package renriria.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;

import java.awt.Rectangle;

import org.junit.Test;

import renriria.parameterExtraction.ExtractorPlugInsTest;

public class TrackingPlugInsTest {

	@Test(timeout = 30000)
	public void imageMomentsTrackingFramesTheObject() {
		ImagePlus imp = ExtractorPlugInsTest.image(false, 64, 48);
		assertTrue(IJ.runPlugIn(imp, "renriria.tracking.ImageMomentsTracking_", "") instanceof ImageMomentsTracking_);
		Rectangle r = imp.getRoi().getBounds();
		// The ellipse spans x 16 to 47 and y 9 to 36. The box must contain its centre (32, 23),
		// exclude the point (4, 23) on the left and be narrower than 48.
		assertTrue(r.toString(), r.contains(32, 23) && !r.contains(4, 23) && r.width < 48);
		assertEquals(50, imp.getProcessor().get(32, 23));
	}

	/** The upper margin insets the top of the region, the lower margin its bottom. */
	@Test(timeout = 30000)
	public void fixedRegionTrackingAppliesMargins() {
		ImagePlus imp = ExtractorPlugInsTest.image(false, 64, 48);
		FixedRegionTracking_ plugin = new FixedRegionTracking_();
		plugin.setMargins(0.25, 0, 0, 0.5);
		plugin.setup("", imp);
		plugin.run(imp.getProcessor());
		// On 64 x 48 the expected box starts at y 12 = 0.25 * 48 and x 32 = 0.5 * 64, and spans 32
		// x 36, reaching the right and bottom edges.
		assertEquals(new Rectangle(32, 12, 32, 36), imp.getRoi().getBounds());
		assertEquals(50, imp.getProcessor().get(32, 24));
	}
}
