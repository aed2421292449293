/*
 * An ImageJ filter for 8-bit grayscale stacks that marks one unchanging rectangle on every slice.
 * On the first run it computes the rectangle once from margin fractions of the image size. Each
 * run then sets that rectangle as the image ROI and paints a small square at the image center. The
 * margins stay zero unless setMargins is called before that first run, so by default the rectangle
 * covers the whole image.
 */
package renriria.tracking;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.Rectangle;

public class FixedRegionTracking_ implements PlugInFilter {
    private Rectangle region = null;
    private double centerx = 0, centery = 0;
    /**
     * Static, so the count is shared by every instance and keeps growing for the whole session.
     */
    private static int erros = 0;
    private double upperMargin = 0, lowerMargin = 0, rightMargin = 0, leftMargin = 0;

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
        // The region is cached, so calling setMargins after the first slice changes nothing.
        if (region == null) setRegion();

        ip.resetRoi();
        ip.getRoi();
        // The region stays null only when imp was null during setRegion, and then every slice
        // prints the next error number.
        if (this.region != null) {
            imp.setRoi(region);
            // The marker goes at the image center, not the center of the region, so margins never
            // move it.
            showCenter(ip, centerx, centery);
        } else System.out.print("{" + (++erros) + "}");
    }

    public void setMargins(double upperMargin,double lowerMargin,double rightMargin, double leftMargin){
        this.upperMargin = upperMargin;
        this.lowerMargin = lowerMargin;
        this.rightMargin = rightMargin;
        this.leftMargin = leftMargin;
    }
    
    /**
     * Margins are fractions of the image size. With w=320, h=240, left=0.1, right=0.2, upper=0.25
     * and lower=0, the region is x0=32, y0=60, w2=224, h2=180.
     */
    private void setRegion(){
        if (imp != null){
            int w = imp.getWidth();
            int h = imp.getHeight();
            int x0 = (int) (w*leftMargin);
            int y0 = (int) (h*upperMargin);
            int w2 = (int) (w - w*rightMargin - x0);
            int h2 = (int) (h - h*lowerMargin - y0);
            this.region = new Rectangle(x0,y0,w2,h2);
            // Integer division happens before widening, so w=321 gives 160.0.
            this.centerx = w/2;
            this.centery = h/2;
        }else{ 
            System.out.println("N\ufffdo setou regi\ufffdo em FixedRegionTracking_, imp n\ufffdo definido");
        }
    }

    void showCenter(ImageProcessor ip, double x, double y) {
        // Runs from the center minus 4 up to the center plus 3, which paints an 8x8 block with
        // value 50.
        for (int i = (int) x - 4; i < (int) x + 4; i++) {
            for (int j = (int) y - 4; j < (int) y + 4; j++) {
                ip.putPixelValue(i, j, 50);
            }
        }
    }

    void showAbout() {
        IJ.showMessage("About FixedRegionTracking...",
                "Tracking the same fixed region."
        );
    }
}
