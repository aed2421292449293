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

	private void save(File dir, String name, int value, int objectHeight) {
		ByteProcessor bp = new ByteProcessor(40, 40);
		bp.setColor(255);
		bp.fill();
		bp.setColor(value);
		bp.setRoi(10, 10, 20, objectHeight);
		bp.fill();
		FileSaver fs = new FileSaver(new ImagePlus(name, bp));
		FileSaver.setJpegQuality(100);
		fs.saveAsJpeg(new File(dir, name).getPath());
	}

	@Test(timeout = 30000)
	public void mainPrintsOneRaePerTriple() throws Exception {
		File dir = tmp.newFolder("seg");
		save(dir, "1_original.jpg", 60, 20);
		save(dir, "1_manual.jpg", 0, 20);
		save(dir, "1_segmentada.jpg", 0, 10);

		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			ThresholdEvaluation.main(new String[] { dir.getPath() + File.separator });
		} finally {
			System.setOut(old);
		}
		String[] lines = buf.toString().trim().split("\\s+");
		assertEquals(1, lines.length);
		// object areas 400 and 200: |400-200| / 400
		assertEquals(0.5, Double.parseDouble(lines[0]), 0.1);
	}
}
