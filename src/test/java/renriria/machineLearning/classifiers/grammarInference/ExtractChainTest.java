/*
 * Saves one JPEG of a black ellipse on white into a temporary folder and runs ExtractChain's main
 * on that folder with System.out captured. It checks that the whole output is a single bracketed
 * list of at least eleven comma-separated digits from 0 to 7. closeImages disposes any ImageWindow
 * left open after each test.
 */
package renriria.machineLearning.classifiers.grammarInference;

import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
import ij.gui.ImageWindow;
import ij.gui.OvalRoi;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtractChainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeImages() {
		for (Window w : Window.getWindows())
			if (w instanceof ImageWindow)
				w.dispose();
	}

	@Test(timeout = 60000)
	public void mainPrintsChainCodeOfEachJpg() throws Exception {
		File dir = tmp.newFolder("imgs");
		ByteProcessor bp = new ByteProcessor(40, 40);
		bp.setColor(255);
		bp.fill();
		bp.setColor(0);
		bp.fill(new OvalRoi(12, 10, 16, 20));
		new FileSaver(new ImagePlus("a", bp)).saveAsJpeg(new File(dir, "a.jpg").getPath());

		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			ExtractChain.main(new String[] { dir.getPath() });
		} finally {
			System.setOut(old);
		}
		String out = buf.toString().trim();
		// (?s) lets the match span line breaks, and matches requires the entire trimmed output to
		// be that one list, with nothing before or after it.
		assertTrue(out, out.matches("(?s)\\[[0-7](, [0-7]){10,}\\]"));
	}
}
