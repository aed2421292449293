/*
 * Writes six 40x40 JPEGs into a temporary folder, forming the two triples 1_ and 2_ of original,
 * manual and segmentada. It then passes the folder path to ThresholdEvaluation.main and reads its
 * captured output, expecting one number per triple in name order.
 */
package renriria.evaluation;

import static org.junit.Assert.assertEquals;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ThresholdEvaluationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Paints a white image with a rectangle of the given value, 20 wide by objectHeight tall, at
	 * (10,10). A height of 20 gives an area of 400, and 15 gives 300.
	 */
	private void save(File dir, String name, int value, int objectHeight) {
		ByteProcessor bp = new ByteProcessor(40, 40);
		bp.setColor(255);
		bp.fill();
		bp.setColor(value);
		bp.setRoi(10, 10, 20, objectHeight);
		bp.fill();
		FileSaver fs = new FileSaver(new ImagePlus(name, bp));
		// Quality 100 keeps JPEG artefacts small enough that the rectangle areas survive. This
		// setting is static and stays for later saves.
		FileSaver.setJpegQuality(100);
		fs.saveAsJpeg(new File(dir, name).getPath());
	}

	@Test(timeout = 30000)
	public void mainPrintsOneRaePerTriple() throws Exception {
		File dir = tmp.newFolder("seg");
		// two triples, written out of name order: each pairs with its own stem
		save(dir, "2_original.jpg", 60, 20);
		save(dir, "1_manual.jpg", 0, 20);
		save(dir, "2_segmentada.jpg", 0, 20);
		save(dir, "1_original.jpg", 60, 20);
		save(dir, "2_manual.jpg", 0, 20);
		save(dir, "1_segmentada.jpg", 0, 15);

		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			// The separator is appended because the argument is a folder path that must end with
			// it.
			ThresholdEvaluation.main(new String[] { dir.getPath() + File.separator });
		} finally {
			System.setOut(old);
		}
		// The split is on any whitespace, so every printed token counts toward the expected two.
		String[] lines = buf.toString().trim().split("\\s+");
		assertEquals(2, lines.length);
		// 1 - RAE: object areas 400 and 300 give 1 - |400-300| / 400; equal areas give 1
		assertEquals(0.75, Double.parseDouble(lines[0]), 0.1);
		assertEquals(1.0, Double.parseDouble(lines[1]), 0.1);
	}
}
