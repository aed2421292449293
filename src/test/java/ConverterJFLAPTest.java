/*
 * Writes a small dot graph under a unique name and runs ConverterJFLAP.main on it. It then checks
 * that the XML marks a finite automaton, an initial q0, a final q2 and the a and b transitions.
 * The finally block removes both files, and removes the jflap directory only when this test
 * created it.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

public class ConverterJFLAPTest {

	/** Runs in the working directory: reads <name>.dot there and writes jflap/<out>. */
	@Test(timeout = 30000)
	public void mainWritesJflapXml() throws Exception {
		// A nanoTime name keeps runs apart and avoids clashing with files that already exist.
		String name = "M" + System.nanoTime();
		File dot = new File(name + ".dot");
		File dir = new File("jflap");
		// True only when the directory was missing and this test created it.
		boolean madeDir = !dir.exists() && dir.mkdirs();
		File out = new File(dir, name + ".jff");
		FileWriter w = new FileWriter(dot);
		w.write("digraph " + name + " { 3 states, 2 transitions\n");
		w.write(name + " #I = 1 #T = 1\n");
		w.write(name + "q2 -> " + name + "q2 [label=\"\"];\n");
		w.write(name + "q0 -> " + name + "q0 [label=\"\"];\n");
		w.write(name + "q0 -> " + name + "q1 [label=\"a\"];\n");
		w.write(name + "q1 -> " + name + "q2 [label=\"b\"];\n");
		w.write("}\n");
		w.close();
		try {
			// The arguments are the base name, without .dot, and the output file name alone.
			ConverterJFLAP.main(new String[] { name, out.getName() });
			String xml = new String(Files.readAllBytes(out.toPath()));
			assertTrue(xml, xml.contains("<type>fa</type>"));
			// Both states are expected at the same coordinates, 375.0 and 92.0.
			assertTrue(xml, xml.contains("<state id=\"q0\">\n\t\t<x>375.0</x>\n\t\t<y>92.0</y>\n\t\t<initial/>"));
			assertTrue(xml, xml.contains("<state id=\"q2\">\n\t\t<x>375.0</x>\n\t\t<y>92.0</y>\n\t\t<final/>"));
			assertTrue(xml, xml.contains("<from>q0</from>\n\t\t<to>q1</to>\n\t\t<read>a</read>"));
			assertTrue(xml, xml.contains("<from>q1</from>\n\t\t<to>q2</to>\n\t\t<read>b</read>"));
		} finally {
			dot.delete();
			out.delete();
			if (madeDir)
				dir.delete();
		}
	}
}
