/*
 * Passes frames through unchanged while keeping the bookkeeping of a two-component colour model.
 * segment and extractSamples both unpack the bottom-up BGR buffer into the top-down pixels array
 * and copy it to the destination, and extractSamples also builds the sample window on first use
 * and resets the statistics. The window is stored as fractions of the image size. Every window or
 * colour-space setter rebuilds the rectangle and sample array and clears the estimates, so the
 * image size must be known first. isTargetColor projects a pixel with project2D and accepts it
 * when each component falls inside a mean ± stdMult·sigma band.
 */
package renriria.segmentation;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Roi;

import java.awt.Color;
import java.awt.Rectangle;

public class NullSegmentation
    extends Segmentator {
  /**
   * Fixes the length of muValues and sigmaValues and the number of rows in values.
   */
  int dimension = 2;
  /**
   * Window position and size as fractions of image width and height.
   */
  double sampleWindowX = 0.5, sampleWindowY = 0.7, sampleWindowW = 0.1,
      sampleWindowH = 0.1;
  int statistic;
  /**
   * Half-width of the accepted band, in standard deviations.
   */
  double stdMult = 2.2;
  Rectangle targetSampleWindow = null;
  double[] muValues = new double[dimension];
  double[] sigmaValues = new double[dimension];
  int N;
  int nn = 0;
  int values[][];
  int which2DSpace = 4; // 1=R-G, 2=R-B, 3=G-B 4=H-S 5=H-V 6=S-V

  private boolean estimated = false;

  int imageWidth, imageHeight;
  private int amostragemEspacial = 1;

  public int getStatistic() {
    return statistic;
  }

  public void setStatistic(int statistic) {
    this.statistic = statistic;
  }

  public void segment(final byte[] rgbSource, final int[] pixels, final int w,
                      final int h) {
    segment(rgbSource, null, pixels, w, h);
  }

  public void segment(final byte[] rgbSource, final byte[] rgbDestination,
                      final int[] pixels,
                      final int w, final int h) {
    // Places a 20×20 rectangle at (50,20) on ImageJ's current image on every call.
    IJ.makeRectangle(50, 20, 20, 20);
    this.imageWidth = w;
    this.imageHeight = h;
    int lineStride = this.imageWidth * 3;

    // The fallback ROI matches that rectangle; pixels are copied whether or not they fall inside
    // it.
    if (roi == null) {
      System.out.println("Roi nula");
      roi = new Roi(50, 20, 20, 20);
    }
    for (int y = 0; y < this.imageHeight; y++) {
      for (int x = 0; x < this.imageWidth; x++) {
        int row = x * 3;
        int r = rgbSource[row + 2 + y * lineStride] & 0xff;
        int g = rgbSource[row + 1 + y * lineStride] & 0xff;
        int b = rgbSource[row + y * lineStride] & 0xff;
        // Row y of the bottom-up buffer goes to row h-1-y of pixels; with h 240, buffer row 0
        // fills row 239.
        pixels[x + (h - 1 - y) * w] = getColorValue(r, g, b);
        if (rgbDestination != null) {
          rgbDestination[row + y * lineStride] = rgbSource[row + y *
              lineStride];
          rgbDestination[row + 1 + y * lineStride] = rgbSource[row + 1 + y *
              lineStride];
          rgbDestination[row + 2 + y * lineStride] = rgbSource[row + 2 + y *
              lineStride];
        }
      }
    }
  }

  /**
   * Each projected component times 255 must lie within mu ± stdMult·sigma; mu 100, sigma 10 and
   * stdMult 2.2 give 78 to 122. The factor of 255 puts HSB components, which lie in 0–1, on a
   * 0–255 scale.
   */
  boolean isTargetColor(int r, int g, int b) {
    double[] XYrgbData;
    XYrgbData = project2D(r, g, b);
    boolean blueColor = true;
    for (int i = 0; i < dimension; i++) {
      double min = (muValues[i] - stdMult * sigmaValues[i]);
      double max = (muValues[i] + stdMult * sigmaValues[i]);
      if (XYrgbData[i] * 255 < min || XYrgbData[i] * 255 > max) {
        blueColor = false;
      }
    }
    return blueColor;
  }

  public void extractSamples(final ImagePlus imgGray, final Roi selectedArea) {

  }

  /**
   * rgbDestination must be non-null here, unlike in segment.
   */
  public void extractSamples(final byte[] rgbSource, final byte[] rgbDestination,
                             final int[] pixels,
                             final int w, final int h) {
    this.imageWidth = w;
    this.imageHeight = h;
    if (targetSampleWindow == null) {
      initSampleWindow(this.imageWidth, this.imageHeight);
    }
    int lineStride = this.imageWidth * 3;
    // Clearing comes after the window exists, so values has N entries per component.
    clearSamplesAndParameters();

    for (int y = 0; y < this.imageHeight; y++) {
      for (int x = 0; x < this.imageWidth; x++) {
        int row = x * 3;
        int r = rgbSource[row + 2 + y * lineStride] & 0xff;
        int g = rgbSource[row + 1 + y * lineStride] & 0xff;
        int b = rgbSource[row + y * lineStride] & 0xff;
        rgbDestination[row + y * lineStride] = rgbSource[row + y * lineStride];
        rgbDestination[row + 1 + y * lineStride] = rgbSource[row + 1 + y *
            lineStride];
        rgbDestination[row + 2 + y * lineStride] = rgbSource[row + 2 + y *
            lineStride];
        pixels[x + (h - 1 - y) * w] = getColorValue(r, g, b);
      }
    }
  }

  void initSampleWindow() {
    initSampleWindow(imageWidth, imageHeight);
  }

  /**
   * Fractions are multiplied and truncated: a 320×240 image with the defaults gives a 32×24 window
   * at (160,168), so N is 768. With an image size of 0, the window and N are both 0.
   */
  void initSampleWindow(int w, int h) {
    targetSampleWindow = new Rectangle( (int) (w * sampleWindowX),
                                       (int) (h * sampleWindowY),
                                       (int) (w * sampleWindowW),
                                       (int) (h * sampleWindowH));
    N = targetSampleWindow.getSize().width * targetSampleWindow.getSize().height;
    values = new int[dimension][N];
  }

  void clearSamplesAndParameters() {
    nn = 0;
    estimated = false;
    for (int k = 0; k < dimension; k++) {
      muValues[k] = 0;
      sigmaValues[k] = 0;
      for (int i = 0; i < N; i++) {
        values[k][i] = 0;
      }
    }
  }

  /**
   * Values of 4 and up use HSB: 4 is H-S, 5 is H-V and anything higher is S-V. Below 4, 1 is R-G,
   * 2 is R-B and any other value is G-B.
   */
  double[] project2D(int r, int g, int b) {
    double[] XYrgbData = new double[dimension];
    float[] hsb;

    if (which2DSpace >= 4) { // only if HSV space was selected
      hsb = Color.RGBtoHSB(r, g, b, new float[3]);
      if (which2DSpace == 4) {
        XYrgbData[0] = hsb[0];
        XYrgbData[1] = hsb[1];
      }
      else if (which2DSpace == 5) {
        XYrgbData[0] = hsb[0];
        XYrgbData[1] = hsb[2];
      }
      else {
        XYrgbData[0] = hsb[1];
        XYrgbData[1] = hsb[2];
      }
    }
    else {
      if (which2DSpace == 1) {
        XYrgbData[0] = r;
        XYrgbData[1] = g;
      }
      else if (which2DSpace == 2) {
        XYrgbData[0] = r;
        XYrgbData[1] = b;
      }
      else {
        XYrgbData[0] = g;
        XYrgbData[1] = b;
      }
    }
    return XYrgbData;
  }

  /**
   * Each window setter rebuilds the window from the stored image size and discards the collected
   * statistics.
   */
  public void setSampleWindowX(double sampleWindowX) {
    this.sampleWindowX = sampleWindowX;
    initSampleWindow();
    clearSamplesAndParameters();
  }

  public void setSampleWindowY(double sampleWindowY) {
    this.sampleWindowY = sampleWindowY;
    initSampleWindow();
    clearSamplesAndParameters();
  }

  public void setSampleWindowW(double sampleWindowW) {
    this.sampleWindowW = sampleWindowW;
    initSampleWindow();
    clearSamplesAndParameters();
  }

  public void setSampleWindowH(double sampleWindowH) {
    this.sampleWindowH = sampleWindowH;
    initSampleWindow();
    clearSamplesAndParameters();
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

  /**
   * Converts pixel coordinates to fractions of the last known image size, so x 64 on a 320-wide
   * image stores 0.2. If width or height is still 0, the double division gives infinity or NaN.
   */
  public void setSampleWindowParameters(double x, double y, double w, double h) {
    this.sampleWindowX = x / this.imageWidth;
    this.sampleWindowY = y / this.imageHeight;
    this.sampleWindowW = w / this.imageWidth;
    this.sampleWindowH = h / this.imageHeight;

    initSampleWindow();
    clearSamplesAndParameters();
  }

  /**
   * Returns the band multiplier stdMult, not a computed deviation.
   */
  public double getStandardDeviation() {
    return stdMult;
  }

  public void setStandardDeviation(double stdMult) {
    this.stdMult = stdMult;
  }

  public int getWhich2DSpace() {
    return which2DSpace;
  }

  /**
   * Switching space discards statistics gathered in the old space.
   */
  public void setWhich2DSpace(int which2DSpace) {
    this.which2DSpace = which2DSpace;
    initSampleWindow();
    clearSamplesAndParameters();
  }

  /**
   * Only records the size; the window is rebuilt later by a window setter or the first
   * extractSamples.
   */
  public void setImageSize(int w, int h) {
    this.imageWidth = w;
    this.imageHeight = h;
  }

  /**
   * Has no effect in this class.
   */
  public void setThreshold(int threshold) {

  }

  public void setTargetPixelColor(int targetPixelColor) {
    this.targetPixelColor = targetPixelColor;
  }

  public int getTargetPixelColor() {
    return targetPixelColor;
  }

  public void setRemainingPixelColor(int remainingPixelColor) {
    this.remainingPixelColor = remainingPixelColor;
  }

  public int getRemainingPixelColor() {
    return remainingPixelColor;
  }
}
