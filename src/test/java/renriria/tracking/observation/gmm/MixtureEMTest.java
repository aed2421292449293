/*
 * Writes a 256 x 256 TIFF with three black discs and runs MixtureEM's main on it with System.out
 * captured. It checks the result image saved at a fixed absolute path and the shape of the printed
 * output. The folder and the result are removed afterwards only if the test created them.
 */
package renriria.tracking.observation.gmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MixtureEMTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** main saves to the fixed /home/alex/alex_resultado.tif; the test makes the folder if missing and removes what it made. */
	@Test(timeout = 60000)
	public void mainFitsThreeKernelsAndSavesResult() throws Exception {
		ByteProcessor bp = new ByteProcessor(256, 256);
		bp.setColor(255);
		bp.fill();
		bp.setColor(0);
		bp.fill(new OvalRoi(145, 70, 16, 16));
		bp.fill(new OvalRoi(196, 144, 16, 16));
		bp.fill(new OvalRoi(195, 184, 16, 16));
		File in = tmp.newFile("blobs.tif");
		new FileSaver(new ImagePlus("blobs", bp)).saveAsTiff(in.getPath());

		File dir = new File("/home/alex"), result = new File(dir, "alex_resultado.tif");
		// mkdirs is attempted only when the folder is missing, so madeDir is true only for a
		// folder this test created.
		boolean madeDir = !dir.exists() && dir.mkdirs();
		boolean hadResult = result.exists();
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			MixtureEM.main(new String[] { in.getPath() });
			assertTrue(result.exists());
		} finally {
			System.setOut(old);
			if (!hadResult)
				result.delete();
			if (madeDir)
				dir.delete();
		}
		String[] lines = buf.toString().trim().split("\n");
		// The output must be exactly four lines. The first holds three space-separated numbers and
		// the last starts with "DISTANCIA: ".
		assertEquals(4, lines.length);
		// test particle 0 (185,189) lies next to the kernel seeded at (203,192), far from (152,78)
		String[] row0 = lines[0].trim().split(" ");
		assertEquals(3, row0.length);
		assertTrue(lines[0], Double.parseDouble(row0[0]) > Double.parseDouble(row0[1]));
		assertTrue(lines[3], lines[3].startsWith("DISTANCIA: "));
	}
}
