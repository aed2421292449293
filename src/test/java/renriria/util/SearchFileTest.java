/*
 * Creates a uniquely named folder with one empty file in the working directory. It runs
 * SearchFile's main with one argument and then with two, and checks the absolute path printed each
 * time. The file and folder are deleted in finally.
 */
package renriria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class SearchFileTest {

	private String run(String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			SearchFile.main(args);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	/** Searches from the working directory; with one argument the file is found under any folder. */
	@Test(timeout = 60000)
	public void mainFindsFileWithOneOrTwoArguments() throws Exception {
		File dir = new File("searchfile-" + System.nanoTime());
		File f = new File(dir, "wanted.txt");
		dir.mkdir();
		f.createNewFile();
		try {
			String one = run(f.getName());
			// With one argument, the path must appear on its own line, preceded by a dash and
			// followed by a space and a dash.
			assertTrue(one, one.contains("\n-" + f.getAbsolutePath() + " -\n"));
			String two = run(dir.getName(), f.getName());
			String[] lines = two.trim().split("\n");
			// With two arguments (the folder name, then the file name), the last printed line must
			// be the bare absolute path.
			assertEquals(f.getAbsolutePath(), lines[lines.length - 1]);
		} finally {
			f.delete();
			dir.delete();
		}
	}
}
