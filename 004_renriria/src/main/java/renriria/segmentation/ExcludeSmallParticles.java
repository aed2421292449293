/*
 * Runs a particle analysis over an image processor, using size bounds and a particle cap fixed at
 * construction, and returns the analyzer's mask.
 */
package renriria.segmentation;

import ij.ImagePlus;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzerChanged;
import ij.process.ImageProcessor;

/**
 * Classe utilizdos na operação de remoção de regiões pequenas de uma imagem
 * binária.
 */
public class ExcludeSmallParticles {

	private double minimum;
	private double maximum;
	private int maxParticles;
	
	/**
	 * Without explicit values, maximum is 100000 and maxParticles is -1; both are passed unchanged
	 * to the analyzer.
	 */
	public ExcludeSmallParticles(double minimum) {
		this.minimum = minimum;
		maxParticles = -1;
		this.maximum = 100000;
	}
	
	public ExcludeSmallParticles(double minimum, double maximum, int maxParticles) {
		this.minimum = minimum;
		this.maxParticles = maxParticles;
		this.maximum = maximum;
	}
	
	
	public ExcludeSmallParticles(double minimum, int maxParticles) {
		this.minimum = minimum;
		this.maxParticles = maxParticles;
		this.maximum = 100000;
	}
	
	

	public ImageProcessor exclude(ImageProcessor processor) {
		// Only minimum, maximum and maxParticles vary per instance; 128, 1 and option 2 are the
		// same for every call.
		ParticleAnalyzerChanged particleAnalyser = new ParticleAnalyzerChanged(128, 1, maxParticles, new ResultsTable(), minimum, maximum);
		particleAnalyser.setOption(2);
		ImagePlus imp = new ImagePlus("", processor);
		particleAnalyser.analyze(imp);
		return particleAnalyser.getMask();
	}
	
}
