/*
 * Classifies each tracked object in an image by running the trainer's tracking and asking a
 * learner, initialised from the given path, for each object's focus.
 */
package prirevio.core;

import ij.ImagePlus;

import renriria.machineLearning.Learner_;
import renriria.parameterExtraction.ImageMomentsExtractor_;
import renriria.parameterExtraction.ParameterExtractors;

public class Classificator {
	
	private String trainingSet;
	private ImageMomentsExtractor_ ime = new ImageMomentsExtractor_();
	private ParameterExtractors pe;
	private Learner_ learner = new Learner_();
	private Trainer trainer;
	
	
	public Classificator(String caminho){
		learner.init(caminho);
		trainingSet = caminho;
		trainer = new Trainer("null");
		pe = new ParameterExtractors(ime);
	}
	/**
	 * The particle filter is built lazily from the first image. The result has one focus value per
	 * sub-image returned by tracking, in the same order.
	 */
	public int[] classificator(ImagePlus img){
		ImagePlus[] ips;
		
		if(trainer.pfc == null)
			trainer.initParticleFilter(img);
		
		ips = trainer.tracking(img);
		int foco[] = new int[ips.length];
		for(int i = 0; i < ips.length; i++)
			foco[i] = learner.getFocus(ips[i], pe);
		
		return foco;
	}
}
