/*
 * Tracks several objects through an ImageJ stack by pairing a blob or k-means observation model
 * with one particle filter tracker per object. prepareExecution builds the observation model, a
 * Brownian motion model and a tracker for each object, then seeds the sample sets from a Gaussian
 * spread or from the first observation. Each frame then runs sense, then each tracker's track,
 * then selectBestParticle. sense finds candidate observations and gives each object the
 * combination with the smallest total distance to its best particle. pa holds each object's
 * observed particle and pb its highest-weight sample; sense reads pb, so prepareExecution must run
 * first. Step-by-step mode splits a frame into predict, observe, update and resample calls and
 * shows each stage in its own stack window.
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

/**
 * PARTICLE FILTER CONTROLLER
 * 
 * Calls the observation model and the tracker module
 */
public class ParticleFilterController {
	
	//Trackers
	private ParticleFilterTracker p[]; //An object tracker per object
	/**
	 * Per-object sample arrays indexed [object][particle]. They are replaced each frame by what
	 * the trackers return and read by selectBestParticle and the drawing methods.
	 */
	private Particle[][] s; //Sample set
	/**
	 * Observed particle per object. sense fills it from the assigned observation, and it is passed
	 * to each tracker's track call.
	 */
	private Particle[] pa; //Actual position
	/**
	 * Highest-weight sample per object, set by selectBestParticle. sense uses it as the reference
	 * for the distance matrix and the blob area window.
	 */
	private Particle[] pb; //Best position
	
	//Observation model
	private ObservationModel obs = null;
	
	//Observation model k-means
	private KMeansObservationModel Kobs = null;
	
	//Motion Model
	private MotionModel mm[] = null;

	//Results Table
	public ResultsTable rt = null;
	/**
	 * One table per object. prepareExecution creates them only when showResultsTable is set, so
	 * trackResults and createResultsTable depend on that flag.
	 */
	public ResultsTable tracks[]; // Tracking results
	
	private int numParticles = 100; //Number of particles
	private int numObjects = 2; //Number of objects
	
	//Images
	private ImagePlus imp, particles_imp, observation_imp, prediction_imp, update_imp, resample_imp;
	/**
	 * Drawing indexes this by object number, so it covers at most twelve objects.
	 */
	private Color color[] = {Color.RED,Color.GREEN,Color.BLUE, Color.BLACK, Color.YELLOW, Color.CYAN, Color.DARK_GRAY, 
			Color.GRAY, Color.LIGHT_GRAY, Color.MAGENTA, Color.ORANGE, Color.PINK}; //colors for drawing the objects
	private StackWindow particles, observation, prediction, update, resample;
	private ImageStack is, particles_is, observation_is, prediction_is, update_is, resample_is;
	
	//Flags
	private boolean firstObsInitialization, gaussianInitialization, drawInitialization, drawObservation, drawParticles;
	/**
	 * stepByFlag records that the step-by-step windows and prepareExecution have already been set
	 * up, so that setup runs only once.
	 */
	private boolean stepBy, showResultsTable, stepByFlag;

	//Motion model params
	private int vx, vy, factor = 100;
	private double stddev;
	/**
	 * The next slice to process in step-by-step mode. It starts at 1 because ImageJ stack slices
	 * are numbered from 1.
	 */
	private int index = 1;
	/**
	 * Set after the first successful prepareExecution in the per-frame run, so setup happens once
	 * per controller.
	 */
	private boolean init;
	private String path;
	
	// Accumulated execution times
	private long sumExecObservation;
	/**
	 * Milliseconds summed over the whole-stack loop. sumExec covers sense, track and selection;
	 * sumExecObservation covers only sense.
	 */
	private long sumExec;
	
	//Observation model
	public static final int ONLY_KMEANS    = 0;
	public static final int ONLY_BLOBS     = 1;
	public static final int KMEANS_BLOBS   = 2;
	/**
	 * Selects the branch taken in sense. KMEANS_BLOBS uses blob analysis and falls back to k-means
	 * only when it finds fewer blobs than objects.
	 */
	private int observationMode = KMEANS_BLOBS;
	/**
	 * Width of the accepted blob area window around pb[0]'s area. At 0.7 and an area of 200, blobs
	 * from 60 to 340 pass.
	 */
	private double percent = 0.7;
	
	/**
	 * Constructor that creates the trackers, motion and observation models.
	 * @param imp
	 * @param numObjects
	 */
	public ParticleFilterController(ImagePlus imp, int numObjects){
		
		this.imp = imp;
		this.numObjects = numObjects;
		tracks = new ResultsTable[numObjects];
		mm = new MotionModel[numObjects];
		p = new ParticleFilterTracker[numObjects];
		s = new Particle[numObjects][numParticles];
		
		//Observation model manager
		this.rt = new ResultsTable();
		// The area limits 25 and 9999 are only a starting point; every sense call replaces them
		// through setMinMax.
		obs = new ObservationModel(ParticleAnalyzer.RECORD_STARTS, Measurements.AREA+Measurements.CENTROID+Measurements.ELLIPSE+Measurements.SHAPE_DESCRIPTORS, 25, 9999, rt);
		// The k-means model is sized to the frame, with one cluster count per object.
		Kobs = new KMeansObservationModel(imp.getProcessor().getWidth(), imp.getProcessor().getHeight(), numObjects, 1 );
	
		this.vx = 50;
		this.vy = 50;
		for(int j = 0; j < numObjects; j++){
			tracks[j] = new ResultsTable();
			mm[j] = new BrownianMotionModel(50, 50);
			// All trackers share one observation model but each has its own motion model.
			p[j] = new ParticleFilterTracker(obs, mm[j], numParticles, 0.4, 0);
		}		

		// The source stack. The whole-stack loop and the drawing methods read frames from it.
		this.is = imp.getStack();	
		this.stepByFlag = false;
		this.init = false;
	}
	
	/**
	 * Constructor that stores the execution options.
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
	public ParticleFilterController(ImagePlus imp
			 					  , int numParticles
								  , int vx
								  , int vy
								  , double stddev
								  , boolean firstObsInitialization
								  , boolean drawInitialization
								  , boolean drawObservation
								  , boolean drawParticles
								  , boolean stepBy
								  , boolean showGraphs
								  , boolean showResultsTable
								  , int numObjects
								 ){
		this.numObjects = numObjects;
		this.imp = imp;
		this.numParticles = numParticles;
		this.firstObsInitialization = firstObsInitialization;
		this.drawInitialization = drawInitialization;
		this.drawObservation = drawObservation;
		this.drawParticles = drawParticles;
		this.stepBy = stepBy;
		this.showResultsTable = showResultsTable;
		this.vx = vx;
		this.vy = vy;
		this.stddev = stddev;
		
		// This constructor only stores options. The observation model, trackers, motion models and
		// pa/pb arrays are created later by prepareExecution, so run must come before
		// getTimeExecutionPredict, which reads the trackers.
		this.Kobs = new KMeansObservationModel(imp.getProcessor().getWidth(), imp.getProcessor().getHeight(), numObjects, 1 );
		
		this.is = imp.getStack();	
		this.stepByFlag = false;
		this.init = false;
	}
	
	/**
	 * Creates the stacks and windows used in step-by-step mode.
	 */
	private void initStacks(){
		// Each of the four step windows starts with a blank processor the size of the source. Its
		// stack is swapped in as slices accumulate.
		this.prediction_is = imp.createEmptyStack();
		this.prediction_imp = new ImagePlus("Prediction", imp.getProcessor().createProcessor(imp.getWidth(), imp.getHeight()));
		this.prediction = new StackWindow(prediction_imp);	
		this.observation_is = imp.createEmptyStack();
		this.observation_imp = new ImagePlus("Observation", imp.getProcessor().createProcessor(imp.getWidth(), imp.getHeight()));
		this.observation = new StackWindow(observation_imp);		
		this.update_is = imp.createEmptyStack();
		this.update_imp = new ImagePlus("Update", imp.getProcessor().createProcessor(imp.getWidth(), imp.getHeight()));
		this.update = new StackWindow(update_imp);
		this.resample_is = imp.createEmptyStack();
		this.resample_imp = new ImagePlus("Resample", imp.getProcessor().createProcessor(imp.getWidth(), imp.getHeight()));
		this.resample = new StackWindow(resample_imp);
	}
	
	/**
	 * Creates the models and trackers and initializes the samples.
	 * @param imp
	 * @return false if the initialization failed
	 */
	private boolean prepareExecution(ImagePlus imp){
		// Models are rebuilt here so that values set through setters after construction, such as
		// numObjects, numParticles, vx and vy, take effect.
		this.rt = new ResultsTable();
		this.obs = new ObservationModel(ParticleAnalyzer.RECORD_STARTS, Measurements.AREA+Measurements.CENTROID+Measurements.ELLIPSE+Measurements.SHAPE_DESCRIPTORS, 25, 9999, rt);
		this.Kobs = new KMeansObservationModel(imp.getProcessor().getWidth(), imp.getProcessor().getHeight(), numObjects, 1 );
		
		this.tracks = new ResultsTable[numObjects];
		this.mm = new MotionModel[numObjects];
		this.p = new ParticleFilterTracker[numObjects];
		this.pa = new Particle[numObjects];
		this.pb = new Particle[numObjects];
		// s is sized here, but initialPose allocates it again and initAsGaussian replaces each row
		// with the tracker's samples.
		this.s = new Particle[numObjects][numParticles];
		
		for(int j = 0; j < numObjects; j++){
			mm[j] = new BrownianMotionModel(vx, vy);
			// Each tracker receives its object index j here.
			p[j] = new ParticleFilterTracker(obs, mm[j], numParticles, 0.4, j);
			
			if(this.showResultsTable){
				tracks[j] = new ResultsTable();
			}
		}
		
		boolean flag = true;
		
		// Frame initialization
		if(this.gaussianInitialization){
			flag = initAsGaussian();
		}else{
			// initialPose copies each object's first observation into every sample. It fails if
			// any object has no observation.
			flag = initialPose( imp, imp.getProcessor() );
		}
		
		if(this.drawInitialization){
			drawInitialization();				
		}
		
		return flag;
	}
	
	/**
	 * Processes one frame and returns the observed particles.
	 */
	public Particle[] run(ImagePlus imp, ImageProcessor ip){
		
		if( !this.init ){
			// Returns null both when setup fails and when sense finds nothing, so callers must
			// check the result before using it.
			if( !prepareExecution(imp) ) return null;
			this.init = true;
		}
		
		// Sense
		if( !this.sense(imp, ip) ) return null;
		
		// Track
		for(int j = 0; j < this.numObjects; j++){
			// The tracker gets the observed particle pa[j] and returns the new sample set for that
			// object.
			s[j] = p[j].track(imp, ip, pa[j]);
		}
		
		// Select best
		selectBestParticle();
		
		// Clear
		System.gc();
		
		// Returns the pa array itself; the next call overwrites its particles in place.
		return pa;
	}
	
	public void run(String path){
		this.path = path;
		this.run();
	}
	
	/**
	 * Runs the tracking step by step or over the whole stack.
	 */
	public void run(){
		// Step-by-step mode handles one frame per call and advances index. The else branch
		// processes every slice in one call.
		if ( this.stepBy ){ 
			if( !this.stepByFlag ){
				initStacks();
				prepareExecution( imp );
				this.stepByFlag = true;
			}
			
			drawPrediction(this.index);		
			drawObservation(this.index);	
			drawUpdate(this.index);
			drawResample(this.index);
			// Selection runs after resampling, so pb reflects the resampled set that the next
			// observation step uses.
			selectBestParticle();
			
			//Results Table
			if(this.showResultsTable){
				createResultsTable();
			}
			
			// Keeps the main window's displayed slice in step with the slice just processed.
			this.imp.setSlice( this.index );
			this.index++;
		}else{
			// Initialization
			if( !prepareExecution( this.imp ) ) return;
			
			this.particles_is = this.imp.createEmptyStack();
			this.observation_is = this.imp.createEmptyStack();
			
			this.sumExecObservation = 0;
			this.sumExec = 0;
			
			for(int i = 1; i <= this.is.getSize(); i++){
				
				long time = (new Date()).getTime();
				
				// -----------------------------------------------------------------
				// Sense
				sense(this.imp, this.imp.getStack().getProcessor(i));
				
				long timeObservation = (new Date()).getTime();
				
				// -----------------------------------------------------------------
				// Track
				for(int j = 0; j < this.numObjects; j++){
					this.s[j] = p[j].track(this.imp, this.is.getProcessor(i), this.pa[j]);
				}
				
				// -----------------------------------------------------------------
				// Select best particle
				selectBestParticle();
				
				long timeEnd = (new Date()).getTime();
				
				this.sumExec += ( timeEnd - time );
				this.sumExecObservation += ( timeObservation - time );
				
				// -----------------------------------------------------------------
				// Show results table
				if(this.showResultsTable){					
					// i-1 because results table rows are 0-based while stack slices start at 1.
					trackResults(i-1);
				}
			
				// -----------------------------------------------------------------
				// Draw particles
				if(this.drawParticles){
					// Weighted drawing: dot width is factor times weight. With 100 equal-weight
					// particles, 100 × 0.01 gives width 1.
					this.particles_is.addSlice("Particles " + i, drawParticles(this.is.getProcessor(i), factor));	
				}
				
				// -----------------------------------------------------------------
				// Draw observation
				if(this.drawObservation){
					this.observation_is.addSlice("Observation " + i, drawObservation(this.is.getProcessor(i)));	
				}
									
				System.gc();
			}
			
			if(this.drawParticles){
				this.particles_imp = new ImagePlus("Particles", this.particles_is);
				// Each output stack is converted to 256-colour indexed colour before it is shown.
				StackConverter stcp = new StackConverter(this.particles_imp);
				stcp.convertToIndexedColor(256);
				this.particles = new StackWindow(this.particles_imp);
			}
			if(this.drawObservation){
				this.observation_imp = new ImagePlus("Observation", this.observation_is);
				StackConverter stco = new StackConverter(this.observation_imp);
				stco.convertToIndexedColor(256);
				this.observation = new StackWindow(this.observation_imp);
			}
		}				
		System.gc();
	}
	
	private void saveImages(ImageProcessor ip, int index){
		ImagePlus ip2 = new ImagePlus("", ip);
		FileSaver fs = new FileSaver( ip2 );
		fs.saveAsGif( "C://Temp//Gif//img" + index + ".gif");
	}
	
	private void showResultsTable(){
		for(int j = 0; j < this.numObjects; j++){
			this.tracks[j].show("Tracking Results Object " + (j+1) + " - Best Particle");				
		}
	}
	
	/**
	 * Stores the observed particle of each object in its results table.
	 * @param counter row of the table
	 */
	private void trackResults(int counter){
		for(int i = 0; i < this.numObjects; i++){
			this.tracks[i].incrementCounter();
			this.tracks[i].setValue("X", counter, this.pa[i].getX());
			this.tracks[i].setValue("Y", counter, this.pa[i].getY());
			this.tracks[i].setValue("Weight", counter, this.pa[i].getWeight());
			this.tracks[i].setValue("Distance Obs", counter, this.mm[i].getEuclidianDistance(this.pb[i], this.pa[i]));
			this.tracks[i].setValue("Angle", counter, this.pa[i].getAngle());
			this.tracks[i].setValue("Major Axis", counter, pa[i].getMajorAxis());
			this.tracks[i].setValue("Minor Axis", counter, pa[i].getMinorAxis());
		}		
	}
		
	/**
	 * Selects the particle with the highest weight of each object.
	 */
	private void selectBestParticle(){
		
		double wa[] = new double[this.numObjects];
		int maxIndex[] = new int[this.numObjects];
		
		for( int i = 0; i < this.numObjects; i++){
			// Starting at -1 lets the first sample of weight zero or more win. The strict
			// comparison keeps the lowest index on ties.
			wa[i] = -1;
			maxIndex[i] = 0;
		}
		
		for(int i=0; i < this.numObjects; i++){
			for(int j = 0; j < this.s[i].length; j++){
				if( wa[i] < this.s[i][j].getWeight() ){
					wa[i] = this.s[i][j].getWeight();
					maxIndex[i] = j;
				}
			}
		}
		
		for(int i = 0; i < this.numObjects; i++){
			// pb takes the sample object from s by reference, so the setters below also change
			// that sample.
			this.pb[i] = this.s[i][maxIndex[i]];
			// Angle, axes and area come from the observation pa, so drawing and the next sense
			// area window use the observed shape.
			this.pb[i].setAngle(this.pa[i].getAngle());
			this.pb[i].setMajorAxis(this.pa[i].getMajorAxis());
			this.pb[i].setMinorAxis(this.pa[i].getMinorAxis());
			this.pb[i].setArea(this.pa[i].getArea());
		}	
	}
	
	/**
	 * Observes the objects and assigns each one the nearest observation.
	 * @param imp
	 * @param ip
	 * @return boolean
	 */
	private boolean sense(ImagePlus imp, ImageProcessor ip){
		
		Particle all[] = null;
		Roi r = imp.getRoi();
		int max_observation = 0;
		
		// The trial assignment: values[k] is the index in all of the observation given to object
		// k.
		int values[] = new int[this.numObjects]; 
		// Only assignments with a total distance below 10000 can replace the start. If none does,
		// minValues keeps its starting indices.
		double minSum = 10000;
		int minValues[] = new int[this.numObjects];
		
		// Initialization of values and minimum values
		for(int k = 0; k < this.numObjects; k++){
			// The search starts from distinct indices numObjects-1 down to 0; for three objects
			// that is {2,1,0}.
			values[k] = (this.numObjects - k - 1);
			minValues[k] = (this.numObjects - k - 1);
		}
		
		// The area window is based on object 0's best particle alone and applies to every object.
		this.obs.setMinMax(( 1 - this.percent ) * this.pb[0].getArea(), ( 1 + this.percent ) * this.pb[0].getArea());
		
		if( this.observationMode == ONLY_BLOBS ){
			
			all = this.obs.sense(imp, ip);
			if(all == null || all.length == 0){
				return false;
			}else{
				// In blob-only mode, a blob count different from numObjects leaves each object at
				// its best particle for this frame instead of assigning.
				if( all.length != this.numObjects ){
					for(int i = 0; i < this.numObjects; i++){
						this.pa[i].copy( this.pb[i] );
					}
					return true;		
				}
			}	
			
			max_observation = all.length;
		
		}else if( this.observationMode == ONLY_KMEANS ){
			
			this.Kobs.init( this.pb );
			if( r != null ){
				this.Kobs.setRoi( r );
			}
			all = this.Kobs.sense(imp, ip);
			if( all == null || all.length == 0 ){
				return false;
			}	
			
			max_observation = all.length;
			
		}else if( this.observationMode == KMEANS_BLOBS ){
			
			all = this.obs.sense(imp, ip);
			if(all == null || all.length == 0){
				// Retries with wide area limits of 25 to 1000001 when the size window finds no
				// blobs.
				this.obs.setMinMax( 25, 1000001 );
				all = this.obs.sense(imp, ip);
				if(all == null || all.length == 0){
					return false;
				}	
			}
				
			// With fewer blobs than objects, k-means is seeded with the best particles and the
			// found blobs to produce more observations.
			if( all.length < this.numObjects ){
				this.Kobs.init( this.pb, all );
				if( r != null ){
					this.Kobs.setRoi( r );
				}
				all = this.Kobs.sense(imp, ip);
				if( all == null || all.length == 0 ){
					return false;
				}	
			}
			
			max_observation = all.length;
			
		}
						
		// Creation of the distance's matrix 
		double d[][] = new double[this.numObjects][max_observation];			
		for(int i = 0; i < this.numObjects; i++){
			for(int j = 0; j < max_observation; j++){
				// d[i][j] is the distance from object i's best particle to observation j. The
				// first motion model computes it for every object.
				d[i][j] = this.mm[0].getEuclidianDistance(this.pb[i], all[j]);
			}
		}
		
		// Find the combinations of values
		do{

			// Obtain the summation of the paths
			double sum = verifyDifference(d, values); 

			// Verify minSum
			if( sum != -1 ){
				if( sum < minSum){
					minSum = sum;	
					for(int j = 0; j < this.numObjects; j++){
						minValues[j] = values[j];
					}
				}
			}
		}while( !addValues(values, max_observation) );
		
		// Copy observation
		for(int i = 0; i < this.numObjects; i++){
			// copy writes into the existing pa particles, so initialization must already have
			// filled pa.
			this.pa[i].copy( all[minValues[i]] );
		}
				
		return true;
	}
	
	/**
	 * Sums the distances of an assignment.
	 * @param d distance matrix
	 * @param values observation assigned to each object
	 * @return the sum, or -1 if two objects share an observation
	 */
	private double verifyDifference(double d[][], int values[]){

		double sum = 0;
		
		for(int i = 0; i < this.numObjects; i++){
			// The sum is built as it goes, but any shared observation index returns -1 so that
			// sense skips the assignment.
			sum += d[i][values[i]];
			for(int j = i+1; j < this.numObjects; j++){
				if( values[i] == values[j] ){
					return -1;
				}
			}
		}
		
		return sum;
		
	}
	
	/**
	 * Advances the assignment to the next combination.
	 * @param index
	 * @param numObservations
	 * @return true when all combinations have been visited
	 */
	private boolean addValues(int index[], int numObservations){
		
		// Works as a counter in base numObservations with index[0] as the lowest digit. In base 3,
		// {2,1} becomes {3,1}, then carries to {0,2}.
		index[0]++;
		
		for(int i = 0; i < this.numObjects; i++){
			if( index[i] == numObservations ){
				if(i == this.numObjects - 1){
					// The highest digit overflowing ends the search. The do-while in sense tests
					// this after evaluating, so the overflowed tuple is never scored.
					return true;
				}
				index[i] = 0;
				index[i + 1]++;
			}else{
				return false;
			}
		}
	
		return true;
	
	}		
	
	/**
	 * 
	 * @param imp
	 * @param ip
	 * @return boolean
	 */
	public boolean initialPose(ImagePlus imp, ImageProcessor ip){

		// Every sample starts with equal weight; 100 particles gives 0.01 each.
		double initial_weight = 1.0/(double)this.numParticles;
		
		for(int k = 0; k < this.numObjects; k++){
			
			// Asks the observation model for object k's observation in this frame; null stops
			// initialization.
			this.pa[k] = this.obs.sense(imp, ip, k);
			if( this.pa[k] == null ){
				return false;
			}
			
			// pb gets its own Particle built from pa before pa's weight is changed.
			this.pb[k] = new Particle( this.pa[k] );
			this.pa[k].setWeight( initial_weight );
			
		}
		
		this.s = new Particle[this.numObjects][this.numParticles];
		
		// Set the trackers samples
		for(int j = 0; j < this.numObjects; j++){
			for(int i = 0; i < this.numParticles; i++){
				this.s[j][i] = new Particle( this.pa[j] );
			}
			this.p[j].setSamples(this.s[j]);
		}
		
		return true;
		
	}
	
	/**
	 * 
	 * @return boolean
	 */
	private boolean initAsGaussian(){
		
		for(int i = 0; i < this.numObjects; i++){
			
			// Initialization of the samples on a gaussian distribution
			this.p[i].initAsGaussian(100 + i*20, 50);

			// Obtain the samples
			this.s[i] = this.p[i].getSamples();

			// The first sample serves as both best and observed particle until the first frame is
			// sensed.
			this.pb[i] = new Particle( this.s[i][0] );
			this.pa[i] = new Particle( this.pb[i] );
			
		}
						
		return true;
		
	}
	
	private void drawInitialization(){

		//Draw the samples
		new ImageWindow(new ImagePlus("Initialization", drawParticles( this.is.getProcessor(1) )));		
	
	}

	/**
	 * 
	 * @param slice
	 */
	private void drawPrediction(int slice){
		
		// Predict
		for(int j = 0; j < this.numObjects; j++){
			this.p[j].predict();
			this.s[j] = this.p[j].getSamples();
		}
		
		// Each call appends a slice, so the window's stack grows by one per step.
		this.prediction_is.addSlice("Prediction " + slice, drawParticles(this.is.getProcessor(slice)));
		
		this.prediction_imp.setStack(null, this.prediction_is);			
		this.prediction_imp.setSlice( slice );
		prediction.updateSliceSelector();			
		
	}

	/**
	 * 
	 * @param slice
	 */
	private void drawUpdate(int slice){
		
		// Update
		for(int j = 0; j < this.numObjects; j++){
			this.p[j].update();
			this.s[j] = this.p[j].getSamples();
		}
		
		// Drawn before normalize below, so this slice shows the weights as update left them.
		this.update_is.addSlice("Update " + slice, drawParticles(this.is.getProcessor(slice), factor));
		
		this.update_imp.setStack(null, this.update_is);						
		this.update_imp.setSlice( slice );
		this.update.updateSliceSelector();			
		
		for(int j = 0; j < this.numObjects; j++){
			this.p[j].normalize();
		}		
		
	}

	/**
	 * 
	 * @param slice
	 */
	private void drawResample(int slice){

		//Resample
		for(int j = 0; j < this.numObjects; j++){
			// Resampling uses the weights that drawUpdate normalized earlier in the same step.
			this.p[j].resample();
			this.s[j] = this.p[j].getSamples();
		}
		
		this.resample_is.addSlice("Resample " + slice, drawParticles(this.is.getProcessor(slice), factor));
		
		this.resample_imp.setStack(null, this.resample_is);									
		this.resample_imp.setSlice( slice );
		this.resample.updateSliceSelector();				
		
	}
	
	/**
	 * Draw the particels
	 * @param ip
	 * @param factor
	 * @return ImageProcessor
	 */
	private ImageProcessor drawParticles(ImageProcessor ip, int factor){
		
		// A blank white RGB canvas of the frame's size; the frame's pixels are not drawn, only its
		// size is used.
		ImageProcessor newip = ip.createProcessor(ip.getWidth(), ip.getHeight()).convertToRGB();
		newip.setColor(Color.WHITE);
		newip.fill();
		
		// Draw each particle and its value depends on it weight
		for(int j = 0; j < this.numObjects; j++){
		
			newip.setColor( color[j] );
	
			for(int i = 0; i < this.s[j].length; i++){
				// The cast truncates, so a weight below 1/factor gives width 0, for example 0.005
				// × 100 = 0.5.
				newip.setLineWidth( (int)(factor * this.s[j][i].getWeight()));
				newip.drawDot((int)this.s[j][i].getX(), (int)this.s[j][i].getY());
			}
		}
		
		return newip;
	}
	
	/**
	 * Draw the particels
	 * @param ip
	 * @return ImageProcessor
	 */
	private ImageProcessor drawParticles(ImageProcessor ip){
		
		ImageProcessor newip = ip.createProcessor(ip.getWidth(), ip.getHeight()).convertToRGB();
		newip.setColor(Color.WHITE);
		newip.fill();
		
		// Fixed width of 2 while drawing. factor is then reset to 100, whatever value it had
		// before.
		this.factor = 2;
		
		// Draw each particle with a fixed size
		for(int j = 0; j < this.numObjects; j++){
		
			newip.setColor( color[j] );
	
			for(int i = 0; i < this.s[j].length; i++){
				newip.setLineWidth( this.factor );
				newip.drawDot( (int)this.s[j][i].getX(), (int)this.s[j][i].getY() );
			}
		}
		
		this.factor = 100;
		
		return newip;
	}
	
	/**
	 * 
	 * @param slice
	 */
	private void drawObservation(int slice){
		
		// The result of sense is ignored. If it fails, the trackers receive the previous pa.
		this.sense(this.imp, this.imp.getStack().getProcessor(slice));
		
		for(int i = 0; i < this.numObjects; i++){
			// The observation is handed to each tracker before drawUpdate calls update in the same
			// step.
			this.p[i].setObservedParticle(pa[i]);
		}
		
		this.observation_is.addSlice("Observation " + slice, drawObservation(this.is.getProcessor(slice)));		
		this.observation_imp.setStack(null, this.observation_is);			
		this.observation_imp.setSlice( slice );
		
	}
	
	/**
	 * 
	 * @param ip
	 * @return ImageProcessor
	 */
	private ImageProcessor drawObservation(ImageProcessor ip){
		
		ImageProcessor newip = ip.createProcessor(ip.getWidth(), ip.getHeight()).convertToRGB();
		newip.setColor(Color.WHITE);
		newip.fill();
		
		EllipseFitter ef = new EllipseFitter();
		
		// Draw the observed and best particle of each object
		for(int i = 0; i < this.numObjects; i++){
		
			newip.setColor( color[i] );
			newip.setLineWidth( 4 );
			newip.drawDot( (int)this.pa[i].getX(), (int)this.pa[i].getY() );
			newip.drawDot( (int)this.pb[i].getX(), (int)this.pb[i].getY() );
			
			// Labels the best particle so it can be told apart from the observed one, which shares
			// the colour.
			newip.drawString("best", (int)this.pb[i].getX(), (int)this.pb[i].getY());
			
			newip.setLineWidth( 1 );
			newip.setColor( Color.BLACK );
			
			// Set the ellipse fitter
			ef.major = this.pa[i].getMajorAxis();
			ef.minor = this.pa[i].getMinorAxis();
			ef.xCenter = this.pa[i].getX();
			ef.yCenter = this.pa[i].getY();
			ef.angle = this.pa[i].getAngle();
			// EllipseFitter draws from theta, so the angle in degrees is converted to radians.
			ef.theta=ef.angle*Math.PI/180;
			
			// Draw ellipse
			ef.drawEllipse( newip );
		}
		
		return newip;
	}
	
	public void createResultsTable(){
		// From the second step on, the tables are cleared so each shows only the current samples,
		// with row i holding particle i.
		if(this.index > 1){
			for(int j = 0; j < this.numObjects; j++){
				this.tracks[j].reset();
			}
		}
		
		for(int j = 0; j < this.numObjects; j++){
			for(int i = 0; i < this.numParticles; i++){
					this.tracks[j].incrementCounter();
					this.tracks[j].setValue("X", i, this.s[j][i].getX());
					this.tracks[j].setValue("Y", i, this.s[j][i].getY());
					this.tracks[j].setValue("Weight", i, this.s[j][i].getWeight());
					// Each sample's distance to the object's current observation.
					this.tracks[j].setValue("Distance Obs", i, this.mm[j].getEuclidianDistance(this.s[j][i], this.pa[j]));
					}
			tracks[j].show("Particles RED");			
		}		
	}
		
	/**
	 * @return is
	 */
	public ImageStack getStack() {
		return is;
	}

	/**
	 * @param numParticles
	 */
	public void setNumParticles(int numParticles) {
		this.numParticles = numParticles;
	}

	/**
	 * @param numObjects
	 */
	public void setNumObjects(int numObjects) {
		// Takes effect at the next prepareExecution, which rebuilds all per-object arrays with
		// this count.
		this.numObjects = numObjects;
	}

	/**
	 * @param gaussianInitialization
	 */
	public void gaussianInitialization(boolean gaussianInitialization) {
		this.gaussianInitialization = gaussianInitialization;
	}
	
	/**
	 * @param firstObsInitialization
	 */
	public void firstObsInitialization(boolean firstObsInitialization) {
		this.firstObsInitialization = firstObsInitialization;
	}

	/**
	 * @param drawInitialization
	 */
	public void drawInitialization(boolean drawInitialization) {
		this.drawInitialization = drawInitialization;
	}

	/**
	 * @param drawObservation
	 */
	public void drawObservation(boolean drawObservation) {
		this.drawObservation = drawObservation;
	}

	/**
	 * @param drawParticles
	 */
	public void drawParticles(boolean drawParticles) {
		this.drawParticles = drawParticles;
	}

	/**
	 * @param stepBy
	 */
	public void stepBy(boolean stepBy) {
		this.stepBy = stepBy;
	}

	/**
	 * @param showGraphs
	 */
	public void showGraphs(boolean showGraphs) {
	}

	/**
	 * @param showResultsTable
	 */
	public void showResultsTable(boolean showResultsTable) {
		this.showResultsTable = showResultsTable;
	}	
	
	/**
	 * 
	 * @param vx
	 */
	public void setVx(int vx){
		this.vx = vx;
	}
	
	/**
	 * 
	 * @param vy
	 */
	public void setVy(int vy){
		this.vy = vy;
	}
	
	/**
	 * 
	 * @param stddev
	 */
	public void setStddev(double stddev){
		this.stddev = stddev;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		// In step-by-step mode this sets the next slice to process and display.
		this.index = index;
	}

	public int getObservationMode() {
		return observationMode;
	}

	public void setObservationMode(int observationMode) {
		// Expected to be ONLY_KMEANS, ONLY_BLOBS or KMEANS_BLOBS, the values sense branches on.
		this.observationMode = observationMode;
	}

	/**
	 * @return the sumExec
	 */
	public long getTimeExecution() {
		// Only the whole-stack loop accumulates this; step-by-step runs leave it unchanged.
		return sumExec;
	}
	
	/**
	 * @return the sumExecObservation
	 */
	public long getTimeExecutionObservation() {
		return sumExecObservation;
	}
	
	/**
	 * @return the prediction time of all trackers
	 */
	public long getTimeExecutionPredict() {
		long sumExecPredict = 0;
		for(int j = 0; j < this.numObjects; j++){
			// Adds up each tracker's own prediction timing; the trackers exist only after
			// prepareExecution.
			sumExecPredict += this.p[j].getTimeExecutionPredict();
		}
		return sumExecPredict;
	}
	
}
