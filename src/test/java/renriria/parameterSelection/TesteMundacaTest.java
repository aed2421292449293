/*
 * Runs TesteMundaca's main, which reads from and writes to a fixed absolute folder, and checks
 * that the reduced ARFF files for counts 1 and 286 appear. The test creates only what is missing:
 * the folders and a random 286-attribute input. It records what it created and deletes only those
 * in finally, so an existing input or existing folders remain.
 */
package renriria.parameterSelection;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class TesteMundacaTest {

	/**
	 * main reads the fixed /home/user1/arffExperimentos/artigoFisher/ArquivoArff.arff; the test makes
	 * it (286 attributes, as main reduces to 1..286) and removes what it made.
	 */
	@Test(timeout = 240000)
	public void mainWritesOneReducedArffPerCount() throws Exception {
		File base = new File("/home/user1/arffExperimentos/artigoFisher");
		File in = new File(base, "ArquivoArff.arff"), out = new File(base, "reduceArquivoArff");
		List<File> made = new ArrayList<File>();
		// Walks up from the output folder, collecting every missing ancestor outermost first, so
		// that cleanup can remove them innermost first.
		for (File d = out; d != null && !d.exists(); d = d.getParentFile())
			made.add(0, d);
		out.mkdirs();
		boolean madeInput = !in.exists();
		if (madeInput) {
			Random r = new Random(3);
			FileWriter w = new FileWriter(in);
			w.write("@relation teste\n\n");
			for (int i = 0; i < 286; i++)
				w.write("@attribute a" + i + " real\n");
			w.write("@attribute class {1,2}\n\n@data\n");
			for (int row = 0; row < 12; row++) {
				// Rows alternate between class 1 and class 2. Each attribute is the class plus a
				// value in [0,1), so class 1 values lie in [1,2) and class 2 values in [2,3).
				int c = 1 + row % 2;
				for (int i = 0; i < 286; i++)
					w.write((r.nextDouble() + c) + ",");
				w.write(c + "\n");
			}
			w.close();
		}
		File last = new File(out, "reduce286.arff");
		boolean hadLast = last.exists();
		try {
			TesteMundaca.main(new String[0]);
			assertTrue(new File(out, "reduce1.arff").exists());
			String text = new String(Files.readAllBytes(last.toPath()));
			// The header is checked only when reduce286.arff did not exist before the run.
			assertTrue(hadLast || text.startsWith("@relation fisher_286"));
			assertTrue(text.contains("@attribute atrib286 real"));
		} finally {
			if (madeInput)
				in.delete();
			for (int i = made.size() - 1; i >= 0; i--) {
				File[] files = made.get(i).listFiles();
				// Files are deleted only inside the output folder, and only if the test created
				// that folder. Other folders the test made are removed with a plain delete.
				if (files != null && made.get(i).equals(out))
					for (File f : files)
						f.delete();
				made.get(i).delete();
			}
		}
	}
}
