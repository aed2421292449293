package renriria.segmentation;

import ij.gui.Roi;

/**
 * Base for segmenters. Pixel colors are packed as opaque ARGB ints by getColorValue.
 */
public abstract class Segmentator {

  /**
   * Color of the pixel classified as the desired bird's color.
   */
  protected int targetPixelColor = getInvalidColor();

  /**
   * Color of the pixel which isn't desired.
   */
  protected int remainingPixelColor = 0;

  /**
   * ROI used to delimit the area of the image which will be analyzed during the segmentation's process.
   */
  protected Roi roi = null;

  /**
   * Used to indicate classified pixel in all classes, i.e., not belonging to any class.
   */
  protected int getInvalidColor() {
    // Each -1 becomes 0xFF after the byte cast, so the sentinel is 0xFFFFFFFF, identical to opaque
    // white. It is evaluated from a field initializer, during base construction before subclass
    // fields are set.
    return getColorValue( -1, -1, -1);
  }

  /**
   *
   * @param threshold int
   */
  public abstract void setThreshold(int threshold);

  /**
   *
   * @param rgbSource byte[]
   * @param rgbDestination byte[]
   * @param pixels int[]
   * @param width int
   * @param height int
   */
  public abstract void segment(byte[] rgbSource, byte[] rgbDestination,
                               int[] pixels, int width, int height);

  /**
   *
   * @param rgbSource byte[]
   * @param pixels int[]
   * @param width int
   * @param height int
   */
  public abstract void segment(final byte[] rgbSource, final int[] pixels,
                               final int width, final int height);

  /**
   *
   * @param rgbSource byte[]
   * @param rgbDestination byte[]
   * @param pixels int[]
   * @param width int
   * @param height int
   */
  public abstract void extractSamples(byte[] rgbSource, byte[] rgbDestination,
                                      int[] pixels, int width, int height);

  /**
   * Sets the color of the pixel classified as the desired bird's color.
   * @param targetPixelColor int
   */
  public void setTargetPixelColor(int targetPixelColor) {
    this.targetPixelColor = targetPixelColor;
  }

  /**
   * Sets the color of the pixel classified as the desired bird's color.
   * @param red int
   * @param green int
   * @param blue int
   */
  public void setTargetPixelColor(int red, int green, int blue) {
    this.targetPixelColor = getColorValue(red, green, blue);
  }

  /**
   * Returns the color of the pixel classified as the desired bird's color.
   * @return targetPixelColor int
   */
  public int getTargetPixelColor() {
    return this.targetPixelColor;
  }

  /**
   * Sets the color of the pixel which isn't desired.
   * @param remainingPixelColor int
   */
  public void setRemainingPixelColor(int remainingPixelColor) {
    this.remainingPixelColor = remainingPixelColor;
  }

  /**
   * Sets the color of the pixel which isn't desired.
   * @param red int
   * @param green int
   * @param blue int
   */
  public void setRemainingPixelColor(int red, int green, int blue) {
    this.remainingPixelColor = getColorValue(red, green, blue);
  }

  /**
   * Returns the color of the pixel which isn't desired.
   * @return remainingPixelColor int
   */
  public int getRemainingPixelColor() {
    return this.remainingPixelColor;
  }

  /**
   * Get the int representation of a color through its rgb components.
   * To be able to use the pixels array, the RGB components are rearranged
   * to construct a 24 bit/pixel RGB image with an opaque alpha channel.
   * @param red int
   * @param green int
   * @param blue int
   * @return color int
   */
  public int getColorValue(int red, int green, int blue) {
    //Binary code of ((byte)red & 255) (x) = 00000000 00000000 00000000 RRRRRRRR
    //Binary code of ((byte)green & 255) (y) = 00000000 00000000 00000000 GGGGGGGG
    //Binary code of ((byte)blue & 255) (z) = 00000000 00000000 00000000 BBBBBBBB
    //Binary code of (x le 16) = 00000000 RRRRRRRR 00000000 00000000
    //Binary code of (y le 8) = 00000000 00000000 GGGGGGGG 00000000
    //Binary code of (z) = 00000000 00000000 00000000 BBBBBBBB
    //Binary code of (255 le 24) = 11111111 00000000 00000000 00000000
    //so the result is 11111111 RRRRRRRR GGGGGGGG BBBBBBBB
    return (255 << 24) | ( ( (byte) red & 255) << 16) |
        ( ( (byte) green & 255) << 8) | (byte) blue & 255;
  }

  /**
   * Sets the ROI where the segmentation's process must be applied.
   * @param roi Roi
   */
  public void setRoi(Roi roi) {
    // null makes the byte-based segment methods fall back to a default rectangle.
    this.roi = roi;
  }

  /**
   * Retrieves the ROI where the segmentation's process must be applied.
   * @return roi Roi
   */
  public Roi getRoi() {
    return this.roi;
  }
}
