package renriria.tracking;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import imagescience.random.GaussianGenerator;
import imagescience.random.UniformGenerator;

import java.util.Arrays;
import java.util.Date;

import renriria.tracking.dynamics.InterpolationMotionModel;
import renriria.tracking.dynamics.MotionModel;
import renriria.tracking.observation.ObservationModel;

/******************************************************************************
* Class that implements the particle filter tracker.
* 
* Resampling is decided by the Effective Sample Size (ESS).
* 		  
*******************************************************************************/
public class ParticleFilterTracker
{
	//The tracker will keep a set of particle samples
	//and will implement the predict-sense-update-resample method
	//Also, here is that the initialization procedure occurs
	private Particle[] samples;
	private Particle[] s1;
	private Particle pobs;
	
	private ObservationModel obs;
	private MotionModel motion;
	private int numParticles;
	private int index;
	/**
	 * Fraction of numParticles that the ESS is compared with to decide on resampling.
	 */
	private double betha;
	
	private double sumOfWeights;
	private UniformGenerator ug;
	
	//Time execution attributes
	private long timeInitialPredict;
	private long timeFinalPredict;
	private long timeExecPredict;
	
	/**
	 * Constructor
	 * 
	 * @param obs
	 * @param motion
	 * @param numParticles
	 * @param betha
	 * @param index
	 */
	public ParticleFilterTracker(ObservationModel obs, MotionModel motion, int numParticles, double betha, int index)
	{
		this.obs = obs;
		this.motion = motion;
		this.numParticles = numParticles;
		this.betha = betha;
		this.index = index;
		this.ug = new UniformGenerator(0, 1);
		this.timeExecPredict = 0;
	}
	
	/**
	 * Track the particles using the Sequential Importance Resampling algorithm
	 * observing the particles in the ImagePlus object
	 * using the Particle Analyzer algorithm
	 * 
	 * @param ip	ImagePlus object for sensor model
	 * @param ipr	ImageProcessor object for particle counter
	 * 
	 * @return set of particles.
	 */
	public Particle[] track(ImagePlus ip, ImageProcessor ipr)
	{
		//Verify the Sampling Importance Resampling
		if(this.ESS() < (this.betha * this.numParticles))
		{
			// The test uses the weights left by the previous call, so any resampling happens
			// before this step's prediction.
			this.resample();
		}
		
		//predict
		timeInitialPredict = new Date().getTime();
		// Only the prediction time is accumulated, in milliseconds, across all calls.
		this.predict();
		timeFinalPredict = new Date().getTime();
		timeExecPredict += (timeFinalPredict - timeInitialPredict);
		
		//sense
		this.sense(ip, ipr, this.index);
		
		//update
		this.update();		

		// Weights are rescaled to sum 1, so the next ESS test is measured against numParticles.
		this.normalize();
		return this.samples;
		
	}
	
	/**
	 * Variant with an external observation. pp replaces the sensed one. For an interpolation
	 * model, pp is added to its history before prediction so the extrapolation includes it.
	 */
	public Particle[] track(ImagePlus ip, ImageProcessor ipr, Particle pp)
	{
		//Verify the Sampling Importance Resampling
		if(this.ESS() < (this.betha * this.numParticles))
		{
			this.resample();
		}
		
		//add point at motion model (if it is possible)
		if(this.motion instanceof InterpolationMotionModel)
		{
			((InterpolationMotionModel)motion).addPoint(pp);
		}
		
		//predict
		timeInitialPredict = new Date().getTime();
		this.predict();
		timeFinalPredict = new Date().getTime();
		timeExecPredict += (timeFinalPredict - timeInitialPredict);
		
		//the given particle is used as the observation
		this.pobs = pp;
		
		//update
		this.update();
		
		this.normalize();
		
		return this.samples;
		
	}	
	
	/**
	 * Default initialization: samples are placed at random positions
	 * in [0, 100) with uniform weights.
	 */
	public void init()
	{
		// Both coordinates come independently from [0, 100), and every weight starts at
		// 1/numParticles, e.g. 0.01 for 100 samples.
		this.samples = new Particle[this.numParticles];
		double wi = 1.0/(double)this.numParticles; 
		for(int i = 0; i < this.numParticles; i++)
		{
			this.samples[i] = new Particle();
			this.samples[i].setX( Math.random() * 100 );
			this.samples[i].setY( Math.random() * 100 );
			this.samples[i].setWeight(wi);

		}
	}
	
	/**
	 * Initialization using Gaussian distribution.
	 * 
	 * @param mean		Mean of the distribution.
	 * @param sd		Standard deviation of the distribution.
	 */
	public void initAsGaussian(double mean, double sd)
	{
		this.samples = new Particle[this.numParticles];
		// One generator feeds both axes, so x and y share the same mean and sd.
		GaussianGenerator gg = new GaussianGenerator(mean, sd);
		double wi = 1.0/(double)this.numParticles; 
		for(int i = 0; i < this.numParticles; i++)
		{
			this.samples[i] = new Particle();
			this.samples[i].setX( gg.next() );
			this.samples[i].setY( gg.next() );
			this.samples[i].setWeight(wi);

		}
	}
	
	
	/**
	 * Predict function that implements the dynamics of each sample,
	 * according to the system dynamic model.
	 */
	protected void predict()
	{
		for(int i = 0; i < this.numParticles; i++)
		{
			this.motion.moveParticle(this.samples[i]);
		}
	}
	
	/**
	 * Every sample is first reset to a copy of p and then moved, so the cloud restarts from a
	 * single point.
	 */
	protected void predict(Particle p)
	{
		for(int i = 0; i < this.numParticles; i++)
		{
			samples[i].copy(p);
			this.motion.moveParticle(this.samples[i]);
		}
	}
	
	/**
	 * Sense function read an image at ImagePlus obj with an 
	 * ParticleAnalyzer obj and intialize the particles (discover these
	 * using the ParticleAnalyzer object).
	 * 
	 * @param ip	ImagePlus object.
	 * @param ipr	ImageProcessor object.
	 */
	protected void sense(ImagePlus ip, ImageProcessor ipr, int index)
	{
		//make counting
		this.pobs = this.obs.sense(ip, ipr, index);
	}
	
	protected void update()
	{
		for(int i = 0; i < this.numParticles; i++)
		{
			// pobs comes from the last sense call or from track(..., pp). It is null when the
			// analyzer found no object at index, and it is passed on as is.
			this.samples[i].weighting(this.pobs, this.motion);
		}
	}
	
	/**
	 * Resampling with replacement using sorted uniform random numbers.
	 * 
	 */
	protected void resample()
	{
		//resample samples according to their weight
		//c holds the cumulative weights, u the sorted random numbers;
		//u[m] = 1 closes the comparison of percentiles.
		
		double [] c = new double[this.numParticles];
		// u has one extra slot. u[m] = 1 is sorted along with the draws and, being at least every
		// draw, stays last.
		double [] u = new double[this.numParticles+1];
		int [] Aindexes = new int[this.numParticles];
		//temporary list of particles
		s1 = new Particle[this.numParticles];;
		int i = 0;		
		
		int m = this.numParticles;
		
		c[0] = this.samples[0].getWeight();
		u[0] = ug.next();
		
		
		//colocando os valores ao longo do eixo
		for(i = 1; i <  m - 1; i++)
		{
			//WEIGHT[i] = WEIGHT[i - 1] + WEIGHT[i]
			c[i] = this.samples[i].getWeight() + c[i - 1];
			
			//max 1, min 0
			u[i] = ug.next();
		}

		// The last cumulative weight is forced to 1 so that rounding in the sums cannot leave a
		// draw above every c.
		c[i] = 1;
		u[i] = ug.next();
		u[m] = 1;
		
		Arrays.sort(u);
		
		//comparando i e j
		i = 0; int j = 0;
		
		while(i < m && j < m)
		{
			if(u[i] < c[j])
			{
				//substitui o j. particle por u[i]
				Aindexes[i] = j;
				i = i+1;
			}
			else
			{
				j = j+1;
			}
		}
		
		for(int k = 0; k < this.numParticles; k++)
		{
			// Each survivor is a new Particle built from the chosen one and gets weight
			// 1/numParticles, so the ESS right after resampling equals numParticles.
			this.s1[k] = new Particle(this.samples[Aindexes[k]]); 
			this.s1[k].setWeight(1.0/this.numParticles);
		}
		
		//changing the first set of samples
		this.samples = this.s1;
		
		this.s1 = null;
		u = null;
		c = null;
		System.gc();
	}
	
	/******************************************************************
	 * Evaluate the necessity of resample with replacement.
	 * 
	 * @return the Effective Sample Size of the current samples
	 */
	protected double ESS()
	{
		// ESS = N / (1 + mean((N*w - 1)^2)). Uniform weights give N. With N = 4 and all weight on
		// one sample, the terms are 9, 1, 1, 1, the mean is 3 and the ESS is 1.
		double sumOfWeight2 = 0;
		
		for(int i = 0; i < this.numParticles; i++)
		{
			sumOfWeight2 += Math.pow(numParticles*(this.samples[i].getWeight()) - 1, 2);
		}
		
		double varianceOfWeights = sumOfWeight2 / this.numParticles;

		return this.numParticles / (1 + varianceOfWeights);
		
	}
	
	/**
	 * Normalize the weights (contained ate the Particles)
	 */
	protected void normalize()
	{
		// If every weight is zero, the division yields NaN for all samples.
		this.sumOfWeights = 0;
		double sumAf = 0;
		
		//wi = wi / (sum wi)
		//Sum of the weights
		for(int i = 0; i <  this.numParticles; i++)
		{
			this.sumOfWeights += this.samples[i].getWeight();
		}

		
		for(int i = 0; i <  this.numParticles; i++)
		{
			this.samples[i].setWeight((this.samples[i].getWeight()/this.sumOfWeights));
			sumAf += this.samples[i].getWeight();
		}
		
	}
	
	/**
	 * Set a set of samples
	 * 
	 * @param samples
	 */
	public void setSamples(Particle[] samples)
	{
		// The array is kept by reference. Its length must be at least numParticles, since every
		// loop runs to numParticles.
		this.samples = samples;
	}
	
	/**
	 * Get all samples 
	 * 
	 * @return set of particles
	 */
	public Particle[] getSamples()
	{
		return this.samples;
	}
	
	public Particle getObservedParticle()
	{
		return this.pobs;
	}
	
	public void setObservedParticle(Particle p)
	{
		this.pobs = p;
	}
	
	public MotionModel getMotionModel()
	{
		return this.motion; 
	}
	
	public long getTimeExecutionPredict() {
		return timeExecPredict;
	}


	
}
