/*
 * Trains and queries a Weka classifier on an ARFF training set whose last attribute is the class.
 * Call setUseClassifier first if needed, then init, which loads the file and creates an untrained
 * J48, MultilayerPerceptron or SMO. Training waits for the first getFocus, which rereads the file,
 * applies the option array for the chosen type and builds. The fields instances, classifier and
 * useClassifier are shared by every method, and the casts in buildTree require useClassifier to
 * still name the type that learnFromInstances created.
 */
package renriria.segmentation.MachineLearning;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;

import weka.classifiers.Classifier;
import weka.classifiers.UpdateableClassifier;
import weka.classifiers.functions.MultilayerPerceptron;
import weka.classifiers.functions.SMO;
import weka.classifiers.trees.J48;
import weka.core.Instance;
import weka.core.Instances;

public class Learner {


	String trainingSetFileName;
	String modelFileName    = "adaptree.mod";

	/**
	 * Codes for useClassifier; any other value creates no classifier, so a first init returns
	 * false.
	 */
	public static final int	J48_CLASSIFIER = 0;
	public static final int	MLP_CLASSIFIER = 1;
	public static final int	SMO_CLASSIFIER = 2;

	private Classifier   classifier;
	private Instances	    	instances;
	/**
	 * isready turns true once init has loaded the file and created a classifier object, before any
	 * training; buildedTree records that buildClassifier succeeded.
	 */
	private boolean		isready 	 = false;
	private boolean		buildedTree  = false;
	private				int		useClassifier	= J48_CLASSIFIER;

	/**
	 * Option arrays in Weka command-line form, one per classifier type, passed to setOptions just
	 * before training; getOption and setOption reach the one matching useClassifier.
	 */
	private String[] optJ48  = { "-U" };
	private String[] optMLP  = { "-L", "0.3", "-M", "0.2", "-N", "500", "-V", "0", "-S", "0", "-E", "20", "-H", "a" };
	private String[] optSMO  = { "-C", "1.0", "-E", "1.0", "-G", "0.01", "-A", "250007", "-L", "0.0010", "-P", "1.0E-12", "-N", "0", "-V", "-1", "-W", "1" };

	/**
	 * The boolean result of init() is dropped here, so callers check isReady afterwards.
	 */
	public void init(String trainingSetFileName) {
		this.trainingSetFileName = trainingSetFileName;
		init();
	}

	public boolean init() {
		if (openArff(trainingSetFileName) == false) {
			System.out.println("ERROR: Could not open "+trainingSetFileName);
			return false;
		}

		learnFromInstances();
		if (classifier==null) {
			System.err.println("Problem: Classifier was not built properly");
			return false;
		}

		isready = true;
		return true;
	}

	public boolean isReady() {
		return isready;
	}

	/**
	 * Reloading replaces instances, so rows added only through learnInstance before the first
	 * build are lost; if building throws, buildedTree stays false and the next getFocus tries
	 * again.
	 */
	private void buildTree() {
		if (openArff(trainingSetFileName) == false) {
			return;
		}

		try {
			if (useClassifier == J48_CLASSIFIER) {
				((J48)classifier).setOptions(optJ48);
				((J48)classifier).buildClassifier(instances);
			} else if (useClassifier == MLP_CLASSIFIER) {
				((MultilayerPerceptron)classifier).setOptions(optMLP);
				((MultilayerPerceptron)classifier).buildClassifier(instances);
			} else if (useClassifier == SMO_CLASSIFIER) {
				((SMO)classifier).setOptions(optSMO);
				((SMO)classifier).buildClassifier(instances);
			}

			buildedTree = true;
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Returns the predicted class index plus one, or 0 when no training set is loaded; features
	 * needs one value per non-class attribute. With classes {0,1}, predicting 0 gives 1 and
	 * predicting 1 gives 2; if classification throws, focus stays 0 and 1 is returned.
	 */
	public int getFocus(double[] features) {
		int focus = 0;

		if (buildedTree==false) {
			buildTree();
		}

		if (instances!=null) {
			Instance instance = new Instance(features.length+1);
			instance.setDataset(instances);
			int i=0;
			for(;i<features.length;i++)
				instance.setValue(i,(double)features[i]);
			// The class slot gets a placeholder so the row fits the dataset; it must be one of the
			// declared class values.
			instance.setValue(i, "1");

			try {
				focus = (int)classifier.classifyInstance(instance);
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
			return focus+1;
		}

		return 0;
	}

	/**
	 * Builds a row like getFocus but with a real label, which must be a declared class value, and
	 * appends it through addInstance.
	 */
	public void learnInstance(String label, double[] features) {
		Instance instance = new Instance(features.length+1);
		instance.setDataset(instances);
		int i=0;
		for(;i<features.length;i++)
			instance.setValue(i,(double)features[i]);
		instance.setValue(i, label);
		addInstance(instances, classifier, instance);
	}

	/**
	 * Adds the row to the training set and updates the classifier when it is incremental.
	 */
	public static void addInstance(Instances instances, Classifier classifier, Instance instance) {
		// The row goes into the in-memory set; a classifier that is not updateable is left as it
		// is.
		instances.add(instance);
		try {
			if (classifier instanceof UpdateableClassifier)
				((UpdateableClassifier) classifier).updateClassifier(instance);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	private boolean openArff(String arffFileName) {
		FileReader reader;

		try {
			reader = new FileReader(arffFileName);
			instances = new Instances(reader);
			// The class is the last attribute, matching the header SegmentatorUpdater writes.
			instances.setClassIndex(instances.numAttributes()-1);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Only creates an untrained classifier of the selected type; buildTree does the training.
	 */
	public void learnFromInstances() {
		try {
			if (useClassifier==J48_CLASSIFIER) {
				classifier  = new J48();
			} else if (useClassifier==MLP_CLASSIFIER) {
				classifier  = new MultilayerPerceptron();
			} else if (useClassifier==SMO_CLASSIFIER) {
				classifier  = new SMO();
			}


		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	private void loadClassifier() {
		try {
			FileInputStream istream = new FileInputStream(modelFileName);
			ObjectInputStream p = new ObjectInputStream(istream);
			classifier = (Classifier)p.readObject();
			p.close();
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	public int getUseClassifier() {
		return useClassifier;
	}

	public void setUseClassifier(int option) {
		useClassifier = option;
	}

	/**
	 * Returns the array itself, so edits to its entries affect the next build; null for an unknown
	 * classifier code.
	 */
	public String[] getOption() {
		if (useClassifier == J48_CLASSIFIER)
			return optJ48;
		else if (useClassifier == MLP_CLASSIFIER)
			return optMLP;
		else if (useClassifier == SMO_CLASSIFIER)
			return optSMO;
		else return null;
	}

	/**
	 * Replaces the array for the current classifier only; it takes effect at the next buildTree,
	 * which runs only while buildedTree is false.
	 */
	public void setOption(String[] opt) {
		if (useClassifier == J48_CLASSIFIER)
			optJ48 = opt;
		else if (useClassifier == MLP_CLASSIFIER)
			optMLP = opt;
		else if (useClassifier == SMO_CLASSIFIER)
			optSMO = opt;
	}
}
