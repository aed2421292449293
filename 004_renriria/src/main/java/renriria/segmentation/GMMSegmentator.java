/*
 * Separates target pixels from the rest by comparing two Gaussian mixture models, one fitted to
 * "good" color samples and one to "bad" ones. Samples come either from a fixed rectangle of live
 * frames (extractSamples) or from image files, and each pixel is mapped to a 2D feature vector
 * chosen by which2DSpace. Both models are fitted lazily, by k-means initialization followed by EM,
 * on the first segment call, and are cached until clearSamples drops them. Before segmenting, both
 * Gaussian counts must be set and both kinds of samples collected; otherwise segment prints a
 * message and returns without touching the output.
 */
package renriria.segmentation;

import comirva.audio.util.PointList;
import comirva.audio.util.gmm.GaussianMixture;
import comirva.audio.util.kmeans.KMeansClustering;
import comirva.audio.util.math.Matrix;

import ij.gui.Roi;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import renriria.util.textFile.TextFileWriter;

public class GMMSegmentator extends Segmentator {

	/**
	 * Window position and size as fractions of the frame; for a 640x480 frame this gives x=320,
	 * y=336, width 64, height 48.
	 */
	private double sampleWindowX = 0.5;
	private double sampleWindowY = 0.7;
	private double sampleWindowW = 0.1;
	private double sampleWindowH = 0.1;
	/**
	 * 1 selects RG, 2 RB, 3 or any other value below 4 GB, 4 hue/saturation, 5 hue/brightness,
	 * anything above 5 saturation/brightness.
	 */
	private int which2DSpace;
	private int numGoodGaussians;
	/**
	 * Starts at 0, so setNumBadGaussians must be called before segmenting can fit a model.
	 */
	private int numBadGaussians;
	/** 0 = good color samples; otherwise bad color samples */
	private int sampleKind;
	/**
	 * Built once from the first frame's size and reused afterwards, even if later frames have
	 * another size.
	 */
	Rectangle targetSampleWindow = null;
	private int imageWidth;
	private int imageHeight;
	private PointList goodPointsList;
	private PointList badPointsList;
	private GaussianMixture goodGMM;
	private GaussianMixture badGMM;

	public GMMSegmentator() {
		clearSamples();
		which2DSpace = 4;
		numGoodGaussians = 0;
		sampleKind = 0;
	}

	/**
	 * Nulling both models forces the next segment call to refit them from the new, empty lists.
	 */
	public void clearSamples() {
		/* The PointList collects 2D vectors of doubles */
		goodPointsList = new PointList(2);
		badPointsList = new PointList(2);
		goodGMM = null;
		badGMM = null;
	}

	@Override
	public void extractSamples(byte[] imageData, byte[] viewData, int[] pixels, int width, int height) {
		imageWidth = width;
		imageHeight = height;
		 if (targetSampleWindow == null) {
				 initSampleWindow(imageWidth, imageHeight);
		    }
		// Frames are packed 3 bytes per pixel in blue, green, red order with no row padding; the
		// mask reads each byte as 0..255.
		int stride = imageWidth * 3;
		for(int h = 0; h < height; h++) {
			for(int w = 0; w < width; w++) {
				int offset = w * 3;
				int red = imageData[2 + offset + h * stride] & 0xff;
				int green = imageData[1 + offset + h * stride] & 0xff;
				int blue = imageData[offset + h * stride] & 0xff;
				// Pixels inside the window are added as samples of the current sampleKind and
				// shown darkened so the window is visible in the preview.
				if(targetSampleWindow.contains(w, h)) {
					// add a sample
					collectSample(red, green, blue);
					viewData[offset + h * stride] = (byte) (imageData[offset + h * stride] - 30);
					viewData[1 + offset + h * stride] = (byte) (imageData[1 + offset + h * stride] - 30);
					viewData[2 + offset + h * stride] = (byte) (imageData[2 + offset + h * stride] - 30);
					// The int pixel buffer is stored bottom-up, so frame row h goes to row
					// height-1-h.
					pixels[w + (height - 1 - h) * width] = getColorValue(red, green, blue) +  30;
				} else {
					viewData[offset + h * stride] = imageData[offset + h * stride];
					viewData[1 + offset + h * stride] = imageData[1 + offset + h * stride];
					viewData[2 + offset + h * stride] = imageData[2 + offset + h * stride];
					pixels[w + (height - 1 - h) * width] = getColorValue(red, green, blue);
				}
			}
		}
	}
	
	private void initSampleWindow(int width, int height) {
        targetSampleWindow = new Rectangle(
            (int)(width * sampleWindowX),
            (int)(height * sampleWindowY),
            (int)(width * sampleWindowW),
            (int)(height * sampleWindowH));
    }
	
	private void collectSample(int red, int green, int blue) {
		if (sampleKind == 0) {
			goodPointsList.add(getValue(red, green, blue));
		}else {
			badPointsList.add(getValue(red, green, blue));
		}

	}

	
	/**
	 * RGB components stay in 0..255 while HSB components from Color.RGBtoHSB lie in 0..1, so the
	 * two kinds of space give differently scaled samples.
	 */
	private double[] getValue(int red, int green, int blue) {

		double[] value = new double[2];
		if (which2DSpace >= 4) {
			float[] hsb = Color.RGBtoHSB(red, green, blue, new float[3]);
			if (which2DSpace == 4) { // hue e saturation
				value[0] = hsb[0];
				value[1] = hsb[1];
			} else if (which2DSpace == 5) { // hue e brightness
				value[0] = hsb[0];
				value[1] = hsb[2];
			} else {  // saturation e brightness
				value[0] = hsb[1];
				value[1] =  hsb[2];
			}

		} else {
			if (which2DSpace == 1) { // RG
				value[0] = red;
				value[1] = green;
			} else {
				if (which2DSpace == 2) { // RB
					value[0] = red;
					value[1] = blue;
				} else { //GB
					value[0] = green;
					value[1] = blue;
				}
			}
		}
		return value;
	}

	@Override
	public void segment(byte[] imageData, int[] pixels, int imageWidth, int imageHeight) {
		segment(imageData, null, pixels, imageWidth, imageHeight);
	}

	@Override
	public void setThreshold(int index) { }

	@Override
	public void segment(byte[] imageData, byte[] viewData, int[] pixels, int width, int height) {
		imageWidth = width;
		imageHeight = height;

		int stride = imageWidth * 3;

		// Models are fitted only when missing; the guard keeps an empty list or a zero count from
		// reaching k-means.
		if (goodGMM == null || badGMM == null) {
			if( goodPointsList.size() == 0 || numGoodGaussians == 0 || badPointsList.size() == 0 || numBadGaussians == 0) {
				System.out.println("Alterne para o modo de calibra\ufffd\ufffdo");
				return;
			}
			getGaussianMixtures();
			if (goodGMM == null || badGMM == null) {
				System.out.println("Erro ao montar gaussiana.");
				return;
			}
		}

		// With no region set, the whole frame is used, and that region stays set for later calls.
		if (roi == null) {
			System.out.println("Roi nula");
			roi = new Roi(0, 0, width, height);
		}

		for(int h = 0; h < height; h++) {
			for(int w = 0; w < width; w++) {
				int offset = w * 3;

				int red = imageData[2 + offset + h * stride] & 0xff;
				int green = imageData[1 + offset + h * stride] & 0xff;
				int blue = imageData[offset + h * stride] & 0xff;

				// A pixel counts as target only if it is inside the region and the good model
				// gives it the higher likelihood.
				if(isTargetColor(red, green, blue) && roi.contains(w, h)) {
					// An invalid target color means target pixels keep their original color
					// instead of a fixed marker color.
					if(targetPixelColor == getInvalidColor()) {
						pixels[w + (height - 1 - h) * width] = getColorValue(red, green, blue);
					}else {
						pixels[w + (height - 1 - h) * width] = targetPixelColor;
					}
					// viewData is null when called through the four-argument overload, which fills
					// only pixels.
					if(viewData != null) {
						viewData[offset + h * stride] = imageData[offset + h * stride];
						viewData[1 + offset + h * stride] = imageData[1 + offset + h * stride];
						viewData[2 + offset + h * stride] = imageData[2 + offset + h * stride];
					}
				} else {
					pixels[w + (height - 1 - h) * width] = remainingPixelColor;
					if(viewData != null) {
						viewData[offset + h * stride] = (byte) 0;
						viewData[1 + offset + h * stride] = (byte) 0;
						viewData[2 + offset + h * stride] = (byte) 0;
					}
				}
			}
		}
	}

	private void collectSamples(BufferedImage image) {
		Color col;
		// Traversal order does not matter because all samples are pooled into one list.
		for (int i = 0; i < image.getWidth(); i++) {
			for (int j = 0; j < image.getHeight(); j++) {
				col = new Color(image.getRGB(i, j));
				collectSample(col.getRed(), col.getGreen(), col.getBlue());
			}
		}
	}

	/**
	 * Collects the files as the given kind, then restores the previous kind so live sampling is
	 * unaffected.
	 */
	public void collectSamples(File[] f, int sampleKind) {
		int kind = this.sampleKind;
		this.sampleKind = sampleKind;
		collectSamples(f);
		this.sampleKind = kind;
	}

	public void collectSamples(File[] f) {
		for (int i = 0; i < f.length; i++) {
			BufferedImage image = null;
			try {
				image = ImageIO.read(f[i]);
				collectSamples(image);
			} catch (Exception ex) {
				System.err.println("Erro ao abrir amostra. " + f[i].exists() + ex.getMessage());
			}
		}
	}



	public void segment(BufferedImage image) {
		Color col;
		// Opaque white in ARGB; the image is changed in place, with non-target pixels whitened and
		// target pixels left as they are.
		final int WHITE = 0xFF << 24 | 0xFF << 16 | 0xFF << 8 | 0xFF;
		int cor = WHITE;
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();

		if (goodGMM == null || badGMM == null) {
			if( goodPointsList.size() == 0 || numGoodGaussians == 0 || badPointsList.size() == 0 || numBadGaussians == 0) {
				System.out.println("Alterne para o modo de calibra\ufffd\ufffdo");
				return;
			}
			getGaussianMixtures();
			if (goodGMM == null || badGMM == null) {
				System.out.println("Erro ao montar gaussiana.");
				return;
			}
		}

		if (roi == null) {
			System.out.println("Roi nula");
			roi = new Roi(0, 0, imageWidth, imageHeight);
		}

		for (int i = 0; i < imageHeight; i++) {
			for (int j = 0; j < imageWidth; j++) {
				col = new Color(image.getRGB(j, i));

				if (!isTargetColor(col.getRed(), col.getGreen(), col.getBlue())) {
					image.setRGB(j, i, cor);
				}
			}
		}
	}

	/**
	 * The feature vector is wrapped as a 2x1 column matrix for the mixture; the strict comparison
	 * makes ties count as non-target.
	 */
	private boolean isTargetColor(int red, int green, int blue) {
		double[] value = getValue(red, green, blue);
		double[][] m = new double[value.length][1];
		for(int i=0; i<value.length; i++)
			m[i][0] = value[i];
		return goodGMM.getProbability(new Matrix(m)) > badGMM.getProbability(new Matrix(m));
	}


	/**
	 * Each fit is retried once when the first attempt returns null; if both fail the model stays
	 * null and the segment call reports the failure.
	 */
	private void getGaussianMixtures() {
		goodGMM = getGaussianMixture(goodPointsList, numGoodGaussians);
		if(goodGMM == null) {
			goodGMM = getGaussianMixture(goodPointsList, numGoodGaussians);
			if(goodGMM == null) {
				System.out.println("Boa!"); 
			}
		}
		badGMM = getGaussianMixture(badPointsList, numBadGaussians);
		if(badGMM == null) {
			badGMM = getGaussianMixture(badPointsList, numBadGaussians);
			if(badGMM == null) {
				System.out.println("Ruim!");
			}
		}
	}


	/**
	 * k-means supplies the initial weights, means and full covariances, and EM then refines them
	 * on the same points. If EM throws, the Gaussian count and every point are appended to a text
	 * file and null is returned.
	 */
	public GaussianMixture getGaussianMixture(PointList ptList, int gaussians) {

		final KMeansClustering kmeans;
		GaussianMixture gmm;

		kmeans = new KMeansClustering(gaussians, ptList);
		kmeans.run();
		gmm = new GaussianMixture(kmeans.getClusterWeights(),kmeans.getMeans(), kmeans.getFullCovariances());
		try {
			gmm.runEM(ptList);
			return gmm;
		}catch (Exception e) {
			System.out.println("Erro ao criar gaussianas. Erro: " + e);
      TextFileWriter fe = TextFileWriter.open("/tmp/erro", true);
      fe.writeln("gaus:" + gaussians);
      for(int i=0; i<ptList.size(); i++) {
        fe.writeln(ptList.get(i).get(0, 0) + "-" + ptList.get(i).get(1, 0));
      }
      fe.writeln("FIM");
      fe.close();
			return null;
		}
	}

	

	/**
	 * 0 routes later samples to the good list; any other value routes them to the bad list.
	 */
	public void setSampleKind(int sampleKind) {
		this.sampleKind = sampleKind;
	}

	public void setWhich2DSpace(int which2DSpace) {
		this.which2DSpace = which2DSpace;
	}

	public void setNumGoodGaussians(int numGoodGaussians) {
		this.numGoodGaussians = numGoodGaussians;
	}

	public void setNumBadGaussians(int numBadGaussians) {
		this.numBadGaussians = numBadGaussians;
	}
}
