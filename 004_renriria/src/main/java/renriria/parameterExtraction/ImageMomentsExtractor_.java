/*
 * Computes shape moments of the zero-valued pixels inside the image's ROI, once for each cell of a
 * cols x rows grid and once for the ROI as a whole, and stores them as named features through the
 * parent extractor. extractFeatures drives the work. setRegularMoments and setCentralMoments each
 * fill one slot of momentSet, and getMoment reads whatever array was last stored for that total
 * order, so the order of calls decides whether a value is raw or central. When draw is set,
 * arrows, grid outlines and an orientation ellipse are painted on the live processor while the
 * moments are read from a converted duplicate. adjustExtractor builds the matching name list, with
 * one set of region names per cell.
 */
package renriria.parameterExtraction;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Random;

public class ImageMomentsExtractor_ extends ParameterExtractor_ {
    
    /**
     * Highest order the two moment setters accept; a larger order returns -1 and leaves momentSet
     * unchanged.
     */
    private int maxOrder = 3;
    /**
     * Grid size; a cell's feature suffix is x*rows+y, so in a 2 x 2 grid cells (0,0), (0,1), (1,0)
     * and (1,1) get the suffixes 0, 1, 2 and 3.
     */
    private int cols = 2;
    private int rows = 2;
    private int numberOfRegionFeatures = 5;
    /**
     * Slot n holds the moments of total order n as a double[] whose element k has x raised to k
     * and y to n-k; slot 0 holds the pixel count.
     */
    private Object[] momentSet = new Object[maxOrder];
    /**
     * Colour source for drawing, reseeded with a fixed seed on each extraction so the same image
     * gets the same colours every run.
     */
    private Random random;
    private boolean drawGrid = false;
    
    private String availableImageFeatures[] = { "TotPix", "MeanX", "MeanY", "VarX", "VarY", "regrA", "regrB", "orient", "excentr" };
    private String availableRegionFeatures[] = { "TotPixR", "CentXR", "CentYR", "VarXR", "VarYR" };
    
    
    /**
     * Stores the image and turns on both overlay drawing and grid drawing by default.
     */
    @Override
    public int setup(String args, ImagePlus imp) {
        this.imp = imp;
        draw = true;
        drawGrid = true;
        
        return 1;
    }
    
    
    /**
     * Resets the grid to 2 x 2 cells.
     */
    @Override
    public void onCreate() { cols = 2; rows = 2; }
    
    
    @Override
    public void extractFeatures(ImagePlus imp) {
        
        ImageProcessor eip = imp.getProcessor();
        ImageProcessor eipRoi;
        
        double totalPix = 0;
        
        // While drawing, moments come from a duplicate, so marks painted on eip during the loop
        // cannot enter the counts of later cells.
        if (draw) { eipRoi = eip.duplicate(); random = new Random(19284); }
        else eipRoi = eip;
        
        // Converted without scaling, so that a pixel value of 0 still marks the object for the
        // zero test in the moment loops.
        eipRoi = eipRoi.convertToByte(false);
        Rectangle roi = eip.getRoi();
        
        
        // split the ROI into a cols x rows grid and compute the features of each cell
        for (int x=0; x<cols; x++) {
            for (int y=0; y<rows; y++) {
                
                // Each cell is round(width/cols) by round(height/rows) pixels and is offset from
                // the ROI corner by whole cell sizes; for a 101-pixel-wide ROI and 2 columns, both
                // cells are 51 wide and start at 0 and at 51.
                eipRoi.setRoi((int) roi.getX()+(x*(int) Math.round(roi.getWidth() / (double) cols )),
                              (int) roi.getY()+(y*(int) Math.round(roi.getHeight() / (double) rows )),
                              (int) Math.round(roi.getWidth() / (double) cols),
                              (int) Math.round(roi.getHeight() / (double) rows) );
                
                // Order 0 gives the cell's pixel count and order 1 its coordinate sums, both
                // measured from the cell's corner.
                setRegularMoments(0, eipRoi);
                setRegularMoments(1, eipRoi);
                
                // A cell with no zero pixels would divide by zero below, so its five features are
                // set to -1 instead.
                if (getMoment(0,0) > 0 ) {
                    
                    addNewFeatureValue("TotPixR", (x * rows + y), getMoment(0,0));
                    
                    addNewFeatureValue("CentXR", (x * rows + y), getMoment(1,0)/getMoment(0,0));
                    addNewFeatureValue("CentYR", (x * rows + y), getMoment(0,1)/getMoment(0,0));
                    
                    // Second central moments about the centroid that was just stored and is read
                    // back by feature name; VarXR and VarYR are the square roots of these moments
                    // over the count, i.e. the standard deviations in x and y.
                    setCentralMoments(2, eipRoi, getFeatureValue("CentXR" + (x * rows + y)), getFeatureValue("CentYR" + (x * rows + y)));
                    
                    addNewFeatureValue("VarXR", (x * rows + y), Math.sqrt(getMoment(2,0)/getMoment(0,0)));
                    addNewFeatureValue("VarYR", (x * rows + y), Math.sqrt(getMoment(0,2)/getMoment(0,0)));
                    
                    // The cell counts are summed here and later stand in for the whole ROI's
                    // order-0 moment.
                    totalPix += getFeatureValue("TotPixR" + (x * rows + y));
                    
                    if (draw) drawRegionParameters(eip, drawGrid, x, y,
                                                   (int) eipRoi.getRoi().getX(),(int) eipRoi.getRoi().getY(),
                                                   (int) eipRoi.getRoi().getWidth(),(int) eipRoi.getRoi().getHeight());
                    
                } else {
                    
                    addNewFeatureValue("TotPixR",(x * rows + y), -1);
                    addNewFeatureValue("CentXR", (x * rows + y), -1);
                    addNewFeatureValue("CentYR", (x * rows + y), -1);
                    addNewFeatureValue("VarXR", (x * rows + y), -1);
                    addNewFeatureValue("VarYR", (x * rows + y), -1);
                }
                
            }
        }
        
        // Restores the full ROI so that the whole-image moments cover every cell.
        eipRoi.setRoi(roi);
        
        // Slot 0 receives the summed cell counts instead of a fresh order-0 pass; the later calls
        // for orders 1 and 2 never touch slot 0, so every whole-ROI feature divides by this sum.
        double[] moments = { totalPix };
        momentSet[0] = moments;
        
        setRegularMoments(1, eipRoi);
        
        addNewFeatureValue("TotPix", totalPix);
        
        // If there are no zero pixels, totalPix is 0 and these double divisions give NaN instead
        // of throwing.
        addNewFeatureValue("MeanX", getMoment(1,0)/getMoment(0,0));
        addNewFeatureValue("MeanY", getMoment(0,1)/getMoment(0,0));
        
        setCentralMoments(2, eipRoi, getFeatureValue("MeanX"), getFeatureValue("MeanY"));
        
        addNewFeatureValue("VarX", Math.sqrt(getMoment(2,0)/getMoment(0,0)));
        addNewFeatureValue("VarY", Math.sqrt(getMoment(0,2)/getMoment(0,0)));
        
        // Least-squares line y = regrA + regrB*x: the slope is the central covariance over the
        // central x variance, and the intercept follows from the means.
        addNewFeatureValue("regrB", getMoment(1,1)/getMoment(2,0));
        addNewFeatureValue("regrA", getFeatureValue("MeanY") - getFeatureValue("regrB")*getFeatureValue("MeanX"));
        
        // orient1 is a ratio of the second central moments, and its arctangent in degrees is
        // stored as orient; with mu20=4, mu02=1 and mu11=0 the root is 3 and the ratio is 0/-6,
        // giving 0 degrees, while with mu20=1 and mu02=4 the ratio is 6/0, i.e. infinity, giving
        // 90 degrees.
        double orient1 = ((getMoment(0,2)-getMoment(2,0)-2*getMoment(1,1)+Math.sqrt((getMoment(2,0)-getMoment(0,2))*(getMoment(2,0)-getMoment(0,2))+4*(getMoment(1,1)*getMoment(1,1))))/(getMoment(0,2)-getMoment(2,0)+2*getMoment(1,1)-Math.sqrt((getMoment(2,0)-getMoment(0,2))*(getMoment(2,0)-getMoment(0,2))+4*(getMoment(1,1)*getMoment(1,1)))));
        addNewFeatureValue("orient", Math.toDegrees(Math.atan(orient1)));
        
        // Raw second moments now replace the central ones in slot 2, so the variances below
        // subtract the squared means explicitly.
        setRegularMoments(2, eipRoi);
        
        double varX;
        double varY;
        
        double covXY;
        double varXY;
        
        // covXY holds twice the covariance c, so covXY*covXY supplies the 4c^2 term in the
        // covariance eigenvalues ((a+b) ± sqrt((a-b)^2+4c^2))/2.
        varX = getMoment(2,0)/getMoment(0,0)-getFeatureValue("MeanX")*getFeatureValue("MeanX");
        covXY = 2*(getMoment(1,1)/getMoment(0,0)-getFeatureValue("MeanX")*getFeatureValue("MeanY"));
        varY = ((getMoment(0,2))/getMoment(0,0)-getFeatureValue("MeanY")*getFeatureValue("MeanY"));
        
        // Four times the square root of the larger eigenvalue gives the length of the major axis,
        // later used as varP2.
        varXY = Math.sqrt(((varX + varY) + Math.sqrt(covXY*covXY + (varX - varY)*(varX - varY)) )/2.0);
        varXY = varXY * 4;
        
        varX = getMoment(2,0)/getMoment(0,0)-getFeatureValue("MeanX")*getFeatureValue("MeanX");
        covXY = 2*(getMoment(1,1)/getMoment(0,0)-getFeatureValue("MeanX")*getFeatureValue("MeanY"));
        varY = ((getMoment(0,2))/getMoment(0,0)-getFeatureValue("MeanY")*getFeatureValue("MeanY"));
        
        double varP1, varP2, excentr;
        
        // The same formula with the minus sign uses the smaller eigenvalue and gives the minor
        // axis length.
        varP1 = Math.sqrt(((varX + varY) - Math.sqrt(covXY*covXY + (varX - varY)*(varX - varY)) )/2.0);
        varP1 = varP1 * 4;
        varP2 = varXY;
        
        // excentr is the fourth root of the eigenvalue ratio: eigenvalues 16 and 1 give axes of 16
        // and 4 and an excentr of 2, a round blob gives 1, and a zero minor axis gives infinity.
        excentr = Math.sqrt(varP2/varP1);
        
        addNewFeatureValue("excentr", excentr);
        
        // Drawing receives the raw ratio orient1, not the stored degrees.
        if (draw) drawParameters(imp, varP1, varP2, orient1);
        
    }
    
    
    // rotates the polygon around (coix, coiy) by 90 degrees plus the given angle
    private Polygon rotate(Polygon p, double degrees, double coix, double coiy) {
        
        // The angle becomes 90 plus its magnitude, carrying the original sign, and zero is treated
        // as negative: 30 gives 120, -30 gives -120, and 0 gives -90.
        double rot = 90 + (degrees < 0 ? (degrees * -1):degrees);
        rot = rot * (degrees > 0 ? 1:-1) ;
        
        double s = Math.sin(Math.toRadians(rot));
        double c = Math.cos(Math.toRadians(rot));
        // These are the offsets by which the centre itself would move under the rotation;
        // subtracting them below keeps (coix, coiy) fixed.
        double xcoi = (coix*c - coiy*s)-coix;
        double ycoi = (coix*s + coiy*c)-coiy;
        
        for (int i=0; i<p.npoints; i++) {
            
            int x = p.xpoints[i];
            int y = p.ypoints[i];
            
            // Points are rotated in place and truncated to int, so the caller's polygon is
            // modified as well as returned.
            p.xpoints[i] = (int) (x*c - y*s - xcoi);
            p.ypoints[i] = (int) (x*s + y*c - ycoi);
        }
        
        return p;
    }
    
    
    // regular moments of the given order over the black pixels of the ROI
    public int setRegularMoments(int order, ImageProcessor oip) {
        
        double[] regularMoments = new double[order+1];
        
        // Orders above maxOrder are refused with -1; otherwise the order itself is returned.
        if (order > maxOrder) return -1;
        
        for (int k=0; k<= order; k++) regularMoments[k] = 0.0;
            
            
        for (int i=0; i<oip.getRoi().getWidth(); i++) {
            for (int j=0; j<oip.getRoi().getHeight(); j++) {
                // Only pixels whose value is exactly 0 count; i and j are offsets from the ROI
                // corner, so all means come out relative to that corner.
                if (oip.getPixel(((int) oip.getRoi().getX())+i, ((int) oip.getRoi().getY())+j, null)[0] == 0 ) {
                    
                    for (int k=0; k<=order; k++) {
                        // Element k sums i^k * j^(order-k), which is the index at which
                        // getMoment(orderX, orderY) looks it up, namely orderX.
                        regularMoments[k] += Math.pow(i,k) * Math.pow(j,(order-k));
                    }
                }
            }
        }
        
        momentSet[order] = regularMoments;
        return order;
    }
    
    
    // central moments of the given order around (coix, coiy) over the black pixels of the ROI
    public int setCentralMoments(int order, ImageProcessor oip, double coix, double coiy) {
        
        double[] centralMoments = new double[order+1];
        
        if (order > maxOrder) return -1;
        
        for (int k=0; k<= order; k++) centralMoments[k] = 0.0;
            
            
        for (int i=0; i<oip.getRoi().getWidth(); i++) {
            for (int j=0; j<oip.getRoi().getHeight(); j++) {
                if (oip.getPixel(((int) oip.getRoi().getX())+i, ((int) oip.getRoi().getY())+j, null)[0] == 0) {
                    
                    for (int k=0; k<=order; k++) {
                        // Same layout as the regular moments, but with coordinates shifted by
                        // (coix, coiy), which must be given in the same ROI-relative units.
                        centralMoments[k] += Math.pow(i-coix,k) * Math.pow(j-coiy,(order-k));
                    }
                }
            }
        }
        
        momentSet[order] = centralMoments;
        
        return order;
    }
    
    
    /**
     * Reads the slot for total order orderX+orderY, whether raw or central; a slot that was never
     * filled is null, and the read throws NullPointerException.
     */
    public double getMoment(int orderX, int orderY) {
        return ((double[]) (double[]) momentSet[orderX+orderY])[orderX];
    }
    
    
    /**
     * Ignored while isRunning() is true, as are setRows and setDrawGrid.
     */
    public void setCols(int cols) { if (!isRunning()) this.cols = cols; }
    
    public int getCols() { return cols; }
    
    public void setRows(int rows) { if (!isRunning()) this.rows = rows; }
    
    public int getRows() { return rows; }
    
    
    /**
     * Paints on the image's own processor and adds the ROI corner to every position, because the
     * means are ROI-relative.
     */
    private void drawParameters(ImagePlus imp, double varP1, double varP2, double orient1) {
        
        ImageProcessor oip = imp.getProcessor();
        
        int red = random.nextInt();
        // Negating Integer.MIN_VALUE overflows back to itself, but that value is a multiple of
        // 256, so each channel still ends up in 0..255.
        red = red < 0 ? (red * -1) % 256:red % 256;
        int green = random.nextInt();
        green = green < 0 ? (green * -1) % 256:green % 256;
        int blue = random.nextInt();
        blue = blue < 0 ? (blue * -1) % 256:blue % 256;
        
        oip.setColor( new Color(red, green, blue));
        
        drawArrows( oip, (int) (getFeatureValue("MeanX") + oip.getRoi().getX()), (int) (getFeatureValue("MeanY") + oip.getRoi().getY() ), (int) getFeatureValue("VarX"), (int) getFeatureValue("VarY") );
        
        // A 14-pixel circle centred on the mean.
        Roi oval = new OvalRoi((int) (getFeatureValue("MeanX") + oip.getRoi().getX())-7, (int) (getFeatureValue("MeanY") + oip.getRoi().getY() )-7, 14, 14, imp);
        oval.drawPixels();
        
        oip.setLineWidth(2);
        // An ellipse with the minor axis varP1 across and the major axis varP2 upright, centred on
        // the mean; rotate then turns it about that same centre.
        Roi var = new OvalRoi((int) (getFeatureValue("MeanX") - varP1/2 + oip.getRoi().getX() ),(int) (getFeatureValue("MeanY") - varP2/2 + oip.getRoi().getY()),(int) varP1, (int) varP2, imp);
        Polygon p = var.getPolygon();
        
        PolygonRoi pr = new PolygonRoi(rotate(p,Math.toDegrees(Math.atan(orient1)),
                                              (oip.getRoi().getX() + getFeatureValue("MeanX")),
                                              (oip.getRoi().getY() + getFeatureValue("MeanY") ) ),4);
        
        pr.drawPixels(oip);
        
        imp.updateAndDraw();
    }
    
    /**
     * Empty; drawing for this extractor happens inside extractFeatures.
     */
    @Override
    public void drawParameters(ImageProcessor oip) {
        
        
    }
    
    
    /**
     * Grey outline of one grid cell.
     */
    private void drawRegionGrid(ImageProcessor oip, int roix, int roiy, int roiwidth, int roiheight) {
        
        oip.setColor( new Color(125, 125, 125) );
        
        oip.drawRect(roix, roiy, roiwidth, roiheight);
    }
    
    
    private void drawRegionParameters(ImageProcessor oip, boolean drawgrid, int x, int y, int roix, int roiy, int roiwidth, int roiheight) {
        
        if (drawgrid) drawRegionGrid(oip, roix, roiy, roiwidth, roiheight);
        
        int red = random.nextInt();
        red = red < 0 ? (red * -1) % 256:red % 256;
        int green = random.nextInt();
        green = green < 0 ? (green * -1) % 256:green % 256;
        int blue = random.nextInt();
        blue = blue < 0 ? (blue * -1) % 256:blue % 256;
        
        oip.setColor( new Color(red, green, blue));
        
        // The centroid is cell-relative, so the cell corner is added back.
        drawArrows(oip, (int) (getFeatureValue("CentXR"+(x * rows + y)) + roix), (int) (getFeatureValue("CentYR"+(x * rows + y)) + roiy),
                   (int) getFeatureValue("VarXR"+(x * rows + y)), (int) getFeatureValue("VarYR"+(x * rows + y)) );
        
    }
    
    
    /**
     * Draws two arrows from (x, y), one rightward by varx and one upward by vary because image y
     * grows downward, each with a two-stroke head 5 pixels back and 3 to the side; the line width
     * returns to 1 afterwards.
     */
    public void drawArrows(ImageProcessor oip, int x, int y, int varx, int vary) {
        
        oip.setLineWidth(2);
        
        oip.moveTo(x, y);
        oip.lineTo(x+varx, y);
        
        oip.moveTo(x+varx, y);
        oip.lineTo(x+varx-5, y-3);
        
        oip.moveTo(x+varx, y);
        oip.lineTo(x+varx-5, y+3);
        
        oip.moveTo(x, y);
        oip.lineTo(x, y-vary);
        
        oip.moveTo(x, y-vary);
        oip.lineTo(x-3, y-vary+5);
        
        oip.moveTo(x, y-vary);
        oip.lineTo(x+3, y-vary+5);
        
        oip.setLineWidth(1);
    }
    
    
    /**
     * Appends the cell index to the name and passes the parent's allowFeature verdict for that
     * full name.
     */
    private void addNewFeatureValue(String methodName, int i, double featureValue) {
        addNewFeatureValue(methodName + i, featureValue, allowFeature(methodName + i));
    }
    
    
    @Override
    public void adjustExtractor() {
        
        String availableImageFeatures[] = { "TotPix", "MeanX", "MeanY", "VarX", "VarY", "regrA", "regrB", "orient", "excentr" };
        String availableRegionFeatures[] = { "TotPixR", "CentXR", "CentYR", "VarXR", "VarYR" };
        
        int featureName = 0;
        // With the default 2 x 2 grid this is 9 + 4*5 = 29 names: the nine image names first, then
        // TotPixR0 to VarYR0, TotPixR1 and so on.
        int totalNumber = availableImageFeatures.length + cols*rows*availableRegionFeatures.length;
        
        // The list is rebuilt only when it is missing or when a grid change alters the count; a
        // rebuild resets requiredFeatures to every name, while otherwise the current selection is
        // kept.
        if (availableFeatures == null || availableFeatures.length != totalNumber) {
            
            availableFeatures = new String[totalNumber]; requiredFeatures = null;
            
            for (int i=0; i<availableImageFeatures.length; i++)
                availableFeatures[featureName++] = availableImageFeatures[i];
                
            for (int i=0; i<cols*rows; i++)
                for (int j=0; j<availableRegionFeatures.length; j++)
                    availableFeatures[featureName++] = availableRegionFeatures[j] + i;
                    
            requiredFeatures = (String[]) availableFeatures.clone();
        }
    }
    
    
    public void setDrawGrid(boolean draw) { if (!isRunning()) drawGrid = draw; }
    
    public boolean getDrawGrid() { return drawGrid; }
    
    /**
     * Unlike the grid setters, this one also takes effect while running.
     */
    public void setDraw(boolean draw) { this.draw = draw; }
    
    public boolean getDraw() { return draw; }
    
    
}
