/*
 * A RenririaEffect whose main hands a new instance to a CameraReader at width 320; the camera then
 * calls applyFilters on each frame. The inherited hooks build the parameter extractors, an Updater
 * with its ARFF relation and classes, and the App window. The App's toggle starts and stops
 * recording rows under the class picked in the combo box. segmentator stays null until
 * setSegmentator is called, and the fields pe, updater, renririaApp, imp and MAX_CLASS come from
 * RenririaEffect.
 */
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import renriria.core.ConfigControl;
import renriria.core.RenririaApp;
import renriria.core.RenririaEffect;
import renriria.gui.RenririaControlPanel;
import renriria.machineLearning.Updater;
import renriria.parameterExtraction.ImageMomentsExtractor_;
import renriria.parameterExtraction.ParameterExtractors;
import renriria.segmentation.Segmentator;
import renriria.webcam.CameraReader;

/**
 * The README's example: a RenririaEffect on the camera whose RenririaApp is a frame with the full
 * RenririaControlPanel and a class for the training rows. From target/:
 * java -cp "classes:dependency/*" RenririaExample
 */
public class RenririaExample extends RenririaEffect {

	Segmentator segmentator;

	public RenririaExample(ConfigControl config) {
		super(config);
	}

	public static void main(String[] args) {
		ConfigControl config = new ConfigControl("RenririaExample");
		new CameraReader(new RenririaExample(config), 320, config);
	}

	/** Segments with the segmentator the segmentation window sets; the frame as it is while none is set. */
	public void applyFilters(byte[] in, byte[] out, int[] pixels, int width, int height) {
		// Copying first means out holds the raw frame even when no segmentator is set; taking the
		// minimum guards against arrays of different lengths.
		System.arraycopy(in, 0, out, 0, Math.min(in.length, out.length));
		if (segmentator == null) {
			copyImage(in, pixels, height, width);
		} else if (isCalibrating()) {
			// While calibrating, the segmentator gathers samples instead of segmenting the frame.
			segmentator.extractSamples(in, out, pixels, width, height);
		} else {
			segmentator.segment(in, out, pixels, width, height);
		}
		// The rows describe the middle of the frame: a region as large as the image is a bad sample.
		imp.setRoi(new Roi(width / 4, height / 4, width / 2, height / 2));
	}

	public void createParameterExtractors() {
		// An extractor set earlier through setParameterExtractors is kept.
		if (pe == null) pe = new ParameterExtractors(new ImageMomentsExtractor_());
	}

	public void createUpdater() {
		updater = new Updater() {
			public void init() {
				arffRelationName = "RenririaExample";
				arffClasses = "1,2";
			}
		};
		// init runs at once, so the relation name and classes are set before the updater is used.
		updater.init();
	}

	public void createRenririaApp() {
		renririaApp = new App();
	}

	public void init() {
		MAX_CLASS = 3;
	}

	public void initModules() {
	}

	public Segmentator getSegmentator() { return segmentator; }
	public void setSegmentator(Segmentator segmentator) { this.segmentator = segmentator; }
	public ParameterExtractors getParameterExtractors() { return pe; }
	public void setParameterExtractors(ParameterExtractors pe) { this.pe = pe; }

	/** The control panel with every button, and the class the rows are recorded with. */
	class App extends JFrame implements RenririaApp {
		/**
		 * The App's own updater, which is null until setUpdater is called; the record toggle uses
		 * it.
		 */
		Updater updater;
		boolean calibrating = false;

		public void init() {
			final JComboBox<String> label = new JComboBox<String>(new String[] { "1", "2" });
			final JToggleButton record = new JToggleButton("Record rows of class");
			record.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The combo box offers the same labels, "1" and "2", that the updater was
					// given as ARFF classes.
					if (record.isSelected()) updater.startUpdating((String) label.getSelectedItem());
					else updater.stopUpdating();
				}
			});
			JPanel rows = new JPanel();
			rows.add(record);
			rows.add(label);
			getContentPane().add(new RenririaControlPanel(this, true, true, true, true, true), BorderLayout.CENTER);
			getContentPane().add(rows, BorderLayout.SOUTH);
			setTitle("RenririaExample");
			// Closing the window ends the whole VM, camera included.
			setDefaultCloseOperation(EXIT_ON_CLOSE);
			pack();
			setVisible(true);
		}

		public void setGeneralTitle(String title) { setTitle(title); }
		public void setTitlePlaying() { setTitle("RenririaExample (classifying)"); }
		/**
		 * Shows the class passed in as focus in the title.
		 */
		public void process(int focus) { setTitle("RenririaExample: class " + focus); }
		public void setUpdater(Updater updater) { this.updater = updater; }
		public Updater getUpdater() { return updater; }
		public void setImageProcessor(ImageProcessor ip) { }
		public RenririaEffect getEffect() { return RenririaExample.this; }
		public boolean getCalibrating() { return calibrating; }
		public void setCalibrating(boolean calibrating) { this.calibrating = calibrating; }
	}
}
