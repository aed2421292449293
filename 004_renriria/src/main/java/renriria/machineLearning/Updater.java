/*
 * Abstract ImageJ plugin that appends labelled feature vectors to an ARFF training file and can
 * also pass each one to a Learner_. Subclasses implement init to fill arffRelationName and
 * arffClasses, which go into the header when a new file is created. update takes the current
 * parameters from the ParameterExtractors, writes them plus a class value as one data line, and
 * flushes. The writer, its file name, the instance counter and the updating/stop flags are static,
 * so every Updater object shares one open file and one set of flags.
 */
package renriria.machineLearning;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import renriria.parameterExtraction.ParameterExtractors;

public abstract class Updater implements PlugInFilter {
	ImagePlus imp;
	ImageProcessor ip;
        ParameterExtractors pe;
        private Learner_ learner=null;
	public String fileName = "trainingSet.arff";
	/**
	 * This is the class label written by update(); startUpdating or the dialog replaces it.
	 */
	public String classValue ="1";
        public String arffRelationName;
        public String arffClasses;

	/**
	 * This flag belongs to each object. While it is true, update probes the file and reopens the
	 * shared writer.
	 */
	boolean needToCreateFile = true;
	/**
	 * The writer is shared by all Updater objects. An object writing to a different fileName
	 * closes it and opens its own.
	 */
	static PrintWriter pw = null;
	static String pwFileName = null;
        /**
         * Counts the lines written since the class was loaded or since clearTrainingSet, not the
         * lines in the file; appending to an existing file still starts at 0.
         */
        static int totalInstances=0;
        static boolean stopRequested=false;
        static boolean updating=false;

	public int setup(String arg, ImagePlus imp) {
	    this.imp = imp;
	    return DOES_8G;
	}

        /**
         * Client of this class must provide info to set these data:
         * arffRelationName
         * arffClasses
         *
         */
         public abstract void init();
         
	/**
	 * run asks for a file name and a class value, then writes one instance. Cancelling the dialog
	 * writes nothing.
	 */
	public void run(ImageProcessor ip) {
		this.ip = ip;
		if (!readFileNameAndClassValue())
			return;
		update(classValue);
	}

        public void setImageProcessor(ImageProcessor ip){
           this.ip=ip;
        }

        public void setImagePlus(ImagePlus imp){
           this.imp=imp;
        }
        
        public void setParameterExtractors(ParameterExtractors pe){
           this.pe=pe;
        }
        /**
         * A witness of Learner_ assures that a new instance will
         * also be sent to memory
         */
        public void setLearner(Learner_ learner){
           this.learner=learner;
        }
        public boolean isLearning(){
           if (learner==null) return false;
           else return true;
        }
        /**
         * Sets only the shared flag and the label; nothing is written until update() is called.
         */
        public void startUpdating(String classValue){
           updating=true;
           this.classValue=classValue;
        }
        public void stopUpdating(){
           updating=false;
        }
        public boolean isUpdating(){
           return updating;
        }
        public void setStopRequested(boolean aValue){
           stopRequested=aValue;
        }
        public boolean getStopRequested(){
           return stopRequested;
        }

        public void update(){
           update(classValue);
        }
	/**
	 * The order is: check the extractor, open or switch the writer (writing a header for a new
	 * file), append the data line, then forward it to the learner.
	 */
	public void update(String value) {
                if(pe==null){
                   System.out.println("ERROR - ParameterExtractor was not set");
                   return;
                }
		FileInputStream is = null;
        	IJ.showStatus("Updating Arff file...");

      		String line_sep = System.getProperty("line.separator");

                // The first update of an instance, or one whose file differs from the open
                // writer's, probes the file. An existing file is appended to without a header.
                // A missing file gets one.
                if (needToCreateFile || pw == null || !fileName.equals(pwFileName)){
                   // Reset to true so that a missing file gets a header; only a successful open of
                   // the input stream clears it. For example, switching from a.arff to a b.arff
                   // that does not exist writes a header into b.arff.
                   needToCreateFile = true;
		   try {
			  is= new FileInputStream(fileName);
			  if (is!=null){
	          	     needToCreateFile=false;
        	             is.close();
                             is=null;
                	  }
		   }
	           catch (IOException e){
		   }
		   try {
			// Closing the previous writer flushes any pending lines into the old file before
			// switching.
			if (pw != null) pw.close();
			pw = null;
			pwFileName = null;
       		        // The true argument opens the file in append mode, so existing content is kept
       		        // and new lines go at the end.
       		        FileOutputStream os = new FileOutputStream(fileName,true);
        		BufferedOutputStream bos = new BufferedOutputStream(os);
        		pw = new PrintWriter(bos);
        		pwFileName = fileName;
		        if (needToCreateFile) {
               			pw.print("@relation "+arffRelationName+line_sep+line_sep);
                   		// One real attribute is declared per parameter, in extractor order. The
                   		// class attribute comes last, which is what Learner_ expects.
                   		for (int i=0; i<pe.getNumberOfParameters(); i++)
                      			pw.print("@attribute "+ pe.getParamName(i) +" real" + line_sep);
			        // arffClasses is inserted verbatim inside the braces, so it must be
			        // comma-separated labels such as "1,2".
			        pw.print("@attribute class {"+arffClasses+"}" + line_sep);
	        	        pw.print("@data" + line_sep + line_sep);
	        	        needToCreateFile=false;
        		}
		}catch (IOException e) {
                    // If opening fails, the method returns without writing. pw is then null, so
                    // the next call tries again.
                    IJ.write("" + e);
                    return;
            	}
		}
			

		// update does not call pe.extract; it uses whatever parameters the extractor already
		// holds.
		double [] param=pe.getParameters();

		// A data line is the space-separated values followed by the class, for example "0.5 12.0
		// 2".
		for (int i=0; i<pe.getNumberOfParameters(); i++)
              		pw.print(param[i]+" ");
		totalInstances++;
		pw.print(value + line_sep);
		// Flushing after every line puts each instance on disk even though the writer stays open
		// between calls.
		pw.flush();
                // The learner receives the same parameters and label that were just written to the
                // file.
                if (learner!=null)
                  learner.learnInstance(imp,pe,value);
		IJ.register(Updater.class);
	}

        public void clearTrainingSet(){
        	File file = new File(fileName);
    		file.delete();
                totalInstances=0;
                // The next update sees this flag, reopens the writer and writes a fresh header.
                needToCreateFile=true;
        }

        public int getTotalInstances(){return totalInstances;}

        public String getClassValue(){return classValue;}

        public String getFileName(){return fileName;}
        
	/**
	 * Returns false on cancel; otherwise it replaces both fileName and classValue.
	 */
	boolean readFileNameAndClassValue() {
	    GenericDialog gd = new GenericDialog("Update Arff FileROI Size", IJ.getInstance());
	    gd.addStringField("File Name:", fileName, 50);
	    gd.addStringField("Class Value:", classValue, 3);
	    gd.showDialog();
	    if (gd.wasCanceled())
	        return false;
	    fileName = gd.getNextString();
	    classValue = gd.getNextString();
	    return true;
	}

	void showAbout() {
	IJ.showMessage("Update Training Set",
		"This plugin writes to a arff file some image parameters\n"+
		"and a class value that will be used to construct a\n"+
		"training example. This arff file can be further used\n"+
		"by a learning algorithm. If the arff file already exist\n"+
		"it will be just update, otherwise it will be created.\n");
	}
}
