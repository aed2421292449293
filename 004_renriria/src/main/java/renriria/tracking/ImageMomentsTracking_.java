/*
 * An ImageJ filter for 8-bit grayscale stacks that finds each slice's zero-valued pixels, skipping
 * a five-pixel border. It makes two passes over the same area. The first pass sums coordinates and
 * counts hits to get the centroid. The second sums absolute distances from that centroid. When no
 * pixel is zero it sets no ROI and prints an error number shared by all instances.
 */
package renriria.tracking;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.Rectangle;

// Sets an ROI around the centroid of the zero-valued pixels, sized by their mean deviation.

public class ImageMomentsTracking_ implements PlugInFilter {
    private int ignoreMargin = 5;
    private static int erros = 0;
    private double stdMult = 3;

    ImagePlus imp; // ImagePlus object

    public int setup(String arg, ImagePlus imp) {
        this.imp = imp;

        if (arg.equals("about")) {
            showAbout();
            return DONE;
        }
        return DOES_8G + DOES_STACKS + SUPPORTS_MASKING;
    }

    public void run(ImageProcessor ip) {
        ip.resetRoi();
        // resetRoi makes the rectangle the full image with x and y at zero, so the loop limits
        // below stay inside the image minus the margin.
        Rectangle roi = ip.getRoi();
        double x = 0, y = 0, varx = 0, vary = 0;
        int count = 0;

        for (int i = roi.x + ignoreMargin; i < roi.width - ignoreMargin; i++) {
            for (int j = roi.y + ignoreMargin; j < roi.height - ignoreMargin; j++) {
                if (ip.getPixel(i, j) == 0) {
                    x += i;
                    y += j;
                    count++;
                }
            }
        }

        if (count != 0) {
            x /= count;
            y /= count;

            for (int i = roi.x + ignoreMargin; i < roi.width - ignoreMargin; i++) {
                for (int j = roi.y + ignoreMargin; j < roi.height - ignoreMargin; j++) {
                    if (ip.getPixel(i, j) == 0) {
                        varx += Math.abs(i - x);
                        vary += Math.abs(j - y);
                    }
                }
            }
            // For zero pixels at x=10, 12 and 14, the mean is 12 and the deviations sum to 4.
            // Dividing by count-1=2 gives 2, and multiplying by stdMult gives 6.
            varx = (varx / (count -1))*stdMult;
            vary = (vary / (count -1))*stdMult;


            // With the numbers above, the ROI starts at 6 and is 12 wide; casts truncate toward
            // zero.
            imp.setRoi((int) (x - varx), (int) (y - vary), (int) (2 * varx), (int) (2 * vary));
            showCenter(ip, x, y);
        } else System.out.print("{" + (++erros) + "}");
    }

    void showCenter(ImageProcessor ip, double x, double y) {
        // Paints a 10x10 block of value 50 starting 5 pixels up and left of the truncated
        // centroid.
        for (int i = (int) x - 5; i < (int) x + 5; i++) {
            for (int j = (int) y - 5; j < (int) y + 5; j++) {
                ip.putPixelValue(i, j, 50);
            }
        }
    }

    void showAbout() {
        IJ.showMessage("About HandsRegion_...",
                "Detect Hands Regions (In the future).");
    }
}
