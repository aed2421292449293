/*
 * Runs multi-object particle-filter tracking over an ImageJ stack: each object has its own
 * Brownian motion model and tracker, and all trackers share one blob-based observation model, with
 * a k-means model as a fallback. For each frame, sense() gets observed positions and matches them
 * to objects by trying every assignment against the previous best particles. The matched
 * observations go into estimates, the trackers then refresh their samples, and selectBestParticle
 * keeps the highest-weight sample per object. prepareExecution builds all per-object state and
 * must run before any sensing; run(ImagePlus, ImageProcessor) does this lazily on its first call.
 * run() either processes the whole stack at once or, in step mode, one frame per call, with
 * prediction, observation, update and resample each shown in its own window.
 */
package renriria.tracking;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.ImageWindow;
import ij.gui.Roi;
import ij.gui.StackWindow;
import ij.io.FileSaver;
import ij.measure.Measurements;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.EllipseFitter;
import ij.process.ImageProcessor;
import ij.process.StackConverter;

import java.awt.Color;
import java.util.Date;

import renriria.tracking.dynamics.BrownianMotionModel;
import renriria.tracking.dynamics.MotionModel;
import renriria.tracking.observation.KMeansObservationModel;
import renriria.tracking.observation.ObservationModel;
import renriria.tracking.observation.gmm.MixtureEM;

public class ParticleFilterController {
	// variables
	private ParticleFilterTracker[] trackers;
	/**
	 * Current particle set per object, indexed [object][particle]; it is reassigned from the
	 * trackers after each step, so the drawing and selection code always reads the latest samples.
	 */
	private Particle[][] samples;
	/**
	 * Observed particle per object after assignment in sense(); each tracker receives its entry as
	 * the observation, and sense() overwrites the entries in place through copy().
	 */
	private Particle[] estimates;
	/**
	 * Highest-weight sample per object; sense() uses it as the reference position when matching
	 * observations, and copies it into estimates when blob detection finds the wrong count.
	 */
	private Particle[] bestParticles;
	
	private ObservationModel obs = null;
	/**
	 * Built in both constructors and rebuilt in prepareExecution; the blob model is only created
	 * in prepareExecution or the first constructor.
	 */
	private KMeansObservationModel Kobs = null;
	private MixtureEM gmmObs = null;
	/**
	 * One model per object; sense() measures all its distances with motionModels[0].
	 */
	private MotionModel[] motionModels = null;
	
	public ResultsTable rt = null;
	public ResultsTable[] tracks;
	
	private int numParticles = 100;	// number of particles to model the probability
	private int numObjects = 2;	// number of objects

	private ImagePlus imp;
	private ImagePlus particles_imp;
	private ImagePlus observation_imp;
	private ImagePlus prediction_imp;
	private ImagePlus update_imp;
	private ImagePlus resample_imp;	
	private Color[] color = new Color[] { 
		Color.RED, Color.GREEN, Color.BLUE, Color.BLACK, Color.YELLOW, Color.CYAN,
		Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.MAGENTA, Color.ORANGE, 
		Color.PINK
	};
	
	private StackWindow particles;
	private StackWindow observation;
	private StackWindow prediction;
	private StackWindow update;
	private StackWindow resample;
	
	private ImageStack stack;
	private ImageStack particles_is;
	private ImageStack observation_is;
	private ImageStack prediction_is;
	private ImageStack update_is;
	private ImageStack resample_is;
	
	// checkbox control
	private boolean firstObsInitialization;
	private boolean gaussianInitialization;
	private boolean drawInitialization;
	private boolean drawObservation;
	private boolean drawParticles;
	private boolean stepBy;
	private boolean showGraphs;
	private boolean showResultsTable;
	private boolean stepByFlag; 
	
	private int vx;
	private int vy;
	/**
	 * Scales a particle weight into a dot width, e.g. weight 0.03 × 100 gives width 3;
	 * drawParticles(background) sets it to 2 for its own use and then back to 100.
	 */
	private int factor = 100;
	/**
	 * One-based slice number of the next frame handled in step mode; run() advances it after each
	 * step.
	 */
	private int index = 1;
	private double stddev;
	
	private boolean init;
		
	private String path;
	
	private long sumExecObservation;
	private long sumExec;
	
	public static final int ONLY_KMEANS = 0;
	public static final int ONLY_BLOBS = 1;
	public static final int KMEANS_BLOBS = 2;

	private int observationMode = KMEANS_BLOBS;
	
	/**
	 * Builds the observation, motion and tracker objects at once, but leaves estimates and
	 * bestParticles unallocated, so prepareExecution still has to run before sense() or
	 * selectBestParticle().
	 */
	public ParticleFilterController(ImagePlus imp, int numObjects) {
		this.imp = imp;
		this.numObjects = numObjects;
			
		tracks = new ResultsTable[numObjects];

		motionModels = new MotionModel[numObjects];
		trackers = new ParticleFilterTracker[numObjects];
		samples = new Particle[numObjects][numParticles];
		
		rt = new ResultsTable();
		obs = new ObservationModel(ParticleAnalyzer.RECORD_STARTS, Measurements.AREA+Measurements.CENTROID+Measurements.ELLIPSE+Measurements.SHAPE_DESCRIPTORS, 1, 9999, rt);				
		Kobs = new KMeansObservationModel(imp.getProcessor().getWidth(), imp.getProcessor().getHeight(), numObjects, 1);		
				
		vx = 50;
		vy = 50;
		for (int i = 0; i < numObjects; i++) {
			tracks[i] = new ResultsTable();
			motionModels[i] = new BrownianMotionModel(50, 50);
			trackers[i] = new ParticleFilterTracker(obs, motionModels[i], numParticles, 0.4, 0);
		}		
		stack = imp.getStack();
		stepByFlag = false;
		init=false;				
	}

	/**
	 * @param imp
	 * @param numParticles
	 * @param vx
	 * @param vy
	 * @param stddev
	 * @param firstObsInitialization
	 * @param drawInitialization
	 * @param drawObservation
	 * @param drawParticles
	 * @param stepBy
	 * @param showGraphs
	 * @param showResultsTable
	 * @param numObjects
	 */
	public ParticleFilterController(ImagePlus imp, int numParticles, int vx, int vy, double stddev, 
			boolean firstObsInitialization, boolean drawInitialization, boolean drawObservation, boolean drawParticles, 
			boolean stepBy, boolean showGraphs, boolean showResultsTable, int numObjects) {
		
		// Only stores the settings and the k-means model; the blob model, trackers and per-object
		// arrays are created later by prepareExecution from these values.
		this.numObjects = numObjects;
		this.imp = imp;
		this.numParticles = numParticles;
		this.firstObsInitialization = firstObsInitialization;
		this.drawInitialization = drawInitialization;
		this.drawObservation = drawObservation;
		this.drawParticles = drawParticles;
		this.stepBy = stepBy;
		this.showGraphs = showGraphs;
		this.showResultsTable = showResultsTable;		
		this.vx = vx;
		this.vy = vy;
		this.stddev = stddev;				
		
		Kobs = new KMeansObservationModel(imp.getProcessor().getWidth(), imp.getProcessor().getHeight(), numObjects, 1);		
		stack = imp.getStack();
		stepByFlag = false;
		init=false;
	}
	
	/**
	 * Opens the four step-mode windows, each starting with a blank image the size of the input;
	 * the matching stacks start empty and each draw step adds one slice per frame.
	 */
	private void initStacks() {
		prediction_is = imp.createEmptyStack();
		prediction_imp = new ImagePlus("Prediction", imp.getProcessor().createProcessor(imp.getWidth(), 
				imp.getHeight()));
		prediction = new StackWindow(prediction_imp);
	
		observation_is = imp.createEmptyStack();
		observation_imp = new ImagePlus("Observation", imp.getProcessor().createProcessor(imp.getWidth(), 
				imp.getHeight()));
		observation = new StackWindow(observation_imp);

		update_is = imp.createEmptyStack();
		update_imp = new ImagePlus("Update", imp.getProcessor().createProcessor(imp.getWidth(), 
				imp.getHeight()));
		update = new StackWindow(update_imp);
		
		resample_is = imp.createEmptyStack();		
		resample_imp = new ImagePlus("Resample", imp.getProcessor().createProcessor(imp.getWidth(), 
				imp.getHeight()));
		resample = new StackWindow(resample_imp);
	}
	
	/**
	 * Rebuilds every per-object structure from the current numObjects, numParticles, vx and vy, so
	 * setter changes only take effect here. Initialization then fills samples, estimates and
	 * bestParticles, either around Gaussian spreads or from the first observation.
	 */
	private void prepareExecution(ImagePlus imp) {
		// instantiating elements
		rt = new ResultsTable();
		obs = new ObservationModel(ParticleAnalyzer.RECORD_STARTS, Measurements.AREA+Measurements.CENTROID+Measurements.ELLIPSE+Measurements.SHAPE_DESCRIPTORS, 50, 9999, rt);
		Kobs = new KMeansObservationModel(imp.getProcessor().getWidth(), imp.getProcessor().getHeight(), numObjects, 1.0);		
		
		tracks = new ResultsTable[numObjects];
		motionModels = new MotionModel[numObjects];
		trackers = new ParticleFilterTracker[numObjects];
		estimates = new Particle[numObjects];
		bestParticles = new Particle[numObjects];
		samples = new Particle[numObjects][numParticles];
		
		for (int i = 0; i < numObjects; i++) {
			motionModels[i] = new BrownianMotionModel(vx, vy);
			trackers[i] = new ParticleFilterTracker(obs, motionModels[i], numParticles, 0.4, i);
			// Result tables exist only when showResultsTable is set, and every call that writes to
			// them is guarded by the same flag.
			if (showResultsTable ) tracks[i] = new ResultsTable();
		}
		
		if (gaussianInitialization) { 
			initAsGaussian();
		}
		else						 
			initialPose(imp, imp.getProcessor());

		if (drawInitialization) drawInitialization();		
	}
	
	/**
	 * Per-frame entry point. Setup happens only on the first call, using that frame. The returned
	 * array is the estimates field itself, so its contents change on the next call.
	 */
	public Particle[] run(ImagePlus imp, ImageProcessor ip) {											
		if (init == false) { prepareExecution(imp); init=true; }			
		sense(imp, ip);		
		for (int i = 0; i < numObjects; i++) 
			samples[i] = trackers[i].track(imp, ip, estimates[i]);							

		selectBestParticle();		
		System.gc();
		return estimates;
	}

	public void run(String path) {
		this.path = path;
		run();		
	}
	
	public void run() {	
		
		// In step mode each call handles frame index. The first call creates the windows and
		// state. Steps run in a fixed order: prediction moves the particles, observation senses
		// and passes estimates to the trackers, update weights and normalizes, and resample
		// redraws; best-particle selection then reads the resampled set.
		if (stepBy) {			
			if (!stepByFlag) {
				initStacks();
				prepareExecution(imp);
				stepByFlag = true;
			}			
			drawPrediction(index);
			drawObservation(index);
			drawUpdate(index);
			drawResample(index);
			selectBestParticle();
			if (showResultsTable) createResultsTable();
			imp.setSlice(index);
			index++;
		}		
		else {
			// Batch mode: re-prepares and runs every slice from 1 to the stack size in one pass.
			prepareExecution(imp);
			particles_is = imp.createEmptyStack();							
			observation_is = imp.createEmptyStack();
			
			sumExecObservation = 0;
			sumExec = 0;			
			for (int i=1; i<=stack.getSize(); i++) {	
				
				// Times come from Date.getTime in milliseconds; sumExec covers sensing, tracking
				// and selection, while sumExecObservation covers only the sensing part.
				long start = new Date().getTime();
				sense(imp, imp.getStack().getProcessor(i));
				long endObservation = new Date().getTime();
				
				for (int j = 0; j < numObjects; j++) 
					samples[j] = trackers[j].track(imp, stack.getProcessor(i), estimates[j]);				
				
				selectBestParticle();					
				long end = new Date().getTime();
				sumExec += (end-start);
				sumExecObservation += (endObservation-start);
				// Rows are zero-based, so slice 1 is written to row 0.
				if (showResultsTable) trackResults(i-1);
				if (drawParticles) { 
					particles_is.addSlice("Particles " + i, drawParticles(stack.getProcessor(i), factor));
				}	
				if (drawObservation) { 
					observation_is.addSlice("Observation " + i, drawObservation(stack.getProcessor(i)));
				}				
				System.gc();
			}			
			if (drawParticles) {
				particles_imp = new ImagePlus("Particles", particles_is);
				// Converts the RGB drawings to 8-bit indexed color with 256 colors before display.
				StackConverter converter = new StackConverter(particles_imp);
				converter.convertToIndexedColor(256);
				particles = new StackWindow(particles_imp);
			}
			if (drawObservation) {
				observation_imp = new ImagePlus("Observation", observation_is);
				StackConverter converter = new StackConverter(observation_imp);
				converter.convertToIndexedColor(256);
				observation = new StackWindow(observation_imp);
			}			
		}
		System.gc();
	}	
	
	private void saveImages(ImageProcessor ip, int i) {
		ImagePlus imp = new ImagePlus("", ip);
		FileSaver fs = new FileSaver(imp);
		fs.saveAsGif("C://Temp//Gif//img" + i + ".gif");
	}
		
	private void showResultsTable() {		
		for (int i=0; i<numObjects; i++)
			tracks[i].show("Tracking Results Object " + (i+1) +" - Best Particle");
	}
	
	/**
	 * Writes one row per object for this frame; "Distance Obs" is the distance between the best
	 * particle and the observed estimate, and the shape columns come from the estimate.
	 */
	private void trackResults(int index) {		
		for (int i=0; i<numObjects; i++) {
			tracks[i].incrementCounter();
			tracks[i].setValue("X", index, estimates[i].getX());
			tracks[i].setValue("Y", index, estimates[i].getY());
			tracks[i].setValue("Weight", index, estimates[i].getWeight());									
			tracks[i].setValue("Distance Obs", index, motionModels[i].getEuclidianDistance(
					bestParticles[i], estimates[i]));		
			tracks[i].setValue("Angle", index, estimates[i].getAngle());
			tracks[i].setValue("Major Axis", index, estimates[i].getMajorAxis());
			tracks[i].setValue("Minor Axis", index, estimates[i].getMinorAxis());
		}
	}		
		
	/**
	 * Selects the particle with the highest weight for each object and stores it in bestParticles
	 */
	private void selectBestParticle() {	
		// best starts at -1, so the first particle with any non-negative weight is taken; on equal
		// weights the earlier particle is kept.
		double[] best = new double[numObjects];
		int[] index = new int[numObjects];
		
		for(int i=0; i<numObjects; i++) { best[i] = -1; index[i] = 0; }			
		for(int i=0; i<numObjects; i++) {
			for (int j=0; j<samples[i].length; j++)			 
				if (best[i] < samples[i][j].getWeight()) {				 
					best[i] = samples[i][j].getWeight();
					index[i] = j;
				}
		}		
		for(int i=0; i<numObjects; i++) {
			// bestParticles[i] refers to the sample object itself, so the setters below also
			// change that sample's angle and axes to the estimate's values.
			bestParticles[i] =  samples[i][index[i]];
			bestParticles[i].setAngle(estimates[i].getAngle());
			bestParticles[i].setMajorAxis(estimates[i].getMajorAxis());
			bestParticles[i].setMinorAxis(estimates[i].getMinorAxis());
		}
	}
		
		
	/**
	 * Calculate the observation step 
	 * @param imp
	 * @param ip
	 */
	private void sense(ImagePlus imp, ImageProcessor ip) {
		Particle[] observedParticles = null;
		Roi roi = imp.getRoi();		
		
		// m[i][j] is the distance from observation i to the previous best particle of object j.
		double[][] m = new double[numObjects][numObjects];
		int[] permute = new int[numObjects];
		// If every valid assignment totals 10000 or more, index keeps its starting reversed order.
		double best = 10000;
		int[] index = new int[numObjects];
		
		if (observationMode == ONLY_BLOBS) {
			observedParticles = obs.sense(imp, ip);						
			if (observedParticles.length != numObjects) {
				for(int i=0; i<numObjects; i++) 
					estimates[i].copy(bestParticles[i]);
				return;
			}			
		}
		else if (observationMode == ONLY_KMEANS) {
			Kobs.init(bestParticles);
			if(roi != null) Kobs.setRoi(roi);					
			observedParticles = Kobs.sense(imp, ip);
		}
		else if (observationMode == KMEANS_BLOBS) {			
			observedParticles = obs.sense(imp, ip);						
			if (observedParticles.length != numObjects) {				
				Kobs.init(bestParticles, observedParticles);
				if (roi != null) Kobs.setRoi(roi);
				observedParticles = Kobs.sense(imp, ip);
			}
		}						
		
		for(int i=0; i<numObjects; i++) {
			// Starts from the reversed order, e.g. [2,1,0] for three objects, which is a valid
			// assignment.
			permute[i] = numObjects-i-1;
			index[i] = numObjects-i-1;			
			for (int j=0; j<numObjects; j++) {
				m[i][j] = motionModels[0].getEuclidianDistance(observedParticles[i], bestParticles[j]);
			}
		}									
		// try every assignment of observations to objects and keep the one with the smallest total distance
		double value;
		// addValues counts through tuples like an odometer with permute[0] as the lowest digit.
		// The reversed start is the smallest permutation in that order, so every permutation is
		// still visited. For three objects it checks 22 of the 27 tuples, which means the cost
		// grows as numObjects to the power numObjects.
		do {		
			value = verifyDifference(m, permute);
			if(value != -1) {				
				if (value < best) {
					best = value;
					for(int i=0; i<numObjects; i++) 
						index[i] = permute[i];
				}
			}													
		} while(addValues(permute) == false);
				
		for(int i=0; i<numObjects; i++) 
			estimates[i].copy(observedParticles[index[i]]);			
	}
		
	/**
	 * Gives the total distance when observation permute[i] is assigned to object i, or -1 if any
	 * observation is used twice, e.g. [0,0,1].
	 */
	private double verifyDifference(double[][] m, int[] permute) {
		double total = 0;
		for(int i=0; i<numObjects; i++) {
			total += m[permute[i]][i];
			for (int j=i+1; j<numObjects; j++) 
				if (permute[j] == permute[i])
					return -1;
		}		
		return total;
	}
				
	/**
	 * Adds one to the base-numObjects counter held in permute and returns true once the highest
	 * digit would reach numObjects, which ends the search. For two objects: [1,0] → [0,1] → [1,1]
	 * → stop.
	 */
	private boolean addValues(int[] permute) {
		permute[0]++;
		for(int i=0; i<numObjects; i++) {
			if (permute[i] == numObjects) {
				if (i == (numObjects-1)) return true;
				permute[i] = 0;
				permute[i+1]++;
			}
			else
				return false;
		}	
		return true;
	}
	
	private boolean verify(int[] permute) {
		for(int i=0; i<permute.length; i++)
			for (int j=i+1; j<permute.length; j++)
				if (permute[i] == permute[j])
					return false;
		return true;
	}
	
	private void corrige(int[] permute) {
		for(int i=permute.length-1; i>=0; i--) {
			if (permute[i] == numObjects) {				
				permute[i] = 0;
				if (i > 0) permute[i-1]++;
			}
			else 
				return;			
		}		
	}
	
	/**
	 * Initializes the particles of each tracked object from its first observation
	 * @param imp
	 * @param ip
	 */
	public void initialPose(ImagePlus imp, ImageProcessor ip) {
		double weight = 1.0/numParticles;				
		for (int i=0; i<numObjects; i++) {
			estimates[i] = obs.sense(imp, ip, i);
			// Copied before the weight is reset, so the best particle keeps the weight that came
			// with the observation.
			bestParticles[i] = new Particle(estimates[i]);

			estimates[i].setWeight(weight);
		}		
		samples = new Particle[numObjects][numParticles];
		for(int i=0; i<numObjects; i++) {
			for (int j=0; j<numParticles; j++)				
				samples[i][j] = new Particle(estimates[i]);								
			trackers[i].setSamples(samples[i]);
		}				
	}
	 
	/**
	 * Initializes the particles with gaussian distribution
	 */
	private void initAsGaussian() {
		for (int i=0; i<numObjects; i++) {
			trackers[i].initAsGaussian(100+i*20, 50);
			samples[i] = trackers[i].getSamples();
			bestParticles[i] = new Particle(samples[i][0]);	
			estimates[i] = new Particle(bestParticles[i]);
		}
	}
	
	/**
	 * Shows the starting particles with fixed-size dots over a blank frame the size of slice 1.
	 */
	private void drawInitialization() {
		new ImageWindow(new ImagePlus("Initialization", drawParticles(stack.getProcessor(1))));
	}
	
	/**
	 *  Prediction 
	 */
	private void drawPrediction(int k) {
		for (int j = 0; j < numObjects; j++) {
			trackers[j].predict();
			samples[j] = trackers[j].getSamples();
		}
		prediction_is.addSlice("Prediction " + k, drawParticles(stack.getProcessor(k)));			
		// Passing null as the title keeps the window's title while replacing its stack with the
		// grown one.
		prediction_imp.setStack(null, prediction_is);
		prediction_imp.setSlice(k);
		prediction.updateSliceSelector();
	}
	
	/**
	 * Updating the weights	
	 */
	private void drawUpdate(int k) {
		for (int j = 0; j < numObjects; j++) {
			trackers[j].update();
			samples[j] = trackers[j].getSamples();
		}
		
		update_is.addSlice("Update " + k, drawParticles(stack.getProcessor(k), factor));			
		update_imp.setStack(null, update_is);
		update_imp.setSlice(k);
		update.updateSliceSelector();
		
		for (int j = 0; j < numObjects; j++) 
			trackers[j].normalize();
	}

	/**
	 * Resample
	 */
	private void drawResample(int k) {
		for (int j = 0; j < numObjects; j++) {
			trackers[j].resample();
			samples[j] = trackers[j].getSamples();
		}
		resample_is.addSlice("Resample " + k, drawParticles(stack.getProcessor(k), factor));			
		resample_imp.setStack(null, resample_is);
		resample_imp.setSlice(k);
		resample.updateSliceSelector();		
	}

	/**
	 * Draws all particles, each dot sized by its weight
	 * @param background
	 * @param factor
	 * @return
	 */
	private ImageProcessor drawParticles(ImageProcessor background, int factor) {
		// createProcessor returns a blank image, so the frame's pixels are not copied; white is
		// filled in as the background.
		ImageProcessor ip = background.createProcessor(background.getWidth(), background.getHeight()).convertToRGB();
		ip.setColor(Color.WHITE);
		ip.fill();			
		for (int j=0; j<numObjects; j++) {			
			// color has twelve entries, so object indices must stay below 12.
			ip.setColor(color[j]);
			for (int i=0; i<samples[j].length; i++) {
				// The width is truncated to an int, so with factor 100 any weight below 0.01 gives
				// width 0.
				ip.setLineWidth((int)(factor * samples[j][i].getWeight()));
				ip.drawDot((int)samples[j][i].getX(), (int)samples[j][i].getY());	
			}
		}	
		return ip;
	}
	
	/**
	 * Draws all particles with a fixed dot size
	 * @param background
	 * @return
	 */
	private ImageProcessor drawParticles(ImageProcessor background) {
		ImageProcessor ip = background.createProcessor(background.getWidth(), background.getHeight()).convertToRGB();
		ip.setColor(Color.WHITE);
		ip.fill();

		// Changes the shared factor field for this drawing and resets it to 100 before returning.
		factor = 2;

		for (int j=0; j<numObjects; j++) {			
			ip.setColor(color[j]);			
			for (int i=0; i<samples[j].length; i++) {
				ip.setLineWidth(factor);
				ip.drawDot((int)samples[j][i].getX(), (int)samples[j][i].getY());	
			}
		}
		factor = 100;
		return ip;
	}		
	

	private void drawObservation(int k) {		
		// Senses frame k and gives each tracker its matched estimate as the observation used by
		// the following update step.
		sense(imp, imp.getStack().getProcessor(k));				
		for(int j=0; j<numObjects; j++)
			trackers[j].setObservedParticle(estimates[j]);
		observation_is.addSlice("Observation " + k, drawObservation(stack.getProcessor(k)));			
		observation_imp.setStack(null, observation_is);
		observation_imp.setSlice(k);
	}
	
	/**
	 * Shows the observation image 
	 * @param background
	 * @return
	 */
	private ImageProcessor drawObservation(ImageProcessor background) {
		ImageProcessor ip = background.createProcessor(background.getWidth(), background.getHeight()).convertToRGB();
		ip.setColor(Color.WHITE);
		ip.fill();	
		EllipseFitter e = new EllipseFitter();							
		for (int i=0; i<numObjects; i++) {
			ip.setColor(color[i]);
			ip.setLineWidth(4);
			ip.drawDot((int)estimates[i].getX(), (int)estimates[i].getY());
			ip.drawDot((int)bestParticles[i].getX(), (int)bestParticles[i].getY());
			ip.drawString("best", (int)bestParticles[i].getX(), (int)bestParticles[i].getY());
			
			ip.setLineWidth(1);
			ip.setColor(Color.BLACK);						
			e.major = estimates[i].getMajorAxis();
			e.minor = estimates[i].getMinorAxis();
			e.xCenter = estimates[i].getX();
			e.yCenter = estimates[i].getY();
			e.angle = estimates[i].getAngle();
			// EllipseFitter draws with theta in radians, while the stored angle is in degrees.
			e.theta = e.angle * Math.PI / 180;
			e.drawEllipse(ip);
		}	
		return ip;
	}
		
	
	/**
	 * Create a result table	
	 */
	public void createResultsTable() {									
		// Clears tables from the previous step so they list only the current frame's particles; at
		// index 1 there is nothing to clear yet.
		if (index > 1) 
			for (int i = 0; i < numObjects; i++) 
				tracks[i].reset();		
		
		for (int i = 0; i < numObjects; i++) {
			for (int j = 0; j < numParticles; j++) {
				tracks[i].incrementCounter();
				// Each row is one particle, with its distance to the object's current estimate.
				tracks[i].setValue("X", j, samples[i][j].getX());
				tracks[i].setValue("Y", j, samples[i][j].getY());
				tracks[i].setValue("Weight", j, samples[i][j].getWeight());
				tracks[i].setValue("Distance Obs", j, motionModels[i].getEuclidianDistance(samples[i][j],
						estimates[i]));
			}
			tracks[i].show("Particles RED");
		}
	}		
	
	public ImageStack getStack() {
		return stack;
	}
	
	public void setNumParticles(int numParticles) {
		this.numParticles = numParticles;
	}
	
	/**
	 * Like the other setters, takes effect only when prepareExecution next rebuilds the arrays.
	 */
	public void setNumObjects(int numObjects) {
		this.numObjects = numObjects;
	}	
	
	public void gaussianInitialization(boolean gaussianInitialization) {
		this.gaussianInitialization = gaussianInitialization;
	}
	
	public void firstObsInitialization(boolean firstObsInitialization) {
		this.firstObsInitialization = firstObsInitialization;
	}
	
	public void drawInitialization(boolean drawInitialization) {
		this.drawInitialization = drawInitialization;
	}
	
	public void drawObservation(boolean drawObservation) {
		this.drawObservation = drawObservation;
	}

	public void drawParticles(boolean drawParticles) {
		this.drawParticles = drawParticles;
	}
	
	public void stepBy(boolean stepBy) {
		this.stepBy = stepBy;
	}

	public void showGraphs(boolean showGraphs) {
		this.showGraphs = showGraphs;
	}	

	public void showResultsTable(boolean showResultsTable) {
		this.showResultsTable = showResultsTable;
	}
	
	public void setVx(int vx) {
		this.vx = vx;
	}

	public void setVy(int vy) {
		this.vy = vy;
	}	
	
	public void setStddev(double stddev) {
		this.stddev = stddev;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
			
	public int getObservationMode() {
		return observationMode;
	}

	public void setObservationMode(int observationMode) {
		this.observationMode = observationMode;
	}		
	
	/**
	 * Calculate the total time spent by the application for all frames
	 * @return the time
	 */
	public long getTimeExecution() {
		return sumExec;
	}
	
	/**
	 * Calculate the total time spent by the observation model for all frames
	 * @return the time
	 */
	public long getTimeExecutionObservation() {
		return sumExecObservation;
	}
		
	/**
	 * Calculate the total time spent by the prediction model for all frames
	 * @return the time
	 */
	public long getTimeExecutionPredict() {
		// Sums the prediction time each tracker recorded itself.
		long total = 0;
		for (int i = 0; i < numObjects; i++) 
			total += trackers[i].getTimeExecutionPredict();
		return total;
	}

}
