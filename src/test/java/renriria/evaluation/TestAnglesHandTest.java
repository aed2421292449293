/*
 * Draws a dark pentagon on a white 60x60 image, saves it as a JPEG into the fixed folder that
 * TestAnglesHand.main reads, and runs main with standard output captured. The test then checks
 * that "Termino" was printed and that a visible JFrame, taken as the plot, was left open.
 */
package renriria.evaluation;

import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
import ij.gui.ImageWindow;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JFrame;

import org.junit.Test;

public class TestAnglesHandTest {

	/** main reads the fixed folder /home/example/; the test puts a hand image there and removes what it made. */
	@Test(timeout = 60000)
	public void mainPlotsAnglesOfTheHandOutline() throws Exception {
		File dir = new File("/home/example");
		// madeDir is true only if this test created the folder, so an existing folder is never
		// removed.
		boolean madeDir = !dir.exists() && dir.mkdirs();
		// The nanoTime suffix keeps the name distinct from files already in the folder.
		File img = new File(dir, "mao_" + System.nanoTime() + ".jpg");
		ByteProcessor bp = new ByteProcessor(60, 60);
		bp.setColor(255);
		bp.fill();
		bp.setColor(0);
		bp.fill(new PolygonRoi(new int[] { 15, 30, 45, 38, 22 }, new int[] { 50, 12, 50, 40, 40 }, 5, Roi.POLYGON));
		new FileSaver(new ImagePlus("mao", bp)).saveAsJpeg(img.getPath());

		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		boolean plotted = false;
		try {
			TestAnglesHand.main(new String[0]);
		} finally {
			System.setOut(old);
			// Visibility is recorded before disposal, and disposal runs even when main throws, so
			// no windows linger into later tests.
			for (Window w : Window.getWindows()) {
				if (w instanceof JFrame && w.isVisible())
					plotted = true;
				if (w instanceof JFrame || w instanceof ImageWindow)
					w.dispose();
			}
			img.delete();
			if (madeDir)
				dir.delete();
		}
		assertTrue(buf.toString(), buf.toString().contains("Termino"));
		assertTrue(plotted);
	}
}
