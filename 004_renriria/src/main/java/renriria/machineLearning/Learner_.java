/*
 * ImageJ plugin that trains a Weka classifier from an ARFF training set and then classifies images
 * using features computed by a ParameterExtractors. init loads the file into instances, with the
 * last attribute as the class. It then builds the current classifier over that data and sets the
 * ready flag. getFocus extracts parameters from an image, builds an Instance bound to the same
 * dataset and returns the predicted class index plus one. learnInstance passes one more labelled
 * example to Learner.addInstance. init has to run first; until then instances is null and getFocus
 * returns 0.
 */
package renriria.machineLearning;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;

import renriria.parameterExtraction.ParameterExtractors;
import renriria.segmentation.MachineLearning.Learner;

import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;

public class Learner_ implements PlugInFilter {
	ImagePlus imp;
        String trainingSetFileName = "trainingSet.arff";
        String modelFileName = "adaptree.mod";
        /**
         * The default is the k-nearest-neighbour learner IBk. setClassifier can replace it before
         * init, because learnFromInstances builds whatever getClassifier returns.
         */
        private weka.classifiers.Classifier classifier = new weka.classifiers.lazy.IBk();
        private weka.core.Instances instances;
        /**
         * isready becomes true only after init succeeds. built records whether the last
         * buildClassifier call finished without an exception.
         */
        private boolean isready=false;
        /**
         * While this is true, getFocus returns 0 for samples that the extractor flags as bad.
         */
        private boolean checkBadSample=true;
        private boolean built=false;

	/**
	 * DOES_8G tells ImageJ that this plugin accepts only 8-bit grayscale images.
	 */
	public int setup(String arg, ImagePlus imp) {
		this.imp = imp;
		return DOES_8G;
	}

	/**
	 * When run as a plugin, it trains from the current file name without showing a dialog, and the
	 * image is not used.
	 */
	public void run(ImageProcessor ip) {
                init(false);
	}

	public void init(String trainingSetFileName) {
               this.trainingSetFileName=trainingSetFileName; 
               init(false);
        } 
        /**
         * If getFileName is true, a dialog may change trainingSetFileName first; cancelling keeps
         * the current name. The method returns true only when the file parsed and the classifier
         * was built.
         */
        public boolean init(boolean getFileName) {
		if (getFileName)
        		getFileName();

                // Open Arff File
                IJ.showStatus("Opening Arff File...");
                if (!openArff(trainingSetFileName)){
                   IJ.showStatus("ERROR: Could not open "+trainingSetFileName);
		   return false;
                }
                else{ 
                   // Learn based on the Arff data
                   IJ.showStatus("Learning From Pre-Recorded Training Set...");
                   // Without setClassifier, the classifier is IBk, the project's default one.
                   learnFromInstances();
                   // learnFromInstances swallows its exceptions, so the built flag is the only way
                   // to tell here whether training failed.
                   if (classifier!=null && built){
                       IJ.showStatus("Learning Finished");
                       IJ.register(Learner_.class);
                       isready=true;
                       return true;
                   }
                   else{
                       IJ.write("Problem: Classifier was not built properly");
                       return false;
                   }
                }
	}
        
        public boolean isReady(){
           return isready;
        }
        /**
         * Returns 0 when no data is loaded or the sample is rejected. Otherwise it returns the
         * predicted nominal index plus one: with classes {1,2,3} and a prediction of "2", the
         * index is 1 and the method returns 2. If classification throws, value stays 0 and the
         * method returns 1.
         */
        public int getFocus(ImagePlus imp, ParameterExtractors pe){
           
           int value=0;
           if (instances==null) return value;
           
           pe.extract(imp);
           if (checkBadSample && pe.isBadSample()){  
              return value;
           }   
           double []parameters=pe.getParameters();


           // The Instance has one slot per parameter plus one for the class. setDataset must come
           // before the string setValue so that the label can be mapped through the dataset's
           // class attribute.
           Instance exemple= new Instance(pe.getNumberOfParameters()+1);    
           exemple.setDataset(instances);
           int i=0;
           for(; i<pe.getNumberOfParameters(); i++)
              exemple.setValue(i,parameters[i]);

           // "1" must be one of the class labels declared in the ARFF header. Weka rejects an
           // undeclared label, and this call sits outside the try block.
           exemple.setValue(i,"1");
 
           try { 
              double val=classifier.classifyInstance(exemple);
              value=(int)val;
           }catch(Exception e){
              System.err.println(e.getMessage());
           }
           return value+1;
        }
       
        /**
         * This method does not call pe.extract, so it uses the parameters from whatever image the
         * extractor processed last, and imp is not read.
         */
        public void learnInstance(ImagePlus imp, ParameterExtractors pe, String classValue){
           if(pe==null){
              System.out.println("ERROR - ParameterExtractor was not set");
              return;
           }
 
           double [] param = pe.getParameters();
           int i=0;
           Instance exemple= new Instance(pe.getNumberOfParameters()+1);    
           exemple.setDataset(instances);
           for(; i<pe.getNumberOfParameters(); i++)
              exemple.setValue(i,param[i]);
 
           exemple.setValue(i,classValue);
           Learner.addInstance(instances, classifier, exemple);
	}

	/**
	 * Cancelling leaves trainingSetFileName unchanged.
	 */
	void getFileName() {
		GenericDialog gd = new GenericDialog("Learn From Arff", IJ.getInstance());
		gd.addStringField("Arff File Name:", trainingSetFileName, 50);

		gd.showDialog();
		if (gd.wasCanceled()) return;

                trainingSetFileName = gd.getNextString();
	}

	/**
	 * The dialog has no fields; showDialog blocks until the user closes it.
	 */
	void keepPluginOpened(){
		GenericDialog gd = new GenericDialog("Click OK to close this plugin", IJ.getInstance());
		gd.showDialog();
                return;
        }

        private boolean openArff(String name){
           try {
              FileReader reader = new FileReader(name);
              instances = new Instances(reader);
              // The class is taken as the last attribute, which matches the layout Updater writes:
              // the parameters first, then the class.
              instances.setClassIndex(instances.numAttributes() - 1);
              return true;
           }
           catch (Exception e){
              System.err.println(e.getMessage());
           }
           return false;
        }

        public void learnFromInstances(){
           try {
              built=false;
              // built is reset before the build, so a build that throws leaves it false and init
              // reports failure.
              classifier=getClassifier();
              classifier.buildClassifier(instances);
              built=true;
           }catch (Exception e){
              System.err.println(e.getMessage());
           }
           return;
        }
        /**
         * Reads a serialized Weka classifier from modelFileName. If reading or casting fails, the
         * current classifier is kept.
         */
        private void loadClassifier(){
           try {
              FileInputStream freader = new FileInputStream (modelFileName);
              ObjectInputStream oin = new ObjectInputStream (freader);
              classifier = (Classifier) oin.readObject();
              oin.close();
           }
           catch (Exception e){
              System.err.println(e.getMessage());
           }
           return;
        }



        public weka.classifiers.Classifier getClassifier(){ return classifier; }
       
        public void setClassifier(weka.classifiers.Classifier classifier){ this.classifier=classifier; }
       
	void showAbout() {
		IJ.showMessage("Update Training Set",
			"This plugin writes to a arff file some image parameters\n"+
			"and a class value that will be used to construct a\n"+
			"training example. This arff file can be further used\n"+
			"by a learning algorithm. If the arff file already exist\n"+
			"it will be just update, otherwise it will be created.\n");
	}

        /**
         * This toggles the bad-sample check that getFocus applies.
         */
        public void checkBadSample(boolean check){ checkBadSample=check; }

        public boolean isCheckingBadSample(){ return checkBadSample; }
}
