/*
 * Builds a two-dimensional color model from sample pixels and then classifies the pixels of later
 * images by their distance to that model. Calibration runs in one of two places. extractSamples
 * samples a rectangular window of a byte frame, and collectSamples takes every pixel of a set of
 * image files. Both project colors through project2D, fit a Gaussian and set the cutoff to the
 * median sample distance times a percentage factor. The segment methods call isTargetColor for
 * each pixel, so calibration must run first. The window setters rebuild the pixel rectangle and
 * reset the sample counter.
 */
package renriria.segmentation;

import ij.gui.Roi;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

import javax.imageio.ImageIO;

public class GaussianSegmentator extends Segmentator {
	
	/**
	 * Model fitted by the last calibration; it is null until then, and segment returns without
	 * writing output while it is null.
	 */
	private Gaussian targetGaussian = null;
	private int imageWidth, imageHeight;
	double[][] values; //matrix with the samples
	int nn = 0; //current sample quantity
	/**
	 * 0 selects Euclidean distance and 1 Mahalanobis; any other value leaves the distance at 0 in
	 * isTargetColor, so every pixel passes when the cutoff is positive.
	 */
	private int similarityMeasure = 0;
	/**
	 * Cutoff used by isTargetColor; a pixel is a target only if its distance is strictly below it.
	 */
	private double maximumDistance;
	/**
	 * Median distance of the calibration samples to their own fitted Gaussian.
	 */
	private double initialDistance;
	/**
	 * Multiplier on initialDistance, stored as the fraction of the percentage given to
	 * setMaximumDistance; 1 makes the cutoff equal the median.
	 */
	private double fatorDistance = 1;
	int quantityFrames = 100;
	private int frameRate = 1;
	//variables descriving the gaussian space 
	int which2DSpace = 4; //h-s = 4, h-l = 5, s-l = 6
	/**
	 * project2D allocates arrays of this length but fills only indices 0 and 1.
	 */
	int dimension = 2; //dimension of the 2D space
	//variables descriving the sampling window 
	double sampleWindowX = 0.5; //0<x<1
	double sampleWindowY = 0.7; //0<y<1
	double sampleWindowW = 0.1; //0<w<1
	double sampleWindowH = 0.1; //0<h<1
	/**
	 * Pixel rectangle derived from the four fractions by initSampleWindow; its area sets how many
	 * rows values gets.
	 */
	Rectangle targetSampleWindow = null;
	int N; //quantity of samples
	/**
	 * Both must be at least 1, because extractSamples takes the pixel coordinates modulo them.
	 */
	private int spacialSampleX = 1, spacialSampleY = 1; //for each spacialSampleX*spacialSampleY pixels only one is sampled 
		
	@Override
	public void extractSamples(byte[] inBytes, byte[] outBytes, int[] outColors, int a_imgWidth, int a_imgHeight) 	{
		imageWidth = a_imgWidth;
		imageHeight = a_imgHeight;
		// The window is empty when the setters ran before any image size was known, so it is
		// rebuilt from this frame's size.
		if(targetSampleWindow == null || targetSampleWindow.isEmpty())
				initSampleWindow(imageWidth, imageHeight);
		N = targetSampleWindow.width * targetSampleWindow.height;
		// This only grows the sample matrix; collectSamples may have left it with a different row
		// count.
		if (values.length < N)
			values = new double[N][dimension];

		int width3 = imageWidth*3;
		// Restarts the fill position so collectSample writes from row 0.
		clearSamplesAndParameters();

		for (int i = 0; i < imageHeight; i++) 		{
			for (int j = 0; j < imageWidth; j++) 			{
				int offset = (j*3);
				// Each pixel takes three bytes, and the third byte is passed to project2D as the
				// first (red) channel.
				int k1 = 0xff & inBytes[offset+2+i*width3];
				int k2 = 0xff & inBytes[offset+1+i*width3];
				int k3 = 0xff & inBytes[offset+i*width3];
				//collect samples inside the sample window (targetSampleWindow), for each spacialSampleX*spacialSampleY pixels only one is sampled 
				if (targetSampleWindow.contains(j, i) && j%spacialSampleX==0 && i%spacialSampleY==0) {
					collectSample(k1, k2, k3);
					//paint sample to display to user
					outBytes[offset+i*width3] = (byte) (inBytes[offset+i*width3] - 30);  
					outBytes[offset+1+i*width3] = (byte) (inBytes[offset+1+i*width3] - 30);
					outBytes[offset+2+i*width3] = (byte) (inBytes[offset+2+i*width3] - 30);
					// outColors rows run bottom-up, hence imageHeight - 1 - i.
					outColors[ j + (imageHeight - 1 - i)*imageWidth] = 30+ getColorValue(k1, k2, k3);
				} else {
					outBytes[offset+i*width3] = inBytes[offset+i*width3];
					outBytes[offset+1+i*width3] = inBytes[offset+1+i*width3];
					outBytes[offset+2+i*width3] = inBytes[offset+2+i*width3];
					outColors[ j + (imageHeight - 1 - i)*imageWidth] = getColorValue(k1, k2, k3);
				}			
			}
		}		
		
		// Only the first nn rows hold samples from this frame.
		targetGaussian = new Gaussian(values, nn, dimension);

		//FACTOR DISTANCE
		double currentDistance = 0;
		int i = 0;
		// One slot per window pixel; the second pass ignores the spacial step, so it can visit
		// more pixels than nn.
		double currentTargetDistance[] = new double[N] ;
			 	for (int y = 0; y < imageHeight; y++) 		       {
			            for (int x = 0; x < imageWidth; x++) 		            {
				            int xx = x*3;
			                int k1 = 0xff & inBytes[xx+2+y*width3];
			                int k2 = 0xff & inBytes[xx+1+y*width3];
			                int k3 = 0xff & inBytes[xx+y*width3];
				
				            if (targetSampleWindow.contains(x, y) )
				            {
						        double[] target = project2D(k1, k2, k3);
						        if (this.similarityMeasure == 0)
							        currentDistance = targetGaussian.euclidianDistance(target);
						        else if (this.similarityMeasure == 1)
							        currentDistance = targetGaussian.mahalanobisDistance(target);
						        currentTargetDistance[i] = currentDistance;
						        i++;
				            }
			            }
		       }
		
		// After sorting, index N/2 is the median; with N = 3072 that is element 1536.
		Arrays.sort(currentTargetDistance);
		int p=N/2;
		if (p>=0 && p<N)
		{
			initialDistance = currentTargetDistance[N/2]; //50% do total de amostras
			maximumDistance = initialDistance * fatorDistance;
		} else {
			initialDistance = currentTargetDistance[0];
			maximumDistance = initialDistance * fatorDistance;
		}	
	}

	//////////////////////////////////////////////////////////////
	// collect: sample and parameters collection	
	//////////////////////////////////////////////////////////////	
	//Reads samples from image files
	public void collectSamples(File[] fileList)
	{
		// Collects one projected 2D point per pixel across all readable files.
		LinkedList listOfSamples = new LinkedList();
		double currentTargetDistance[] ;
		double currentDistance = 0;
		for(int i= 0; i< fileList.length; i++) 
		{
			try {
				BufferedImage img = ImageIO.read(fileList[i]);
				collectSample(img, listOfSamples );
			} catch (Exception e) {
				System.err.println("Erro ao abrir amostra. " + fileList[i].getPath());
			}
		}		
		// Every sample here comes from the files, so N and nn are the same count.
		N=listOfSamples.size();
		nn = N; //quantidade de amostras coletadas 
		int i = 0;
		currentTargetDistance = new double[N];
		//Create samples as an array of double [N][dimension]
		values = new double[N][dimension];
		Object [] arrayOfObjects= listOfSamples.toArray();
		for (int j=0; j<arrayOfObjects.length; j++)
		{
			values[j] = (double[]) arrayOfObjects[j];
		}
		
		//create Gaussian distribution		
		targetGaussian = new Gaussian(values, nn, dimension);

		//update maximum difference
		for(int j= 0; j< fileList.length; j++) 
		{
			// Each file is read again to measure every pixel's distance to the fitted model, in
			// the same order as the first pass.
			BufferedImage img;
			try {
				img = ImageIO.read(fileList[j]);
			} catch (Exception e) {
				System.err.println("Erro ao abrir amostra. " + fileList[j].getPath());
				continue;
			}
			// ImageIO.read returns null for a format it cannot read; the first pass failed inside
			// its try for such a file, so it is skipped here too.
			if (img == null)
				continue;

			for(int x =0; x<img.getWidth(); x++)
			{
				for(int y =0; y<img.getHeight(); y++)
				{
					Color c = new Color(img.getRGB(x, y)) ;
					double[] target = project2D(c.getRed(), c.getGreen(), c.getBlue());
					if (this.similarityMeasure == 0)
						currentDistance = targetGaussian.euclidianDistance(target);
					else if (this.similarityMeasure == 1)
						currentDistance = targetGaussian.mahalanobisDistance(target);
					currentTargetDistance[i] = currentDistance;
					i++; 
				}
			}
		}
		
		// Same median rule as extractSamples.
		Arrays.sort(currentTargetDistance);
		int p=N/2;
		if (p>=0 && p<N)
		{
			initialDistance = currentTargetDistance[N/2]; //50% do total de amostras
			maximumDistance = initialDistance * fatorDistance;
		} else {
			initialDistance = currentTargetDistance[0];
			maximumDistance = initialDistance * fatorDistance;
		}
	}
	
	
	/**
	 * Appends one projected point per pixel, column by column.
	 */
	private void collectSample(BufferedImage img, LinkedList listOfSamples) {
		for(int x =0; x<img.getWidth(); x++)
		{
			for(int y =0; y<img.getHeight(); y++)
			{
				Color c = new Color(img.getRGB(x, y)) ;
				listOfSamples.add(project2D(c.getRed(), c.getGreen(), c.getBlue())) ;
			}
		}
	}


	void initSampleWindow() {
		initSampleWindow(imageWidth, imageHeight);
	}

	/**
	 * Example: a 640x480 frame with the default fractions 0.5, 0.7, 0.1 and 0.1 gives a window at
	 * (320, 336) of size 64x48, so N = 3072; fractions are truncated to whole pixels.
	 */
	void initSampleWindow(int w, int h) {
		targetSampleWindow = new Rectangle((int)(sampleWindowX * w), (int)(sampleWindowY*h), (int)(sampleWindowW * w), (int)(sampleWindowH*h));
		N = (int)(targetSampleWindow.getSize().width * targetSampleWindow.getSize().height);
		values = new double[N][dimension];
	}
	
	/**
	 * Callers must keep nn below the row count of values; extractSamples does this by sampling
	 * only inside the window.
	 */
	void collectSample(int c1, int c2, int c3) {
		double [] sample = project2D(c1,c2,c3);
		for(int i = 0; i < dimension; i++) {
			values[nn][i] = sample[i];
		}
		nn++;
	}
	
	/**
	 * Codes 4 to 6 pick two of hue, saturation and brightness, each in [0, 1]; codes above 6 fall
	 * into the saturation-brightness case. Codes below 4 pick two raw 0 to 255 channels: 1 gives
	 * (a, b), 2 gives (a, c), and anything else gives (b, c).
	 */
	double[] project2D(int a, int b, int c) {
		double[] out = new double[dimension];

		if(which2DSpace >= 4) {
			float[] hsv = Color.RGBtoHSB(a, b, c, new float[3]);

			if(which2DSpace == 4) {
				out[0] = hsv[0];
				out[1] = hsv[1];
			} else if(which2DSpace == 5) {
				out[0] = hsv[0];
				out[1] = hsv[2];
			} else {
				out[0] = hsv[1];
				out[1] = hsv[2];
			}

		}else{
			if(which2DSpace == 1) {
				out[0] = a;
				out[1] = b;
			}else if(which2DSpace == 2) {
				out[0] = a;
				out[1] = c;
			}else {
				out[0] = b;
				out[1] = c;
			}
		}

		return out;
	}

	/**
	 * Resets only the sample count; the fitted Gaussian and the cutoff stay in effect until the
	 * next calibration.
	 */
	void clearSamplesAndParameters() {
		nn = 0;
	}
	
	//////////////////////////////////////////////////////////////////////
	// set/get methods
	//////////////////////////////////////////////////////////////////////

	public void setSampleWindowX(double x) {
		// Each window setter rebuilds the pixel rectangle from the current image size and discards
		// the samples gathered so far.
		sampleWindowX = x;
		initSampleWindow();
		clearSamplesAndParameters();
	}

	public void setSampleWindowY(double y) {
		sampleWindowY = y;
		initSampleWindow();
		clearSamplesAndParameters();
	}

	public void setSampleWindowW(double w) {
		sampleWindowW = w;
		initSampleWindow();
		clearSamplesAndParameters();
	}

	public void setSampleWindowH(double h) {
		sampleWindowH = h;
		initSampleWindow();
		clearSamplesAndParameters();
	}

	public void setSimilarityMeasure(int i) {
		similarityMeasure = i;		
	}
	
	public void setMaximumDistance(int value)
	{
		// Takes a percentage: 150 gives a factor of 1.5, so the cutoff becomes 1.5 times the
		// median calibration distance.
		fatorDistance = value/100d;
		
		maximumDistance = initialDistance * fatorDistance;
		System.out.println("value: "+value+"Fator: "+fatorDistance+"DISTANCIA ATUAL: "+maximumDistance);
		
	}
	
	public double getSampleWindowX() {
		return sampleWindowX;
	}

	public double getSampleWindowY() {
		return sampleWindowY;
	}

	public double getSampleWindowW() {
		return sampleWindowW;
	}

	public double getSampleWindowH() {
		return sampleWindowH;
	}

	public int getSimilarityMeasure() {
		return similarityMeasure;
	}

	public int getMaximumDistance() {
		// Returns the factor as a truncated percentage; a factor of 1.5 returns 150.
		return (int)(fatorDistance*100);
	}
	
	public void setSampleWindowParameters(double x, double y, double w, double h) {
		// Converts pixel coordinates to fractions of the current image size, so a nonzero size
		// must already be set; on a 640-wide image, x = 64 becomes 0.1.
		sampleWindowX = x/(double)imageWidth;
		sampleWindowY = y/(double)imageHeight;
		sampleWindowW = w/(double)imageWidth;
		sampleWindowH = h/(double)imageHeight;
		initSampleWindow();
		clearSamplesAndParameters();
	}

	public int getWhich2DSpace() {
		return which2DSpace;
	}

	public void setWhich2DSpace(int which) {
		// Samples already in values belong to the old plane, so they are discarded; the Gaussian
		// stays until the next calibration.
		which2DSpace = which;
		initSampleWindow();
		clearSamplesAndParameters();
	}

	
	@Override
	//Segment image in inBytes and write the resulting colors to outColors
	public void segment(byte[] inBytes, int[] outColors, int w, int h) {
		// Passing null makes the five-argument version skip every byte write.
		segment(inBytes, null,  outColors, w, h) ;
	}
	
	@Override
	public void segment(byte[] inBytes, byte[] outBytes, int[] outColors, int a_imgWidth, int a_imgHeight) {
		imageWidth = a_imgWidth;
		imageHeight = a_imgHeight;
		int width3 = imageWidth*3;

		if(targetGaussian == null)
		{
			System.out.println("Alterne para o modo de calibra\ufffd\ufffdo");
			return;
		}

		if(roi == null)
		{
			System.out.println("Roi nula" );
			// A missing ROI is replaced by one covering the whole image, and it is kept for later
			// calls.
			roi = new Roi(0,0, imageWidth, imageHeight);

		}
		//for each pixel in the image, test if it is a target pixel.
		//Mark it as target in he color array, or as non-target otherwise. 
		for (int i = 0; i < imageHeight; i++) {
			for (int j = 0; j < imageWidth; j++)
		{
				int offset = (j*3);
				int k1 = 0xff & inBytes[offset+2+i*width3];
				int k2 = 0xff & inBytes[offset+1+i*width3];
				int k3 = 0xff & inBytes[offset+i*width3];
				// The ROI is tested in bottom-up row coordinates, the same orientation as
				// outColors.
				if (isTargetColor(k1, k2, k3) && roi.contains(j, imageHeight - 1 - i))
				{
					// When targetPixelColor equals the invalid-color sentinel, target pixels keep
					// their own color.
					if (targetPixelColor == getInvalidColor()) //special color means paint segmented pixels with their original color 
						outColors[ j + (imageHeight - 1 - i)*imageWidth] = getColorValue(k1, k2, k3);
					else //paint segmented pixels with targetPixelColor
						outColors[ j + (imageHeight - 1 - i)*imageWidth] = targetPixelColor; 
					if (outBytes != null)
					{
						outBytes[offset+i*width3] = inBytes[offset+i*width3];  
						outBytes[offset+1+i*width3] = inBytes[offset+1+i*width3];
						outBytes[offset+2+i*width3] = inBytes[offset+2+i*width3];						
					}
				} else {
					//non-target or outside ROI: paint pixels with remainingPixelColor
					outColors[ j + (imageHeight - 1 - i)*imageWidth] = remainingPixelColor;
					if (outBytes != null)
					{
						// Non-target bytes are set to black, so outBytes shows only target pixels.
						outBytes[offset+i*width3] = 0;  
						outBytes[offset+1+i*width3] = 0;
						outBytes[offset+2+i*width3] = 0;						
					}
				}			
			}
		}		
	}

	// paint target pixels with targetPixelColor and all other pixels white
	public void segment(BufferedImage img){
		int which = new Color(255, 255, 255).getRGB();
		
		imageWidth = img.getWidth();
		imageHeight = img.getHeight();
		
		// Replaces the stored ROI with the full image, which later byte-array segmentations will
		// also use.
		roi = new Roi(0,0, imageWidth, imageHeight);
		
		if(targetGaussian == null)
		{
			System.out.println("Alterne para o modo de calibra\ufffd\ufffdo");
			return;
		}
		for(int i = 0; i < imageHeight; i++)
		{
			for(int j = 0; j < imageWidth; j++)
			{
				Color c = new Color(img.getRGB(j, i));
				if( !isTargetColor(c.getRed(),c.getGreen(),c.getBlue())  )
				{
					img.setRGB(j,i,which);
				} else{
					// Unlike the byte version, this writes targetPixelColor as is, without
					// checking for the invalid-color sentinel.
					img.setRGB(j,i,targetPixelColor);
				}
			}
		}
	}
	
	
	/* return true if the r, g, b value corresponds to a target color. */
	boolean isTargetColor(int r, int g, int b) {
		double[] target =project2D(r, g, b);
		double currentDistance = 0;
		if (this.similarityMeasure == 0)
		{
			currentDistance = targetGaussian.euclidianDistance(target);
		} else if (this.similarityMeasure == 1) //mahalanobisDistance
		{
			currentDistance = targetGaussian.mahalanobisDistance(target);
		}	

		// The comparison is strict: with factor 1, a pixel at exactly the median distance is not a
		// target.
		if(currentDistance < maximumDistance)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Does nothing; the cutoff is set through setMaximumDistance.
	 */
	@Override
	public void setThreshold(int v)
	{
	}


	public void setImageSize(int w, int h)
	{
		// Gives the window setters and setSampleWindowParameters an image size before any frame
		// has been processed.
		imageWidth = w;
		imageHeight = h;
	}

    public int getSpacialSampleX() {
    	return spacialSampleX;
    }
    
    public void setSpacialSampleX(int value) {
    	spacialSampleX = value;
    }     

    public int getSpacialSampleY() {
    	return spacialSampleY;
    }

    public void setSpacialSampleY(int value) {
    	spacialSampleY = value; 
    }
    public void setTemporalSample(int value) {
    	frameRate = value;
    }
    public int getTemporalSample() {
    	return frameRate;
    }

}
