/*
 * Stand-in for imagescience.random.GaussianGenerator (the imagescience library is served by no
 * registry). Only the members that the project calls: draws from a normal distribution.
 */
package imagescience.random;

import java.util.Random;

public class GaussianGenerator {

	private final Random random = new Random();
	private final double mean, stdev;

	/** Standard normal: mean 0, standard deviation 1. */
	public GaussianGenerator() {
		this(0, 1);
	}

	public GaussianGenerator(double mean, double stdev) {
		this.mean = mean;
		this.stdev = stdev;
	}

	public double next() {
		return mean + stdev * random.nextGaussian();
	}
}
