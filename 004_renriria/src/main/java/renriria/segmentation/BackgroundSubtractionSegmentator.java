/*
 * Classifies pixels as foreground by comparing each pixel's hue, saturation and brightness, scaled
 * to 0..255, with a fixed background model, so that shadows and highlights are not counted as
 * objects. The model is filled by extractSamples from a byte frame or by configureBackground from
 * an image. After that, segment only reads it and never adapts it. isTarget makes the decision:
 * brightness must differ by more than threshold, and a pixel is rejected when its hue and
 * saturation stay close while its brightness ratio falls in the shadow or highlight band.
 * Segmenting does nothing until the model exists.
 */
package renriria.segmentation;

import ij.gui.Roi;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class BackgroundSubtractionSegmentator extends Segmentator {

    /**
     * Holds three doubles per pixel (H, S and B times 255) at byte-buffer offset uMult3 +
     * v*3*width. Unlike pixels, its rows are not flipped. It stays null until a seeding call
     * allocates it.
     */
    private double[] backgroundModel = null;
    int dimension = 2;
    int which2DSpace = 4;

    /**
     * alpha and beta bound the brightness ratio of pixel to background: [0.65, 0.95] counts as
     * shadow and [1/0.95, 1/0.65], about [1.053, 1.538], counts as highlight.
     */
    private double alpha = 0.65;
    private double beta = 0.95;
    private double objectAtualization = 0.01;
    private double backgroundAtualization = 0.6;

    /**
     * Scratch results that each isTarget call overwrites; they carry nothing from one pixel to the
     * next.
     */
    private boolean isShadow;
    private boolean isHighLight;
    private boolean isObject;
    /**
     * Tolerance on the 0..255 scale, used by isTarget for the hue, saturation and brightness
     * differences. A change takes effect on the next pixel tested.
     */
    private int threshold = 20;

    @Override
    public void setThreshold(int threshold) {
        this.threshold = threshold;
        System.out.println("Threshold mudou para = " + threshold);
    }

    public int getThreshold() {
        return threshold;
    }

    @Override
    public void extractSamples(byte[] src, byte[] dst, int[] pixels, int width, int height) {
        final int widthByteRGB = 3 * width;

        if (backgroundModel == null) {
            backgroundModel = new double[width*height*3];
        }

        for (int v = 0; v < height; v++) {
            for (int u = 0; u < width; u++) {
                int uMult3 = u*3;
                int iM2 = u + (height-1 -v) * width;

                // Bytes are B, G, R for each pixel, so offset 2 is red.
                int r = src[uMult3 + 2 + v * widthByteRGB] & 0xff;
                int g = src[uMult3 + 1 + v * widthByteRGB] & 0xff;
                int b = src[uMult3 + v * widthByteRGB] & 0xff;

                float[] hsb = new float[3];
                hsb = Color.RGBtoHSB(r, g, b, hsb);

                // background stores H, S, B scaled to 0..255
                backgroundModel[(uMult3 + v * widthByteRGB)] =(double)(hsb[0] * 255);
                backgroundModel[(uMult3 + 1 + v * widthByteRGB)] =(double)(hsb[1] * 255);
                backgroundModel[(uMult3 + 2 + v * widthByteRGB)] =(double)(hsb[2] * 255);
                // pixels is written at the flipped row iM2, while the model uses the unflipped
                // byte offset.
                pixels[iM2] = getColorValue(r, g, b);

                // The frame is copied to dst unchanged, so dst must be non-null here.
                dst[uMult3 + v * widthByteRGB] = src[uMult3 + v * widthByteRGB];
                dst[uMult3 + 1 + v * widthByteRGB] = src[uMult3 + 1 + v * widthByteRGB];
                dst[uMult3 + 2 + v * widthByteRGB] = src[uMult3 + 2 + v * widthByteRGB];
            }
        }
    }

    /**
     * getRGB row v is stored at the offset of byte-buffer row height-1-v, so both ways of loading
     * the background give one layout.
     */
    public void configureBackground(BufferedImage backgroundImage) {
        final int widthByteRGB = 3 * backgroundImage.getWidth();

        if (backgroundModel == null) {
            backgroundModel = new double[backgroundImage.getWidth()*backgroundImage.getHeight()*3];
        }



        for (int v = 0; v < backgroundImage.getHeight(); v++) {
            for (int u = 0; u < backgroundImage.getWidth(); u++) {
                int uMult3 = u*3;
                int iM2 = u + (backgroundImage.getHeight()-1 - v) * backgroundImage.getWidth();

                Color color = new Color(backgroundImage.getRGB(u, backgroundImage.getHeight()-1 - v));
                float[] hsb = new float[3];
                hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);

                backgroundModel[(uMult3 + v * widthByteRGB)] = (double)(hsb[0] * 255);
                backgroundModel[(uMult3 + 1 + v*widthByteRGB)] = (double)(hsb[1] * 255);
                backgroundModel[(uMult3 + 2 + v*widthByteRGB)] = (double)(hsb[2] * 255);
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
        int inside = 0;
       // Without a model there is nothing to compare against, so pixels is left unchanged.
       if( backgroundModel == null ) {
           System.out.println("Alterne para o modo de calibra\ufffd\ufffdo e colete imagem do fundo");
           return;
       }
       // A missing roi defaults to the full frame and stays set for later calls.
       if (roi == null ) {
           roi = new Roi(0, 0, width, height);
       }

        for (int v = 0; v < height; v++) {
            for (int u = 0; u < width; u++) {
                int uMult3 = u*3;
                int iM2 = u + (height-1 -v) * width;
                int iM3 = uMult3 + v * widthByteRGB;
                int iM31 = uMult3 + 1 + v * widthByteRGB;
                int iM32 = uMult3 + 2 + v * widthByteRGB;

                int r = src[iM32] & 0xff;
                int g = src[iM31] & 0xff;
                int b = src[iM3] & 0xff;

                float[] hsb = new float[3];
                hsb = Color.RGBtoHSB(r, g, b, hsb);

                // Every pixel is written. Inside the roi it becomes the target color, or its own
                // color when the target is the invalid color; otherwise it becomes
                // remainingPixelColor.
                if (roi.contains(u, height-1-v)) {
                    inside++;
                    // isTarget receives the stored H, S and B in that order.
                    if (isTarget(hsb, backgroundModel[iM3], backgroundModel[iM31], backgroundModel[iM32]) ) {
                        if (targetPixelColor == getInvalidColor()) {
                            pixels[(u + (height-1 - v)*width)] = getColorValue(r, g, b);
                        } else {
                            pixels[(u + (height-1 - v)*width)] = targetPixelColor;
                        }
                    } else {
                        pixels[(u + (height-1 - v)*width)] = remainingPixelColor;
                    }
                } else {
                    pixels[u + (height-1 - v) * width] = remainingPixelColor;
                }

                if (dst != null) {
                    dst[iM3] = src[iM3];
                    dst[iM31] = src[iM31];
                    dst[iM32] = src[iM32];
                }
            }
        }

    }

    public void segment(BufferedImage src) {
        final int width = src.getWidth();
        final int height = src.getHeight();

        final int white = (new Color(255, 255, 255)).getRGB();
        final int widthByteRGB = 3 * width;

        if (backgroundModel == null) {
            System.out.println("Alterne para o modo de calibra\ufffd\ufffdo e colete imagem do fundo");
            return;
        }
        // The roi is reset to the whole image on every call here.
        roi = new Roi(0, 0, width, height);

        for (int v = 0; v < height; v++) {
            for (int u = 0; u < width; u++) {
                Color color = new Color(src.getRGB(u, v));
                float[] hsb = new float[3];
                hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);
                int uMult3 = u*3;

                // Model row height-1-v is read for image row v, which is where configureBackground
                // stored getRGB row v. Non-targets, including shadows and highlights, become
                // white.
                if (!(isTarget(hsb, backgroundModel[uMult3 + (height-1 - v)*widthByteRGB], backgroundModel[1 + uMult3 + (height-1 - v)*widthByteRGB], backgroundModel[2 + uMult3 + (height-1 - v)*widthByteRGB]))) {
                    src.setRGB(u, v, white);
                } else {
                    src.setRGB(u, v, targetPixelColor);
                }
            }
        }
    }

    // Object if brightness differs from the background and the pixel is neither a shadow nor a highlight
    private boolean isTarget(float[] hsb, double backgroundRed, double backgroundGreen, double backgroundBlue) {
        // ratioV is pixel brightness divided by background brightness, both on 0..255. A black
        // background gives Infinity, or NaN for a black pixel, and both fail the band tests.
        double ratioV = (double) hsb[2] *255 / (double) backgroundBlue;
        double deltaS = Math.abs( (hsb[1] *255) - backgroundGreen);
        double deltaH = Math.abs( (hsb[0] *255) - backgroundRed);

        // Shadow and highlight are considered only when hue and saturation each stay within
        // threshold.
        if ((deltaS <= threshold) && (deltaH <= threshold)) {
            if ((ratioV >= alpha) && (ratioV <= beta)) {
                isShadow = true;
            } else {
                isShadow = false;
            }

            if ((ratioV >= (1 / beta)) && (ratioV <= (1 / alpha))) {
                isHighLight = true;
            } else {
                isHighLight = false;
            }
        } else {
            isShadow = false;
            isHighLight = false;
        }

        // The test is strictly greater, so a brightness difference equal to threshold is not an
        // object. Example: background B 200 and pixel B 150 with close hue and saturation give
        // ratio 0.75 and difference 50. isObject and isShadow are then both true, and the pixel is
        // rejected.
        if (Math.abs((hsb[2] *255) - backgroundBlue) > threshold) {
            isObject = true;
        } else {
            isObject = false;
        }

        // The result is true only for an object that is neither a shadow nor a highlight.
        if (isObject) {
            if (!isShadow && !isHighLight) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
