/*
 * Classifies pixels of a packed BGR frame as target or background using two trained learners, one
 * fed two colour components and one fed pixel coordinates. extractSamples walks the frame and
 * sends each pixel inside sampleTarget to collectSample, which labels it with nextSampleClass and
 * hands its features to the colour or position ARFF updater chosen by kind, while the window is
 * darkened in the output. segment then asks isTargetColor about every pixel and paints targets and
 * background into pixels and rgbDestination. setClassifier must run, as the constructor does,
 * before any sampling or segmenting, because it creates the learners and updaters every other path
 * uses; type must be set before it because it fixes the colour attribute names.
 */
package renriria.segmentation;

import ij.gui.Roi;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import renriria.segmentation.MachineLearning.Learner;
import renriria.segmentation.MachineLearning.SegmentatorUpdater;

/**
 * Builds on Segmentator, reusing its roi, targetPixelColor, remainingPixelColor and getColorValue.
 */
public class MachineLearningSegmentator extends Segmentator {

    /**
     * Learner for colour features; setClassifier replaces it and initialises it from the colour
     * updater's file.
     */
    private Learner learnerColors;
    private Learner learnerPositions;

    /**
     * Updaters receive labelled samples from collectSample, the colour one when kind is 0 and the
     * position one otherwise.
     */
    private SegmentatorUpdater updaterColors;
    private SegmentatorUpdater updaterPositions;

    /**
     * sampleTarget starts as (-1,-1,-1,-1), which sampleTargetConfigured treats as unset.
     * secondTreeBounds starts the same way, and its negative size makes Rectangle.contains reject
     * every point, so the second rule in isTargetColor stays off until extractSamples copies a
     * window into it.
     */
    private Rectangle sampleTarget;
    private Rectangle secondTreeBounds;

    /**
     * Label written with each sample, starting at 1; the value 2 makes collectSample print
     * classifications instead of recording.
     */
    private int nextSampleClass;

    private double[] valuesColors;
    private double[] valuesPositions;

    /**
     * Picks the two colour components: 0 R-G, 1 R-B, 2 G-B, 3 H-S, 4 H-V, 5 S-V; initNames and
     * getValues both read it.
     */
    private int type;

    /**
     * 0 collects colour features, any other value collects positions.
     */
    private int kind;

    /**
     * 0 tests only the colour learner, 1 only the position learner, and any other value (2 by
     * default) the colour learner plus a fixed threshold rule.
     */
    private int classify;

    private int classifier = 0;

    private LinkedList forcedTargets;

    private String[] optionClassifier;

    private String[] namesColors = {"R", "B"};
    private String[] namesPositions = {"X", "Y"};

    /**
     * ARFF paths built from the constructor's path prefix.
     */
    private String colorsArff;
    private String positionsArff;

    /**
     * Replaces namesColors with the names for the current type, but only when kind is 0; a type
     * outside 0–5 leaves both entries null. setClassifier calls it before building updaters so the
     * attribute names match what getValues produces.
     */
    public void initNames(int kind) {
        if (kind == 0) {
            namesColors = new String[2];
            if (type == 0) {
                namesColors[0] = "R";
                namesColors[1] = "G";
            } else if (type == 1) {
                namesColors[0] = "R";
                namesColors[1] = "B";
            } else if (type == 2) {
                namesColors[0] = "G";
                namesColors[1] = "B";
            } else if (type == 3) {
                namesColors[0] = "H";
                namesColors[1] = "S";
            } else if (type == 4) {
                namesColors[0] = "H";
                namesColors[1] = "V";
            } else if (type == 5) {
                namesColors[0] = "S";
                namesColors[1] = "V";
            }
        }
    }

    public MachineLearningSegmentator() {
        this("");
    }

    /**
     * colorsArff, positionsArff and type are set before setClassifier because it reads all three
     * to build the updaters and their attribute names.
     */
    public MachineLearningSegmentator(String path, int classifier, int type) {
        colorsArff = path + "segmentationColors" + ".arff";
        positionsArff = path + "segmentationPositions" + ".arff";

        nextSampleClass = 1;

        // Both feature buffers get length 2 from the default name arrays.
        valuesColors = new double[namesColors.length];
        valuesPositions = new double[namesPositions.length];

        this.type = type;
        setClassifier(classifier);

        sampleTarget = new Rectangle( -1, -1, -1, -1);
        secondTreeBounds = new Rectangle( -1, -1, -1, -1);

        classify = 2;

        forcedTargets = new LinkedList();

        kind = 0;
    }

    public MachineLearningSegmentator(String path, int classifier) {
        this(path, classifier, 0);
    }

    public MachineLearningSegmentator(String path) {
        this(path, 1);
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public int getClassify() {
        return classify;
    }

    public void setSampleKind(int sampleClass) {
        nextSampleClass = sampleClass;
    }

    public int getSampleKind() {
        return nextSampleClass;
    }

    /**
     * filename is ignored; only the window is set.
     */
    public void setSampleTarget(String filename, int x, int y, int w, int h) {
        setSampleWindowParameters(x, y, w, h);
    }

    private boolean sampleTargetConfigured() {
        return sampleTarget.x != -1 && sampleTarget.y != -1
            && sampleTarget.width != -1 && sampleTarget.height != -1;
    }

    /**
     * Expects rgbSource and rgbDestination of width*height*3 bytes and pixels of width*height
     * ints; with no window configured it returns without touching any buffer.
     */
    public void extractSamples(byte[] rgbSource, byte[] rgbDestination,
                               int[] pixels, int width, int height) {
        int lineStride = width * 3;
        double h = 0, s = 0, b = 0, v = 0;

        if (!sampleTargetConfigured()) {
            System.out.println("N\ufffdo existe um alvo configurado para extrair a amostra!");
            return;
        }

        // This copies the current window, so later setSampleWindow* calls do not move
        // secondTreeBounds. No samples are collected on this path.
        if (kind == 1 && nextSampleClass == 2) {
            secondTreeBounds = new Rectangle(sampleTarget);
            return;
        }

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The source is packed 3 bytes per pixel in B, G, R order. Rows run bottom-up,
                // while pixels[] is filled top-down, as displayed.
                int row = x * 3;

                int r = rgbSource[row + 2 + y * lineStride] & 0xff;
                int g = rgbSource[row + 1 + y * lineStride] & 0xff;
                int bb = rgbSource[row + y * lineStride] & 0xff;

                // Containment uses the buffer's own row, so the window is in bottom-up
                // coordinates, unlike the display-oriented pixels index.
                if (sampleTarget.contains(x, y)) {
                    collectSample(r, g, bb, x, y);
                    // Subtracting 30 marks the window in the output; byte arithmetic wraps, so a
                    // byte of 10 becomes 236.
                    rgbDestination[row + y * lineStride] = (byte) (rgbSource[row + y * lineStride] - 30);
                    rgbDestination[row + 1 + y * lineStride] = (byte) (rgbSource[row + 1 + y * lineStride] - 30);
                    rgbDestination[row + 2 + y * lineStride] = (byte) (rgbSource[row + 2 + y * lineStride] - 30);
                    // Adding 30 to the packed int raises blue, and above 225 it carries into
                    // green: blue 240 gives blue 14 and green one higher.
                    pixels[x + (height - 1 - y) * width] = getColorValue(r, g, bb) + 30;
                } else {
                    rgbDestination[row + y * lineStride] = rgbSource[row + y * lineStride];
                    rgbDestination[row + 1 + y * lineStride] = rgbSource[row + 1 + y * lineStride];
                    rgbDestination[row + 2 + y * lineStride] = rgbSource[row + 2 + y * lineStride];
                    pixels[x + (height - 1 - y) * width] = getColorValue(r, g, bb);
                }
            }
        }
    }

    /**
     * Records every pixel of the image, with no window check, under the current label and kind;
     * here y is the image's top-down row.
     */
    public void collectSamples(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        double h = 0, s = 0, b = 0, v = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Color color = new Color(image.getRGB(x, y));
                collectSample(color.getRed(),
                              color.getGreen(),
                              color.getBlue(), x, y);
            }
        }
    }

    /**
     * Any label other than 2 is recorded as its decimal text.
     */
    private void collectSample(int r, int g, int b, int x, int y) {
        if (nextSampleClass == 2) {
            System.out.println(isTargetColor(r, g, b, x, y));
        } else if (kind == 0) {
            updaterColors.update(String.valueOf(nextSampleClass),
                                 getValues(r, g, b, x, y));
        } else {
            updaterPositions.update(String.valueOf(nextSampleClass),
                                    getValues(r, g, b, x, y));
        }
    }

    public void removeArffs() {
        updaterColors.removeArff();
        updaterPositions.removeArff();
    }

    /**
     * Mutates the existing Rectangle rather than replacing it.
     */
    public void setSampleWindowParameters(int x, int y, int w, int h) {
        // A window counts as configured only once all four fields differ from -1.
        sampleTarget.x = x;
        sampleTarget.y = y;
        sampleTarget.width = w;
        sampleTarget.height = h;
    }

    /**
     * Values are truncated toward zero, so 10.9 becomes 10.
     */
    public void setSampleWindowParameters(double x, double y, double w,
                                          double h) {
        setSampleWindowParameters((int) x, (int) y, (int) w, (int) h);
    }

    /**
     * Single-field setters change the shared rectangle in place; secondTreeBounds does not follow
     * because extractSamples copies it.
     */
    public void setSampleWindowX(int x) {
        sampleTarget.x = x;
    }

    public void setSampleWindowY(int y) {
        sampleTarget.y = y;
    }

    public void setSampleWindowW(int w) {
        sampleTarget.width = w;
    }

    public void setSampleWindowH(int h) {
        sampleTarget.height = h;
    }

    public int getSampleWindowX() {
        return sampleTarget.x;
    }

    public int getSampleWindowY() {
        return sampleTarget.y;
    }

    public int getSampleWindowW() {
        return sampleTarget.width;
    }

    public int getSampleWindowH() {
        return sampleTarget.height;
    }

    /**
     * The segmentation.
     * @param rgbSource byte[]
     * @param pixels int[]
     * @param width int
     * @param height int
     */
    public void segment(byte[] rgbSource, int[] pixels, int width, int height) {
        // A null destination makes segment write only pixels.
        segment(rgbSource, null, pixels, width, height);
    }

    public void segment(byte[] rgbSource, byte[] rgbDestination, int[] pixels,
                        int width, int height) {
        int lineStride = width * 3;

        // Without a ROI the whole frame is used, and that ROI is kept for later calls.
        if (roi == null) {
            System.out.println("Roi nula");
            roi = new Roi(0, 0, width, height);
        }

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int row = x * 3;

                int r = rgbSource[row + 2 + y * lineStride] & 0xff;
                int g = rgbSource[row + 1 + y * lineStride] & 0xff;
                int b = rgbSource[row + y * lineStride] & 0xff;

                // isTargetColor runs first for every pixel, even outside the ROI; the ROI test
                // uses the flipped row, so the ROI is in display coordinates.
                if (isTargetColor(r, g, b, x, y) && roi.contains(x, height - 1 - y)) {
                    // getInvalidColor is getColorValue(-1,-1,-1), which is 0xFFFFFFFF. While
                    // targetPixelColor keeps that default, target pixels keep their own colour,
                    // and an explicit opaque-white target behaves the same way.
                    if (targetPixelColor == getInvalidColor()) {
                        pixels[x + (height - 1 - y) * width] = getColorValue(r,
                                g, b);
                    } else {
                        pixels[x + (height - 1 - y) * width] = targetPixelColor;
                    }

                    if (rgbDestination != null) {
                        rgbDestination[row + y * lineStride] = rgbSource[row +
                                y * lineStride];
                        rgbDestination[row + 1 + y * lineStride] = rgbSource[row +
                                1 + y * lineStride];
                        rgbDestination[row + 2 + y * lineStride] = rgbSource[row +
                                2 + y * lineStride];
                    }
                } else {
                    // Background pixels, and target pixels outside the ROI, get
                    // remainingPixelColor and a black destination pixel.
                    pixels[x + (height - 1 - y) * width] = remainingPixelColor;

                    if (rgbDestination != null) {
                        rgbDestination[row + y * lineStride] = 0;
                        rgbDestination[row + 1 + y * lineStride] = 0;
                        rgbDestination[row + 2 + y * lineStride] = 0;
                    }
                }
            }
        }
    }

    /**
     * Works in place on a top-down image and replaces any ROI with the full image, though this
     * path never tests the ROI.
     */
    public void segment(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();

        int white = new Color(255, 255, 255).getRGB();

        roi = new Roi(0, 0, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Color color = new Color(image.getRGB(x, y));

                if (!isTargetColor(color.getRed(),
                                   color.getGreen(),
                                   color.getBlue(), x, y)) {
                    // With the default targetPixelColor of 0xFFFFFFFF, both branches write white.
                    image.setRGB(x, y, white);
                } else {
                    image.setRGB(x, y, targetPixelColor);
                }
            }
        }
    }

    private double[] getValues(int r, int g, int b, int x, int y) {
        return getValues(r, g, b, x, y, kind);
    }

    /**
     * Every call overwrites and returns the same field array, so a result holds only until the
     * next call. HSB components lie in 0–1 and RGB ones in 0–255. A type outside 0–5 leaves the
     * previous values in place.
     */
    private double[] getValues(int r, int g, int b, int x, int y, int kind) {
        float hsv[] = Color.RGBtoHSB(r, g, b, null);

        initNames(kind);

        if (kind == 0) {
            if (type == 0) {
                valuesColors[0] = r;
                valuesColors[1] = g;
            } else if (type == 1) {
                valuesColors[0] = r;
                valuesColors[1] = b;
            } else if (type == 2) {
                valuesColors[0] = g;
                valuesColors[1] = b;
            } else if (type == 3) {
                valuesColors[0] = hsv[0];
                valuesColors[1] = hsv[1];
            } else if (type == 4) {
                valuesColors[0] = hsv[0];
                valuesColors[1] = hsv[2];
            } else if (type == 5) {
                valuesColors[0] = hsv[1];
                valuesColors[1] = hsv[2];
            }
            return valuesColors;
        } else {
            valuesPositions[0] = x;
            valuesPositions[1] = y;
            return valuesPositions;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * A pixel is a target only when getFocus returns 2, because pred is getFocus minus 1 compared
     * with 1.
     */
    private boolean isTargetColor(int r, int g, int b, int x, int y) {
        boolean firstTree;
        boolean secondTree = false;
        int pred;

        if (classify == 0) {
            pred = learnerColors.getFocus(getValues(r, g, b, x, y, 0)) -
                   1;
            return pred == 1;
        } else if (classify == 1) {
            pred = learnerPositions.getFocus(getValues(r, g, b, x, y, 1)) -
                   1;
            return pred == 1;
        } else {
            pred = learnerColors.getFocus(getValues(r, g, b, x, y, 0)) -
                   1;
            firstTree = pred == 1;

            // The fixed rule only rescues pixels the colour learner rejected, and only inside
            // secondTreeBounds, which uses buffer coordinates. For example, b 20 and g 30 passes,
            // b 20 and g 50 fails, and b 30 fails whatever g is.
            if (!firstTree && secondTreeBounds.contains(x, y)) {
                if (b < 24 && (g < 38 || g > 62)) {
                    secondTree = true;
                }
            }

            return firstTree || secondTree;
        }
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    /**
     * Discards both learners and rebuilds them with the new classifier index. It then recreates
     * the updaters so the colour attributes follow the current type, and initialises each learner
     * from its updater's file.
     */
    public void setClassifier(int classifier) {
        learnerColors = new Learner();
        learnerPositions = new Learner();

        this.classifier = classifier;

        learnerColors.setUseClassifier(classifier);
        learnerPositions.setUseClassifier(classifier);

        initNames(0);

        updaterColors = new SegmentatorUpdater(colorsArff, "Colors", namesColors);
        updaterPositions = new SegmentatorUpdater(positionsArff, "Positions", namesPositions);

        learnerColors.init(updaterColors.getFileName());
        learnerPositions.init(updaterPositions.getFileName());
    }

    public int getClassifier() {
        return classifier;
    }

    /**
     * Options are applied before the learners are re-initialised from freshly built updaters;
     * namesColors is reused as initNames last left it.
     */
    public void setOptionClassifier(String[] optionClassifier) {
        this.optionClassifier = optionClassifier;

        learnerColors.setOption(optionClassifier);
        learnerPositions.setOption(optionClassifier);

        updaterColors = new SegmentatorUpdater(colorsArff, "Colors", namesColors);
        updaterPositions = new SegmentatorUpdater(positionsArff, "Positions", namesPositions);
        learnerColors.init(updaterColors.getFileName());
        learnerPositions.init(updaterPositions.getFileName());
    }

    public String[] getOptionClassifier() {
        return optionClassifier;
    }

    /**
     * Both setters have no effect in this class.
     */
    public void setThreshold(int threshold) {

    }

    public void setImageSize(int w, int h) {

    }
}
