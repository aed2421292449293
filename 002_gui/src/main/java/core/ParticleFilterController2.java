/*
 * Groups what particle-filter tracking over an ImageJ ImagePlus needs: a ParticleFilterTracker,
 * observation and motion models, a particle array, a ResultsTable and a particle count, all held
 * as instance state that its methods share. The public entry points take an ImagePlus:
 * initialPose, and track, which returns a Particle array; prepareExecution, sense and the
 * selectBestParticle variants are private helpers.
 */
package core;

import ij.ImagePlus;
import ij.measure.ResultsTable;
import ij.process.ImageProcessor;

import renriria.tracking.Particle;
import renriria.tracking.ParticleFilterTracker;
import renriria.tracking.dynamics.MotionModel;
import renriria.tracking.observation.ObservationModel;

public class ParticleFilterController2 {
	/*
	 * ponteiro para usar o tracker
	 */
	private ParticleFilterTracker tracker;
	public Particle[] s1;
	private Particle particleA;
	public Particle pb1;
	private Particle[] particles;
	private ObservationModel obs;
	private MotionModel mm;
	private ResultsTable rt;
	private int numParticles;
	
	public ParticleFilterController2() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"prirevio.core\" does not match the expected package \"core\"\n");
	}
	
	private void prepareExecution(ImagePlus imp){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public Particle[] track(ImagePlus imp){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	

	private void selectBestParticle(){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	

	/**
	 * This overload of selectBestParticle also takes an ImageProcessor, the same type that
	 * verifyPixels takes alongside a Particle.
	 */
	private void selectBestParticle(ImageProcessor ip){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private boolean verifyPixels(Particle p, ImageProcessor ip){
		throw new Error("Unresolved compilation problem: \n");
	}

	
	private void selectBestParticle2(){
		throw new Error("Unresolved compilation problem: \n");
	}

	
	
	private void sense(ImagePlus imp) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void initialPose(ImagePlus imp) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
