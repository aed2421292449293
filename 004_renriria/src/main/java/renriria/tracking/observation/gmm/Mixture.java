/*
 * Holds nk CurvedGaussian kernels over the points of a Database. The caller places every kernel
 * with initKernel, then calls EM repeatedly with prior weights until the returned log-likelihood
 * stops changing. getMean, calcpx and printGaussians read the kernels. likelihood and iterations
 * carry over between EM calls, and setnk resets both.
 */
package renriria.tracking.observation.gmm;

import ij.process.ImageProcessor;

import java.awt.Color;
import java.util.Vector;

import renriria.tracking.Particle;

/**
 * Mixture of curved Gaussian kernels fitted by EM to the points of a Database.
 * 
 * The mixing weights are not estimated: they are the ws given to each EM pass (normalized to
 * sum 1), so equal ws give kernels of equal prior weight.
 */
class Mixture {
	
	/**
	 * After this many passes EM stops changing the kernels and returns the last log-likelihood,
	 * so a caller that loops until the likelihood stops changing always ends.
	 */
	static final int MAX_ITERATIONS = 1000;
	
	Database DB;
	/**
	 * May be longer than nk, and only the first nk slots are used. Every slot below nk must be
	 * filled by initKernel before EM runs.
	 */
	CurvedGaussian[] kernels;
	int nk;
	
	double likelihood;
	int iterations;

	////Constructors:
	/////////////////
	public Mixture(Database DB, int nk){
		this.DB = DB;
		this.nk = nk;
		this.kernels = new CurvedGaussian[nk];
		this.likelihood = 0;
		this.iterations = 0;
	}
	
	/**
	 * Puts kernel k at position i.
	 */
	public void initKernel(CurvedGaussian k, int i){
		kernels[i] = k;
	}
	
	/**
	 * Sets the number of kernels, all placed by initKernel, and restarts the EM count.
	 */
	public void setnk(int nk, Particle[] P){
		// Growing the array keeps the existing kernels and leaves the new slots null until
		// initKernel fills them.
		if (nk > kernels.length) kernels = java.util.Arrays.copyOf(kernels, nk);
		this.nk = nk;
		this.likelihood = 0;
		this.iterations = 0;
	}
	
	/////EM:
	////////
	/**
	 * One EM pass over the points of the database.
	 * 
	 * @param ws weight of each kernel (normalized to sum 1). A kernel of weight 0 takes no point
	 * and is not changed.
	 * @return the log-likelihood of the points under the mixture before this pass
	 */
	public double EM(double[] ws){
		// Once the pass limit is reached, or with no kernels, the stored value is returned and the
		// kernels are left unchanged.
		if (iterations >= MAX_ITERATIONS || nk == 0) return likelihood;
		iterations++;
		
		int np = DB.nPoints();
		// A weight of 0 gives a log prior of minus infinity, so that kernel gets zero
		// responsibility, and estimate then leaves it alone because its total stays below
		// MIN_WEIGHT.
		double[] logPrior = priors(ws);
		double[][] r = new double[nk][np];
		double[] l = new double[nk];
		double logL = 0;
		
		// E step, in logs so that points far from every kernel are still shared among them.
		for (int n = 0; n < np; n++) {
			double x = DB.xVal(n), y = DB.yVal(n);
			double lmax = Double.NEGATIVE_INFINITY;
			for (int i = 0; i < nk; i++) {
				l[i] = logPrior[i] + kernels[i].logDensity(x, y);
				// Subtracting the maximum makes the largest term exp(0) = 1. Example: l = -1000
				// and -1001 give responsibilities of 0.731 and 0.269, where plain exp would turn
				// both into 0.
				if (l[i] > lmax) lmax = l[i];
			}
			double sum = 0;
			for (int i = 0; i < nk; i++) {
				l[i] = Math.exp(l[i] - lmax);
				sum += l[i];
			}
			for (int i = 0; i < nk; i++) {
				r[i][n] = l[i] / sum;
			}
			// Adds log of the sum over kernels of prior times density, recovered from the shifted
			// sum.
			logL += lmax + Math.log(sum);
		}
		
		// M step
		for (int i = 0; i < nk; i++) {
			// The responsibilities were computed from the kernels before this update, so logL
			// scores the kernels as they were at the start of the pass.
			kernels[i].estimate(DB, r[i]);
		}
		
		likelihood = logL;
		return logL;
	}
	
	private double[] priors(double[] ws){
		double[] lp = new double[nk];
		double sum = 0;
		for (int i = 0; i < nk; i++) {
			sum += ws[i];
		}
		for (int i = 0; i < nk; i++) {
			// Example: ws = {2, 2} gives log 0.5 for each kernel.
			lp[i] = Math.log(ws[i] / sum);
		}
		return lp;
	}
	
	/////Accessors:
	//////////////
	/**
	 * @return one Particle per kernel, at the kernel mean
	 */
	public Vector<Particle> getMean(){
		Vector<Particle> means = new Vector<Particle>();
		for (int i = 0; i < nk; i++) {
			means.add(kernels[i].getMean());
		}
		return means;
	}
	
	/**
	 * @return p[j][i], density of kernel i at the position of particle P[j]
	 */
	public double[][] calcpx(Particle[] P){
		double[][] p = new double[P.length][nk];
		for (int j = 0; j < P.length; j++) {
			for (int i = 0; i < nk; i++) {
				// The kernel density alone, not multiplied by the mixing weight.
				p[j][i] = kernels[i].density(P[j].getX(), P[j].getY());
			}
		}
		return p;
	}
	
	/////Drawing:
	/////////////
	/**
	 * Draws kernel i on ip with color c.
	 */
	public void printGaussians(ImageProcessor ip, Color c, int i){
		kernels[i].draw(ip, c);
	}
	
}
