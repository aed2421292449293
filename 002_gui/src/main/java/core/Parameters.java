package core;

import ij.gui.Roi;

import java.awt.Point;
import java.util.Vector;

import javax.media.Format;
import javax.swing.ImageIcon;

import renriria.core.ConfigControl;
import renriria.util.SearchFile;

/**
 * Holds the settings of one experiment and of the application: regions of interest, step lists,
 * drawing flags, tracker choice, paths and webcam formats. Several fields are public and also have
 * setters, so a direct assignment bypasses the setter.
 */
public class Parameters {
	/**
	 * features of experiment
	 */
	public Statistics[] feature;

    /**
	 * sequential steps of experiment
	 */
	private int[] sequentialSteps;
	
	/**
	 * icons not sequential steps of experiment
	 */
	private String[] iconsNotSequentialSteps;
	
	/**
	 * icons sequential steps of experiment
	 */
	private String[] iconsYesSequentialSteps;
	
    /**
	 * text steps of experiment
	 */
	private String[] textSteps;
	
	/**
	 * toolTip steps of experiment
	 */
	private String[] toolTipSteps;

	/**
	 * saveImages in experiment
	 */
	private boolean saveImages;
	
	/**
	 * region of arena in experiment
	 */
	public Roi arenaRegion;
	
	/**
	 * region of target in experiment
	 */
	public Roi targetRegion;
	
	/**
	 * vector rois aux
	 */
	public Vector<Roi> rois;
	
	/**
	 * time in target region in experiment
	 */
	public int timeInTargetRegion;
	
	/**
	 * method of segmentation
	 */
	public String segmentator;
	
	/**
	 * type of tracker
	 */
	public String tracker;
	
	/**
	 * maximum length of path
	 */
	public int maximumLengthPath;
	
	/**
	 * draw path
	 */
	public boolean drawPath;
	
	/**
	 * draw center of mass
	 */
	public boolean drawCM;
	
	/**
	 * draw particles
	 */
	public boolean drawParticles;
	
	/**
	 * draw ellipse
	 */
	public boolean drawEllipse;
	
	/**
	 * draw rois
	 */
	public boolean drawRois;

	/**
	 * set white background
	 */
	public boolean backgroundColor;
	
	/**
	 * number of objects
	 */
	public int numberObjects;
	
	/**
	 * skin of application
	 */
	public String skin;

	/**
	 * path of toolbar
	 */
	public String pathToolbar;
	
	/**
	 * path of icons
	 */
	public String pathIcons;
	
	/**
	 * configures the application
	 */
	public ConfigControl configControl;
	
	/**
	 * search for folders or files
	 */
	private SearchFile searchFile;
	
	/**
	 * formats of webcam
	 */
	private Format[] formats;

	/**
	 * resolution of webcam selected
	 */
	private int resolutionWebcamSelected;
	
	/**
	 * time execution
	 */
	public long timeExecution;
	
	/**
	 * pathData is public and also has getPathData and setPathData, so it can be written without
	 * going through the setter.
	 */
	public String pathData;
	
	public void setFormats(Format[] formats) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * The field behind this setter and the getter is a single int, not a width and height pair.
	 */
	public void setResolutionWebcamSelected(int width) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public int getResolutionWebcamSelected() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * set a current step
	 * @param step
	 */
	public void setStep(int step) {
		throw new Error("Unresolved compilation problems: \n\texperiment cannot be resolved\n\texperiment cannot be resolved\n");
	}
	
	/**
	 * get a current step 
	 */
	public int getStep() {
		throw new Error("Unresolved compilation problems: \n\texperiment cannot be resolved\n\texperiment cannot be resolved\n");
	}
	
	/**
	 * compare a any step with a current step
	 * @param step
	 */
	public boolean isStepNow(int step) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * set a step concluded
	 * @param step
	 */
	public void setConcludedStep(int step) {
		throw new Error("Unresolved compilation problems: \n\ttreeExperimentalGroup cannot be resolved\n\tTreeExperimentalGroup cannot be resolved to a type\n\tinstance cannot be resolved\n\tinstance cannot be resolved\n\tinstance cannot be resolved\n\tinstance cannot be resolved\n\ttreeExperimentalGroup cannot be resolved\n\tinstance cannot be resolved\n\tinstance cannot be resolved\n\tinstance cannot be resolved\n\tinstance cannot be resolved\n");
	}
	
	/**
	 * set help of experimental group
	 * @param step
	 */
	private void setHelp(int step) {
		throw new Error("Unresolved compilation problems: \n\tinstance cannot be resolved\n\tinstance cannot be resolved\n\tinstance cannot be resolved\n\tinstance cannot be resolved\n\tinstance cannot be resolved\n\tinstance cannot be resolved\n");
	}

	/**
	 * clear steps of experiment
	 */
	public void clearSteps() {
		throw new Error("Unresolved compilation problem: \n\tinstance cannot be resolved\n");
    }
	
    /**
     * calibration of camera
     */
	public void setValueCalibration(double value, String unitMetric) {
		throw new Error("Unresolved compilation problems: \n\texperiment cannot be resolved\n\texperiment cannot be resolved\n\tDAO cannot be resolved\n\texperiment cannot be resolved\n");
    }
	
	/**
	 * The value and the unit are set together by setValueCalibration but read through two separate
	 * getters.
	 */
	public double getValueCalibration() {
		throw new Error("Unresolved compilation problem: \n\texperiment cannot be resolved\n");
    }
	
	public String getUnitCalibration() {
		throw new Error("Unresolved compilation problem: \n\texperiment cannot be resolved\n");
    }
	
	
	/**
	 * set True for save images in experiment
	 * @param saveImages
	 */
	public void setSaveImages(boolean saveImages) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * get boolean used to save images in experiment
	 * @return
	 */
	public boolean getSaveImages() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * return a string, that represents a value the group
	 * @param windowName
	 * @param feature
	 * @return
	 */
	public String getValue(String windowName, String feature) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * get experimenter and execution time
	 * @return
	 */
	public int getExperimenterTime() {
		throw new Error("Unresolved compilation problem: \n\texperiment cannot be resolved\n");
	}
	
	/**
	 * save features to request of group
	 * @param saveAnimal
	 */
	public void saveExperiment(boolean saveAnimal) {
		throw new Error("Unresolved compilation problems: \n\texperiment cannot be resolved\n\tDAO cannot be resolved\n\texperiment cannot be resolved\n\texperimentalGroup cannot be resolved\n\tDAO cannot be resolved\n\texperimentalGroup cannot be resolved\n");
	}

	/**
	 * add roi in experiment
	 * @param roi
	 */
	public void addRoi(Roi roi) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * remove roi by position in experiment
	 * @param index
	 */
	public void removeRoi(int index) {
		// The int and String overloads of removeRoi are picked by the static type of the argument.
		// An Integer variable unboxes to the int overload, and a char widens to it.
		throw new Error("Unresolved compilation problem: \n");
    }
	
	/**
	 * remove roi by name in experiment
	 * @param name
	 */
	public void removeRoi(String name) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * verify if is real if there are no rois in experiment
	 * @return
	 */
	public boolean roisEmpty() {
		throw new Error("Unresolved compilation problem: \n");
    }
	
	/**
	 * get all rois in experiment
	 * @return
	 */
	public Roi[] getRois() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * verify if roi is contained in experiment
	 * @param roi
	 * @return
	 */
	public boolean contains(Roi roi) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * get a roi in experiment by position
	 * @param i
	 * @return
	 */
	public Roi getRoi(int i) {
		// The same overload rule applies to getRoi: an int argument picks position, and a String
		// argument picks name.
		throw new Error("Unresolved compilation problem: \n");
    }

	/**
	 * get a roi in experiment by name
	 * @param name
	 * @return
	 */
	public Roi getRoi(String name){
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * compares the size of the images displayed with the size of the rois.
	 * @param roi
	 * @return true if the rois are as formatted in the images.
	 */
	public boolean compareBounds(Roi roi) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * save position of frame in the experiment
	 * @param p
	 * @param frameName
	 */
	public void savePositionFrame(Point p, String frameName) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * get a frame in the experiment by name
	 * @param frameName
	 * @return
	 */
	public Point getPositionFrame(String frameName) {
		throw new Error("Unresolved compilation problem: \n");
	}
        	
	/**
	 * takes the number of steps
	 * @return
	 */
	public int getNumberSteps() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * get a icon of not step in experiment
	 */
	public ImageIcon getIconNotSteps(int i) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * get a icon of yes step in experiment
	 */
	public ImageIcon getIconYesSteps(String path, int i) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * get text of step
	 * @param i
	 * @return
	 */
	public String getTextStep(int i) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * get tool tip of step
	 * @param i
	 * @return
	 */
	public String getToolTipStep(int i) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * loads the software parameters set when the software exited, such as position of the frames, location of templates and options.
	 */
	public void loadParameters() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * save parameters of application
	 */
	public void saveParameters() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * save rois
	 */
	public void saveRois() {
		throw new Error("Unresolved compilation problems: \n\tRegionOfInterest cannot be resolved to a type\n\tThe method saveRoi(Roi, int) is undefined for the type Parameters\n\tvectorRoisSave cannot be resolved\n\tDAO cannot be resolved\n\ttargetRoiSave cannot be resolved\n\tThe method saveRoi(Roi, int) is undefined for the type Parameters\n\tDAO cannot be resolved\n\ttargetRoiSave cannot be resolved\n\tarenaRoiSave cannot be resolved\n\tThe method saveRoi(Roi, int) is undefined for the type Parameters\n\tDAO cannot be resolved\n\tarenaRoiSave cannot be resolved\n");
	}

	/**
	 * get type of roi 
	 * @param roi
	 * @return
	 */
	public int getTypeRoi(Roi roi) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * get axis x of roi
	 * @param roi
	 * @return
	 */
	public String getX(Roi roi) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * get axis y of roi
	 * @param roi
	 * @return
	 */
	public String getY(Roi roi) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * converts an integer vector to a string separated by a space
	 * @param vet
	 * @param n
	 * @return
	 */
	private String convertVetInteiroString(int[] vet, int n) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * get the points of an axis
	 * @param axis
	 * @param nPoints
	 * @return
	 */
	private int[] getPoints(String axis, int nPoints) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * set a vector of features
	 * @param feature
	 */
	public void setFeatures(Statistics[] feature) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * set a roi of area in experiment
	 * @param arenaRegion
	 */
	public void setArenaRegion(Roi arenaRegion) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * set a roi of target in experiment
	 * @param targetRegion
	 */
	public void setTargetRegion(Roi targetRegion) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * set a vector of rois
	 * @param rois
	 */
	public void setRois(Vector rois) {
		// The parameter is a raw Vector, so its elements are not checked against Roi at compile
		// time, even though the public field rois is declared as Vector<Roi>.
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * set a vector of rois to save
	 * @param vectorRoisSave
	 */
	public void setVectorRoisSave(Vector vectorRoisSave) {
		throw new Error("Unresolved compilation problem: \n\tvectorRoisSave cannot be resolved or is not a field\n");
	}

	/**
	 * get handlers
	 */
	public Handlers getHandlers() {
		throw new Error("Unresolved compilation problem: \n\tinstance cannot be resolved\n");
	}

	/**
	 * get path of icons
	 * @return
	 */
	public String getPathIcons() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * get path of folder data
	 * @return
	 */
	public String getPathData() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * set path of folder data
	 * @param path
	 */
	public void setPathData(String path) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
