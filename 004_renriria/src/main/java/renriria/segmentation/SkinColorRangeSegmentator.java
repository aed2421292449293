/*
 * Turns a packed three-byte frame into a pixels array, colouring by a fixed HSB skin test when
 * segment is called and copying colours unchanged in extractSamples; both go through copyPixels,
 * which also copies the frame into rgbDestination when one is given.
 */
package renriria.segmentation;

import ij.gui.Roi;

import java.awt.Color;

/**
 * Marks as skin the pixels whose hue, saturation and brightness (each on 0..255) lie inside fixed
 * ranges; it needs no calibration, so extractSamples only copies the frame.
 */
public class SkinColorRangeSegmentator extends Segmentator {

	// Skin ranges in HSB (0..255): hue 0..50 degrees, saturation 0.23..0.68, brightness 0.35..1
	private int minHue = 0;
	private int maxHue = 35;
	private int minSaturation = 59;
	private int maxSaturation = 173;
	private int minBrightness = 89;
	private int maxBrightness = 255;

	@Override
	public void setThreshold(int threshold) {
		// does nothing
	}

	@Override
	public void segment(byte[] rgbSource, int[] pixels, int width, int height) {
		// A null destination means only pixels is written.
		segment(rgbSource, null, pixels, width, height);
	}

	@Override
	public void segment(byte[] rgbSource, byte[] rgbDestination, int[] pixels,
			int width, int height) {
		if (roi == null) {
			// The roi defaults to the whole first frame and is kept for later frames.
			roi = new Roi(0, 0, width, height);
		}
		copyPixels(rgbSource, rgbDestination, pixels, width, height, true);
	}

	@Override
	public void extractSamples(byte[] rgbSource, byte[] rgbDestination,
			int[] pixels, int width, int height) {
		copyPixels(rgbSource, rgbDestination, pixels, width, height, false);
	}

	// Writes each pixel's colour to pixels (rows flipped), or, when segmenting, the target colour for
	// skin inside the roi and the remaining colour elsewhere; copies the frame to rgbDestination.
	private void copyPixels(byte[] rgbSource, byte[] rgbDestination, int[] pixels,
			int width, int height, boolean segmenting) {
		int lineStride = width * 3;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int offset = x * 3 + y * lineStride;
				// pixels are stored in B, G, R order
				int r = rgbSource[offset + 2] & 0xFF;
				int g = rgbSource[offset + 1] & 0xFF;
				int b = rgbSource[offset] & 0xFF;
				int color = getColorValue(r, g, b);
				if (segmenting) {
					// The roi is tested in the flipped row coordinates used for pixels; when
					// targetPixelColor equals getInvalidColor, skin pixels keep their own colour.
					if (!isSkinColor(r, g, b) || !roi.contains(x, height - 1 - y))
						color = remainingPixelColor;
					else if (targetPixelColor != getInvalidColor())
						color = targetPixelColor;
				}
				// The first source row becomes the last row of pixels.
				pixels[x + (height - 1 - y) * width] = color;
				if (rgbDestination != null) {
					rgbDestination[offset] = rgbSource[offset];
					rgbDestination[offset + 1] = rgbSource[offset + 1];
					rgbDestination[offset + 2] = rgbSource[offset + 2];
				}
			}
		}
	}

	boolean isSkinColor(int r, int g, int b) {
		float[] hsb = Color.RGBtoHSB(r, g, b, new float[3]);
		// Example: RGB (200, 150, 120) gives hue 0.0625, saturation 0.4 and brightness 200/255, so
		// h 15, s 102 and v near 200, all inside the ranges.
		int h = (int) (hsb[0] * 255);
		int s = (int) (hsb[1] * 255);
		int v = (int) (hsb[2] * 255);
		return h >= minHue && h <= maxHue && s >= minSaturation
				&& s <= maxSaturation && v >= minBrightness && v <= maxBrightness;
	}
}
