/*
 * Captures what InterpolationMotionModel's main prints. It checks the printed list of kept points
 * and seven predicted points against fixed expected values.
 */
package renriria.tracking.dynamics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class InterpolationMotionModelTest {

	@Test(timeout = 30000)
	public void mainPrintsPointsAndExtrapolations() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			InterpolationMotionModel.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String out = buf.toString();
		// only the last 4 points are kept
		assertTrue(out, out.contains("(6.0, 5.0) - (7.0, 3.0) - (5.0, 2.0) - (3.0, 1.0) - "));
		// each point is the Lagrange extrapolation of the kept points plus standard normal noise
		double[][] expected = { {1, 4}, {3, 8}, {7, 7}, {7, -2}, {6, 4}, {-2, 3}, {4, -1} };
		// Lines holding exactly two comma-separated numbers, possibly negative or in E notation,
		// are read as predictions; (?m) anchors the pattern at each line.
		Matcher m = Pattern.compile("(?m)^(-?[0-9.E-]+), (-?[0-9.E-]+)$").matcher(out);
		int n = 0;
		while (m.find()) {
			// A tolerance of 6 on each coordinate allows for the random noise.
			assertEquals(out, expected[n][0], Double.parseDouble(m.group(1)), 6);
			assertEquals(out, expected[n][1], Double.parseDouble(m.group(2)), 6);
			n++;
		}
		// Exactly seven prediction lines must be printed.
		assertEquals(7, n);
	}
}
