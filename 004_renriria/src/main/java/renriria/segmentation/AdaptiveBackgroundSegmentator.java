/*
 * Separates moving objects from a learned background by comparing each pixel's luminance (weights
 * 0.299, 0.587, 0.114) with a background model and a per-pixel threshold. The model is seeded
 * either from a byte frame by extractSamples or from an image by configureBackground, and both
 * store image row v at model row height-1-v. Each segment call marks pixels whose luminance
 * difference reaches that pixel's threshold. For pixels that stay below it, segment blends the
 * frame into the model and pulls the threshold toward five times the difference. Segmenting does
 * nothing until a seeding call has allocated the model.
 */
package renriria.segmentation;

import ij.gui.Roi;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;

public class AdaptiveBackgroundSegmentator extends Segmentator {

    /**
     * Holds one luminance value (0..255) per pixel, indexed u + (height-1-v)*width. It stays null
     * until a seeding call allocates it together with thresholdVector, and later calls reuse
     * arrays of that first size.
     */
    private int[] backgroundModel = null;

    /**
     * Starting value copied into every per-pixel threshold when the arrays are allocated or when
     * setThreshold is called.
     */
    private int threshold = 20;
    /**
     * Per-pixel thresholds with the same indexing as backgroundModel; each one adapts on its own
     * in segment.
     */
    private int[] thresholdVector;
    private double alpha = 0.5;
    /**
     * Blend weight: a background pixel moves toward its new luminance by this fraction, and its
     * threshold keeps this fraction of its old value.
     */
    private double beta = 0.09;
    private double y = 5;

    @Override
    public void setThreshold(int threshold) {
        this.threshold = threshold;
        // Overwrites every adapted per-pixel threshold, so earlier adaptation is lost. Before the
        // first seeding call, only the starting value changes.
        if (thresholdVector != null)
            Arrays.fill(thresholdVector, threshold);
        System.out.println("Threshold mudou para = " + threshold);
    }

    public int getThreshold() {
        return threshold;
    }

    @Override
    public void extractSamples(byte[] src, byte[] dst, int[] pixels, int width, int height) {
        final int widthByteRGB = 3 * width;

        if (backgroundModel == null) {
            thresholdVector = new int[width*height];
            Arrays.fill(thresholdVector, threshold);
            backgroundModel = new int[width*height];
        }


        for (int v = 0; v < height; v++) {
            for (int u = 0; u < width; u++) {
                int uMult3 = u*3;
                // Bytes are read as B, G, R for each pixel, so offset 2 gets the red weight 0.299
                // and offset 0 gets the blue weight 0.114.
                int d = src[uMult3 + 2 + v * widthByteRGB] & 0xff;
                int e = src[uMult3 + 1 + v * widthByteRGB] & 0xff;
                int f = src[uMult3 + v * widthByteRGB] & 0xff;

                // background stores luminance, rows flipped vertically
                backgroundModel[u + (height-1 - v) * width] = ((int) (((double) d * 0.299) + ((double) e * 0.587) + ((double) f * 0.114))) & 0xff;

                pixels[u + (height-1 - v) * width] = getColorValue(d, e, f);

                // The frame is copied to dst unchanged, so dst must be non-null here, unlike in
                // segment.
                dst[uMult3 + v * widthByteRGB] = src[uMult3 + v * widthByteRGB];
                dst[uMult3 + 1 + v * widthByteRGB] = src[uMult3 + 1 + v * widthByteRGB];
                dst[uMult3 + 2 + v * widthByteRGB] = src[uMult3 + 2 + v * widthByteRGB];
            }
        }
    }

    public void configureBackground(BufferedImage backgroundImage) {
        if (backgroundModel == null) {
            thresholdVector = new int[backgroundImage.getWidth()*backgroundImage.getHeight()];
            Arrays.fill(thresholdVector, threshold);
            backgroundModel = new int[backgroundImage.getWidth()*backgroundImage.getHeight()];
        }
        for (int y = 0; y < backgroundImage.getHeight(); y++) {
            for (int x = 0; x < backgroundImage.getWidth(); x++) {

                // No & 0xff is applied here; because the weights sum to 1, the result already
                // stays within 0..255.
                Color color = new Color(backgroundImage.getRGB(x,y));
                backgroundModel[x + (backgroundImage.getHeight()-1 - y) * backgroundImage.getWidth()] = (int) ((((double) color.getRed() * 0.299) + ((double) color.getGreen() * 0.587) + ((double) color.getBlue() * 0.114)));

            }
        }
    }

    @Override
    public void segment(byte[] src, int[] pixels, int width, int height) {
        segment(src, null, pixels, width, height);
    }

    @Override
    public void segment(byte[] src, byte[] dst, int[] pixels, int width, int height) {
        final int widthByteRGB = 3 * width;
        // Without a seeded model there is nothing to compare against, so the frame and pixels are
        // left untouched.
        if( backgroundModel == null ) {
            System.out.println("Alterne para o modo de calibra\ufffd\ufffdo e colete imagem do fundo");
            return;
        }
        // A missing region of interest defaults to the full frame and stays set for later calls.
        if (roi == null ) {
            System.out.println("Roi nula");
            roi = new Roi(0, 0, width, height);
        }

        for (int v = 0; v < height; v++) {
            for (int u = 0; u < width; u++) {
                int uMult3 = u*3;
                int d = src[uMult3 + 2 + v * widthByteRGB] & 0xff;
                int e = src[uMult3 + 1 + v * widthByteRGB] & 0xff;
                int f = src[uMult3 + v * widthByteRGB] & 0xff;
                int im = (((int) (((double) d * 0.299) + ((double) e * 0.587) + ((double) f * 0.114))) & 0xff);
                int iM2 = u + (height-1 -v) * width;
                int deltaVectorValue = Math.abs(im - backgroundModel[iM2]);
                // The roi is tested with the flipped row, matching the pixels layout. Background
                // pixels and pixels outside the roi are not written, so pixels keeps its earlier
                // values there.
                if (deltaVectorValue >= thresholdVector[iM2] && roi.contains(u, height-1 - v)) {
                    // When the invalid color is the target, the pixel's own color is shown instead
                    // of a fixed marker.
                    if (targetPixelColor == getInvalidColor()) {
                        pixels[u + (height-1 - v) * width] = getColorValue(d, e, f);
                    } else {
                        pixels[u + (height-1 - v) * width] = targetPixelColor;
                    }
                }
                // Only background pixels adapt, whether or not they lie inside the roi. Example
                // with beta 0.09: background 100 and luminance 110 give 0.91*100 + 0.09*110 =
                // 100.9, truncated to 100.
                if (deltaVectorValue < thresholdVector[iM2]) {
                    // adapt background and per-pixel threshold
                    backgroundModel[iM2] = (int)((1 - beta) * backgroundModel[iM2] + beta *im);
                    int t =5*deltaVectorValue;
                    // The threshold moves toward five times the difference. Threshold 20 with
                    // difference 10 gives 0.09*20 + 0.91*50 = 47.
                    thresholdVector[iM2] = (int)(beta * thresholdVector[iM2] + (1 - beta) * t );

                }

                if (dst != null) {
                    dst[uMult3 + v * widthByteRGB] = src[uMult3 + v * widthByteRGB];
                    dst[uMult3 + 1 + v * widthByteRGB] = src[uMult3 + 1 + v * widthByteRGB];
                    dst[uMult3 + 2 + v * widthByteRGB] = src[uMult3 + 2 + v * widthByteRGB];
                }
            }
        }
    }

    /**
     * Runs the same test on an image in place: background pixels become white, foreground pixels
     * become targetPixelColor, and the model adapts as in the byte-buffer version.
     */
    public void segment(BufferedImage src) {
        final int width = src.getWidth();
        final int height = src.getHeight();

        final int white = (new Color(255, 255, 255)).getRGB();
        final int widthByteRGB = 3 * width;

        if( backgroundModel == null ) {
            System.out.println("Alterne para o modo de calibra\ufffd\ufffdo e colete imagem do fundo");
            return;
        }
        // The roi is reset to the whole image on every call here, replacing any earlier region.
        roi = new Roi(0, 0, width, height);

        for (int v = 0; v < height; v++) {
            for (int u = 0; u < width; u++) {
                Color color = new Color(src.getRGB(u, v));

                int im = (int) (((double) color.getRed() * 0.299) + ((double) color.getGreen() * 0.587) + ((double) color.getBlue() * 0.114));
                // Image row v maps to model row height-1-v, the same mapping configureBackground
                // uses.
                int iM2 = u + (height-1 -v) * width;
                int deltaVectorValue = Math.abs(im - backgroundModel[iM2]);
                if (deltaVectorValue < thresholdVector[iM2]) {
                    backgroundModel[iM2] = (int)((1 - beta) * backgroundModel[iM2] + beta *im);
                    int t =5*deltaVectorValue;
                    thresholdVector[iM2] = (int)(beta * thresholdVector[iM2] + (1 - beta) * t );
                    src.setRGB(u, v, white);
                } else {
                    src.setRGB(u, v, targetPixelColor);
                }
            }
        }
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public double getAlpha() {
        return alpha;
    }

    public void setBeta(double beta) {
        this.beta = beta;
    }

    public double getBeta() {
        return beta;
    }
}
