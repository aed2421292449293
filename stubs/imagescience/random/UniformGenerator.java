/*
 * Stand-in for imagescience.random.UniformGenerator (the imagescience library is served by no
 * registry). Only the members that the project calls: draws uniformly from [min, max).
 */
package imagescience.random;

import java.util.Random;

public class UniformGenerator {

	private final Random random = new Random();
	private final double min, max;

	public UniformGenerator(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public double next() {
		return min + (max - min) * random.nextDouble();
	}
}
