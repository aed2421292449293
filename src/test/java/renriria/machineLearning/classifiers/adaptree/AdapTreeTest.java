/*
 * Exercises AdapTree both through its command-line main, with System.out captured and the
 * correctly classified count parsed, and through the Weka classifier API. Generated ARFF data
 * where attribute a alone separates the classes must score at least 90% correct. Another test
 * checks that building a second tree with more classes leaves an earlier tree's class count
 * unchanged.
 */
package renriria.machineLearning.classifiers.adaptree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weka.core.Instances;

public class AdapTreeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Numeric attribute a separates the classes; the test set must go through the trained filters. */
	private File arff(String name, int rows, long seed) throws Exception {
		// Odd rows are class p with a in [10, 20); even rows are class n with a in [0, 10).
		// Attributes b and c are random noise.
		File f = tmp.newFile(name);
		Random r = new Random(seed);
		FileWriter w = new FileWriter(f);
		w.write("@relation t\n@attribute a real\n@attribute b real\n@attribute c {x,y}\n@attribute class {p,n}\n@data\n");
		for (int i = 0; i < rows; i++) {
			boolean p = i % 2 == 1;
			// Locale.ROOT keeps the decimal point a dot under any default locale, so the ARFF data
			// parses.
			w.write(String.format(java.util.Locale.ROOT, "%.3f,%.3f,%s,%s\n", r.nextDouble() * 10 + (p ? 10 : 0),
					r.nextDouble() * 20, r.nextBoolean() ? "x" : "y", p ? "p" : "n"));
		}
		w.close();
		return f;
	}

	/** What AdapTree's main prints for these arguments. */
	private static String main(String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output goes into the buffer until the finally block restores the old stream, even if
		// main throws.
		System.setOut(new PrintStream(buf, true));
		try {
			AdapTree.main(args);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test(timeout = 60000)
	public void mainTrainsAndClassifiesTestFile() throws Exception {
		File train = arff("train.arff", 60, 1), test = arff("test.arff", 30, 2);
		String out = main("-t", train.getPath(), "-T", test.getPath());
		Matcher m = Pattern.compile("=== Error on test data ===\\s+Correctly Classified Instances\\s+(\\d+)").matcher(out);
		assertTrue(out, m.find());
		// At least 27 of the 30 test rows, that is 90%, must be classified correctly.
		assertTrue(out, Integer.parseInt(m.group(1)) >= 27);
	}

	/** Trained with non-determinism (-Z) on the class values given. */
	private static AdapTree tree(String classes, String rows) throws Exception {
		Instances data = new Instances(new StringReader("@relation t\n@attribute a {x,y,z}\n@attribute class {" + classes + "}\n@data\n" + rows));
		data.setClassIndex(1);
		AdapTree tree = new AdapTree();
		tree.setOptions(new String[] {"-Z"});
		tree.buildClassifier(data);
		return tree;
	}

	/** A value no training row had gets the vote of the first tree's own classes after a second tree is built. */
	@Test(timeout = 60000)
	public void eachTreeKeepsItsOwnClasses() throws Exception {
		AdapTree first = tree("p,n", "x,p\ny,n\n");
		// The second tree is built only for its side effect and is never used; it has three
		// classes to the first tree's two.
		tree("p,n,q", "x,p\ny,n\ny,q\n");
		Instances unseen = new Instances(new StringReader("@relation t\n@attribute a {x,y,z}\n@attribute class {p,n}\n@data\nz,p\n"));
		unseen.setClassIndex(1);
		// The unseen value z must still get a distribution of length 2, the first tree's own class
		// count.
		assertEquals(2, first.distributionForInstance(unseen.instance(0)).length);
	}

	/** With a single attribute the leaves learn the classes: n below 10, p from 10 on. */
	@Test(timeout = 60000)
	public void singleAttributeTrainsAndClassifies() throws Exception {
		File train = tmp.newFile("one.arff");
		FileWriter w = new FileWriter(train);
		w.write("@relation t\n@attribute a real\n@attribute class {p,n}\n@data\n");
		for (int i = 0; i < 40; i++)
			w.write(String.format(java.util.Locale.ROOT, "%.1f,%s\n", i * 0.5, i < 20 ? "n" : "p"));
		w.close();
		String out = main("-t", train.getPath());
		Matcher m = Pattern.compile("=== Error on training data ===\\s+Correctly Classified Instances\\s+(\\d+)").matcher(out);
		assertTrue(out, m.find());
		// At least 36 of the 40 training rows, that is 90%.
		assertTrue(out, Integer.parseInt(m.group(1)) >= 36);
	}
}
