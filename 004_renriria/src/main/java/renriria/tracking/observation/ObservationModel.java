package renriria.tracking.observation;

import ij.ImagePlus;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;

import imagescience.random.GaussianGenerator;

import renriria.tracking.Particle;

/******************************************************************************
* Observation model to extract the observations from the images
* 		  
*******************************************************************************/
public class ObservationModel
{
	//ParticleAnalyser Options
	private int options;
	private int meansurements;
	private double minSize;
	private double maxSize;
	private ResultsTable rt;
	private ParticleAnalyzer pa;
	private GaussianGenerator gg;
	
	public ObservationModel(int op, int m, double min, double max, ResultsTable rt)
	{
		this.options = op;
		this.meansurements = m;
		this.minSize = min;
		this.maxSize = max;
		this.rt = rt;
		pa = new ParticleAnalyzer(this.options, this.meansurements, this.rt, this.minSize, this.maxSize);
		gg = new GaussianGenerator();
	}
	
	public ObservationModel(int op, int m, double min, double max, double mean, double sd, ResultsTable rt)
	{
		this.options = op;
		this.meansurements = m;
		this.minSize = min;
		this.maxSize = max;
		this.rt = rt;
		pa = new ParticleAnalyzer(this.options, this.meansurements, this.rt, this.minSize, this.maxSize);
		gg = new GaussianGenerator(mean, sd);
	}
	
	/**
	 * Make a sensor on an image.
	 * 
	 * @param ip	ImagePlus object to maintain the data.
	 * @param ipr	ImageProcessor object to search for the figures through the Particle Analyzer.
	 * @param index	Index of Particle to search (starts with 0)
	 * 
	 * @return		Particle with the parameters found at the given index, or null if there is none
	 */
	public Particle sense(ImagePlus ip, ImageProcessor ipr, int index)
	{
		Particle p = new Particle();
		// Results are cleared before each analysis, so row indexes refer to this image only.
		this.rt.reset();
		pa.analyze(ip, ipr);
		
		// Returns null when fewer than index + 1 objects were found.
		if(index >= rt.getCounter())
		{
			p = null;
			
		}
		else
		{
		
			// Only the position gets gg noise; shape measurements are copied unchanged.
			p.setX(rt.getValue("X", index) + gg.next());
			p.setY(rt.getValue("Y", index) + gg.next());
			p.setMajorAxis(rt.getValue("Major", index));
			p.setMinorAxis(rt.getValue("Minor", index));
			p.setCircularity(rt.getValue("Circ.", index));
			p.setAngle(rt.getValue("Angle", index));
			p.setArea(rt.getValue("Area", index));
		}
		
		return p;
	}
	
	
	/**
	 * Returns an empty array when nothing is found.
	 */
	public Particle[] sense(ImagePlus ip, ImageProcessor ipr)
	{
		this.rt.reset();
		
		pa.analyze(ip, ipr);
		int countParticle = rt.getCounter();
		Particle [] p = new Particle[countParticle];
		
		for(int i = 0; i < p.length; i++)
		{
			p[i] = new Particle();
			
			p[i].setX(rt.getValue("X", i) + gg.next());
			p[i].setY(rt.getValue("Y", i) + gg.next());
			p[i].setMajorAxis(rt.getValue("Major", i));
			p[i].setMinorAxis(rt.getValue("Minor", i));
			p[i].setCircularity(rt.getValue("Circ.", i));
			p[i].setAngle(rt.getValue("Angle", i));
			p[i].setArea(rt.getValue("Area", i));
		}
		
		return p;
	}
	
	
	/**
	 * Sense the particles (counted by Particle Analyzer) observed at the image.
	 * The image is converted to 8-bit gray, thresholded automatically and inverted
	 * before the analysis.
	 * 
	 * 
	 * @param ip	(ImagePlus)
	 * @return		Particle[] vector of particles
	 */
	public Particle[] sense(ImagePlus ip)
	{
		// Converts ip itself to 8-bit, so the caller's image is changed. The processor is fetched
		// only after the conversion so that it is the converted one.
		new ImageConverter(ip).convertToGray8();
		ImageProcessor ipr = ip.getProcessor();
		ipr.autoThreshold();
		ipr.invert();
		
		return sense(ip, ipr);
	}
	
}
