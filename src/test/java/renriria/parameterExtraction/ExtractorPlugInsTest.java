package renriria.parameterExtraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.ImageWindow;
import ij.gui.OvalRoi;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Window;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each extractor run the way ImageJ runs a plug-in (IJ.runPlugIn on the current image, or setup
 * then run after the settings its control panel would give).
 */
public class ExtractorPlugInsTest {

	/** As from the Plugins menu: ImageJ is running (an unknown command then stops the run with a dialog). */
	@BeforeClass
	public static void imageJ() {
		new ImageJ(ImageJ.NO_SHOW);
	}

	@After
	public void closeImages() {
		for (Window w : Window.getWindows())
			if (w instanceof ImageWindow)
				w.dispose();
	}

	/** An image made current for ImageJ: a dark (RGB: red) ellipse on white, also for the other plug-in tests. */
	public static ImagePlus image(boolean rgb, int w, int h) {
		ImageProcessor ip = rgb ? new ColorProcessor(w, h) : new ByteProcessor(w, h);
		ip.setColor(Color.white);
		ip.fill();
		ip.setColor(rgb ? new Color(200, 40, 30) : Color.black);
		ip.fill(new OvalRoi(w / 4, h / 5, w / 2, h * 3 / 5));
		ImagePlus imp = new ImagePlus("sample", ip);
		WindowManager.setTempCurrentImage(imp);
		return imp;
	}

	private static ParameterExtractor_ runPlugIn(String name, ImagePlus imp) {
		Object o = IJ.runPlugIn(imp, "renriria.parameterExtraction." + name, "");
		assertTrue(name, o instanceof ParameterExtractor_);
		return (ParameterExtractor_) o;
	}

	private static ParameterExtractor_ run(ParameterExtractor_ pe, ImagePlus imp) {
		pe.setup("", imp);
		pe.run(imp.getProcessor());
		return pe;
	}

	/** Number of features stored; at least one must differ from 0 unless zeroAllowed. */
	private static int stored(ParameterExtractor_ pe) {
		int n = 0;
		boolean nonZero = false;
		for (int i = 0; i < pe.getRequiredFeatureNames().length; i++)
			if (pe.getRequiredFeatureNames()[i] != null) {
				n++;
				nonZero |= pe.getRequiredFeatureValues()[i] != 0;
			}
		assertTrue(nonZero);
		return n;
	}

	@Test(timeout = 30000)
	public void chainCode() {
		assertEquals(8, stored(runPlugIn("ChainCodeExtractor_", image(false, 64, 64))));
	}

	@Test(timeout = 30000)
	public void colorHistogram() {
		assertEquals(768, stored(runPlugIn("ColorHistogramExtractor_", image(true, 64, 64))));
	}

	@Test(timeout = 30000)
	public void colorHistogramOfAGreyImage() {
		assertEquals(768, stored(runPlugIn("ColorHistogramExtractor_", image(false, 64, 64))));
	}

	@Test(timeout = 30000)
	public void fourierDescriptorSetsOutline() {
		ImagePlus imp = image(false, 64, 64);
		assertEquals(20, stored(runPlugIn("FourierDescriptorExtractor_", imp)));
		assertNotNull(imp.getRoi());
	}

	@Test(timeout = 30000)
	public void imageMoments() {
		assertEquals(29, stored(runPlugIn("ImageMomentsExtractor_", image(false, 64, 64))));
	}

	@Test(timeout = 30000)
	public void kCurvature() {
		assertEquals(19, stored(runPlugIn("KCurvatureExtractor_", image(false, 64, 64))));
	}

	@Test(timeout = 30000)
	public void hsbTakesRgbImages() {
		assertTrue(stored(runPlugIn("HSBExtractor_", image(true, 64, 64))) > 6);
	}

	@Test(timeout = 60000)
	public void gaborWithItsDefaults() {
		assertEquals(105, stored(runPlugIn("GaborFilterExtraction_", image(false, 40, 40))));
	}

	/** The features of a tall image change when only its bottom rows do. */
	@Test(timeout = 60000)
	public void gaborReadsTheWholeImage() {
		ImagePlus changed = image(false, 30, 40);
		for (int y = 30; y < 40; y++)
			for (int x = 0; x < 30; x++)
				changed.getProcessor().set(x, y, 0);
		assertFalse(Arrays.equals(run(new GaborFilterExtraction_(), image(false, 30, 40)).getRequiredFeatureValues(),
				run(new GaborFilterExtraction_(), changed).getRequiredFeatureValues()));
	}

	/** lambda is the carrier's wavelength in kernel units: 0 a quarter of it from the centre, -1 times the envelope at half. */
	@Test
	public void gaborKernelHasTheWavelengthLambda() {
		GaborFilterExtraction_ g = new GaborFilterExtraction_();
		assertEquals(0, g.Gabor(2.5f, 0, 10, 0, 0, 1, 0.5f), 1e-6);
		assertEquals(-Math.exp(-25 / 4.0), g.Gabor(5, 0, 10, 0, 0, 1, 0.5f), 1e-6);
	}

	@Test(timeout = 60000)
	public void handGeometryDrawsOnTheImageGivenToSetup() {
		HandGeometryExtractor_ h = new HandGeometryExtractor_();
		h.setmodule(5);
		h.setvetores(true);
		ImagePlus imp = image(false, 40, 40);
		run(h, imp);
		assertEquals(ImagePlus.COLOR_RGB, imp.getType());
	}

	@Test(timeout = 30000)
	public void capturePixels() {
		CapturePixelsImageExtractor_ cp = new CapturePixelsImageExtractor_();
		cp.setWidthImage(5);
		cp.setHeigthImage(4);
		cp.adjustExtractor();
		assertEquals(20, stored(run(cp, image(false, 5, 4))));
	}

	@Test(timeout = 30000)
	public void lbp() {
		LBPExtractor_ l = new LBPExtractor_();
		l.setWidth(4);
		l.setHeight(3);
		l.setInitialNeighbors(8);
		l.setFinalNeighbors(8);
		l.setIncrementNeighbors(1);
		l.setInitialRay(1);
		l.setFinalRay(1);
		l.setIncrementRay(1);
		l.adjustExtractor();
		// the image is sampled to the 4 x 3 grid
		assertEquals(24, stored(run(l, image(false, 40, 30))));
	}

	@Test(timeout = 30000)
	public void interactionMaps() {
		InteractionMaps_ im = new InteractionMaps_();
		im.setanguloF(2);
		im.setanguloInc(1);
		im.setdistanciaF(2);
		im.setdistanciaInc(1);
		im.adjustExtractor();
		assertEquals(7, stored(run(im, image(false, 40, 40))));
	}

	@Test(timeout = 30000)
	public void matrixCoOcorrec() {
		MatrixCoOcorrecExtractor_ mc = new MatrixCoOcorrecExtractor_();
		mc.setanguloI(0);
		mc.setanguloF(90);
		mc.setanguloInc(45);
		mc.setdistanciaInc(1);
		mc.adjustExtractor();
		assertEquals(14, stored(run(mc, image(false, 40, 40))));
	}

	/** At 90 degrees the neighbour is the next column, so on one-pixel stripes every pair is black and white. */
	@Test(timeout = 30000)
	public void matrixCoOcorrecAcrossStripes() {
		ByteProcessor bp = new ByteProcessor(40, 40);
		for (int x = 1; x < 40; x += 2)
			for (int y = 0; y < 40; y++)
				bp.set(x, y, 255);
		MatrixCoOcorrecExtractor_ mc = new MatrixCoOcorrecExtractor_();
		mc.setanguloI(0);
		mc.setanguloF(90);
		mc.setanguloInc(90);
		mc.adjustExtractor();
		run(mc, new ImagePlus("stripes", bp));
		assertEquals("CORR_90_1", mc.getRequiredFeatureNames()[3]);
		assertEquals(-1, mc.getRequiredFeatureValues()[3], 1e-9);
		assertEquals(255 * 255, mc.getRequiredFeatureValues()[4], 1e-6);
	}
}
