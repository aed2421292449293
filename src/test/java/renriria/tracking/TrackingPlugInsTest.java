package renriria.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.OvalRoi;
import ij.process.ByteProcessor;

import java.awt.Rectangle;

import org.junit.Test;

public class TrackingPlugInsTest {

	private static ImagePlus blob() {
		ByteProcessor bp = new ByteProcessor(64, 48);
		bp.setColor(255);
		bp.fill();
		bp.setColor(0);
		bp.fill(new OvalRoi(30, 10, 20, 20));
		ImagePlus imp = new ImagePlus("blob", bp);
		WindowManager.setTempCurrentImage(imp);
		return imp;
	}

	@Test(timeout = 30000)
	public void imageMomentsTrackingFramesTheObject() {
		ImagePlus imp = blob();
		assertTrue(IJ.runPlugIn(imp, "renriria.tracking.ImageMomentsTracking_", "") instanceof ImageMomentsTracking_);
		Rectangle r = imp.getRoi().getBounds();
		assertTrue(r.toString(), r.contains(40, 20) && !r.contains(10, 20) && r.width < 40);
		assertEquals(50, imp.getProcessor().get(40, 20));
	}

	/** The upper margin insets the top of the region, the lower margin its bottom. */
	@Test(timeout = 30000)
	public void fixedRegionTrackingAppliesMargins() {
		ImagePlus imp = blob();
		FixedRegionTracking_ plugin = new FixedRegionTracking_();
		plugin.setMargins(0.25, 0, 0, 0.5);
		plugin.setup("", imp);
		plugin.run(imp.getProcessor());
		assertEquals(new Rectangle(32, 12, 32, 36), imp.getRoi().getBounds());
		assertEquals(50, imp.getProcessor().get(32, 24));
	}
}
