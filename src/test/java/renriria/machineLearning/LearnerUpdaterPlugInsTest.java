/*
 * Runs Learner_ as an ImageJ plug-in over a small ARFF in the working directory and checks that it
 * is ready. Separately, it drives an Updater: a helper thread answers the Updater's GenericDialog
 * with a file path and class "2", and the test checks the written ARFF header and its one data
 * row.
 */
package renriria.machineLearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renriria.parameterExtraction.ChainCodeExtractor_;
import renriria.parameterExtraction.ExtractorPlugInsTest;
import renriria.parameterExtraction.ParameterExtractors;

public class LearnerUpdaterPlugInsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Learner_ run as a plug-in reads trainingSet.arff in the working directory and builds its classifier. */
	@Test(timeout = 30000)
	public void learnerBuildsClassifierFromTrainingSet() throws Exception {
		// Learner_ reads this fixed name from the working directory. The file is deleted in
		// finally even when the run fails.
		File arff = new File("trainingSet.arff");
		FileWriter w = new FileWriter(arff);
		// One real attribute and a class: values 1 and 2 are labelled 1, and values 8 and 9 are
		// labelled 2.
		w.write("@relation t\n@attribute a real\n@attribute class {1,2}\n@data\n1 1\n2 1\n8 2\n9 2\n");
		w.close();
		try {
			// IJ.runPlugIn returns the plug-in instance, which is then cast to check its state.
			Object o = IJ.runPlugIn(ExtractorPlugInsTest.image(false, 48, 48), "renriria.machineLearning.Learner_", "");
			assertTrue(((Learner_) o).isReady());
		} finally {
			arff.delete();
		}
	}

	/**
	 * Flattens the tree depth-first, each parent before its children, so text fields appear in
	 * layout order.
	 */
	private static void collect(Container c, List<Component> out) {
		for (Component k : c.getComponents()) {
			out.add(k);
			if (k instanceof Container)
				collect((Container) k, out);
		}
	}

	/** Updater asks for file name and class value, then writes the extracted parameters as one ARFF row. */
	@Test(timeout = 30000)
	public void updaterWritesRowForCurrentImage() throws Exception {
		final File arff = new File(tmp.getRoot(), "set.arff");
		// The anonymous subclass supplies init() with the relation name and the class list that
		// the header uses.
		Updater updater = new Updater() {
			public void init() {
				arffRelationName = "teste";
				arffClasses = "1,2";
			}
		};
		updater.init();
		ImagePlus imp = ExtractorPlugInsTest.image(false, 48, 48);
		ParameterExtractors pe = new ParameterExtractors(new ChainCodeExtractor_());
		pe.extract(imp);
		updater.setParameterExtractors(pe);
		updater.setup("", imp);

		// updater.run blocks on a modal dialog, so this thread answers it. Every 50 ms it looks
		// for a showing GenericDialog, sets the first text field to the path and the second to
		// "2", and fires OK. If no dialog appears, it loops until the test timeout.
		Thread answer = new Thread() {
			public void run() {
				while (true) {
					for (Window w : Window.getWindows())
						if (w instanceof GenericDialog && w.isShowing()) {
							List<Component> all = new ArrayList<Component>();
							collect((Container) w, all);
							List<TextField> fields = new ArrayList<TextField>();
							for (Component k : all)
								if (k instanceof TextField)
									fields.add((TextField) k);
							fields.get(0).setText(arff.getPath());
							fields.get(1).setText("2");
							for (Component k : all)
								if (k instanceof Button && "OK".equals(((Button) k).getLabel().trim()))
									((GenericDialog) w).actionPerformed(new ActionEvent(k, ActionEvent.ACTION_PERFORMED, "OK"));
							return;
						}
					IJ.wait(50);
				}
			}
		};
		answer.start();
		updater.run(imp.getProcessor());
		// join waits until the dialog has been answered before the file is read.
		answer.join();

		List<String> lines = Files.readAllLines(arff.toPath());
		assertEquals("@relation teste", lines.get(0));
		// ChainCodeExtractor_ gives 8 attributes plus the class line, so the data row has 9
		// space-separated values, the last being the class "2".
		assertEquals(8 + 1, lines.stream().filter(l -> l.startsWith("@attribute")).count());
		String row = lines.get(lines.size() - 1);
		assertEquals(9, row.trim().split(" ").length);
		assertTrue(row, row.endsWith(" 2"));
	}
}
