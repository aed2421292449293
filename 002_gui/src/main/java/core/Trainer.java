/*
 * Ties ImageJ images to training: it holds a class string, a core Updater, an
 * ImageMomentsExtractor_, ParameterExtractors and a ParticleFilterController, plus numberObjects
 * and shift counts. Public methods take ImagePlus images for training, tracking (which returns an
 * ImagePlus array) and particle-filter setup, alongside a static thresholding helper. Private
 * helpers turn a Particle into a Roi and extract and update from an image.
 */
package core;

import ij.ImagePlus;
import ij.gui.Roi;

import renriria.parameterExtraction.ImageMomentsExtractor_;
import renriria.parameterExtraction.ParameterExtractors;
import renriria.tracking.Particle;
import renriria.tracking.ParticleFilterController;

public class Trainer {
	/**
	 * This is an instance field despite its capitalised name; the constructor and setClass each
	 * take a String named imageClass.
	 */
	private String CLASS;
	/**
	 * Updater here is core.Updater, the subclass of renriria.machineLearning.Updater.
	 */
	private Updater updater;
	private ImageMomentsExtractor_ ime;
	private ParameterExtractors pe;
	/**
	 * pfc is the renriria.tracking ParticleFilterController, not ParticleFilterController2 from this
	 * package.
	 */
	public ParticleFilterController pfc;
	private int numberObjects, shift;
	
	public Trainer(String imageClass) {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"prirevio.core\" does not match the expected package \"core\"\n");
	}
	
	public void stopTrainer() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void setClass(String imageClass) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static void segmentThreshold(ImagePlus imp) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public ImagePlus[] tracking(ImagePlus imp) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private Roi getRoiStatistcs(Particle p) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private void extractAndUpdate(ImagePlus imp){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void train(ImagePlus img) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void initParticleFilter(ImagePlus img){
		throw new Error("Unresolved compilation problem: \n");
	}
}
