/*
 * Builds a histogram of turning angles along the outline of the object in an 8-bit image.
 * extractFeatures reduces a copy of the image to a thin skeleton of its edges and takes the
 * ordered contour points from SearchNeighborhood. anglesChain then measures the angle at every
 * k-th point, keeps those from angleMinimum to angleMaximum, and stores the middle points in
 * vectorPoints for drawRoi. Angles are counted into bins of anglesInterval degrees, each named
 * "low-high" the same way adjustExtractor names them, so both must run with the same settings.
 */
package renriria.parameterExtraction;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.plugin.filter.PlugInFilter;
import ij.process.ByteProcessor;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

import renriria.preProcessing.SearchNeighborhood;

public class KCurvatureExtractor_ extends ParameterExtractor_ {

    /**
     * Step, in contour points, between the three points that form each angle; the three settings
     * below are in degrees.
     */
    private int k = 1;
    private int anglesInterval = 10;
    private int angleMinimum = 0;
    private int angleMaximum = 180;
    private Vector vectorPoints = null;
    
    @Override
    public int setup(String arg, ImagePlus imp) {
        this.imp = imp;
        return PlugInFilter.DOES_8G;
    }
    
    /**
     * Restores the defaults: step 1 and 10-degree bins spanning 0 to 180.
     */
    @Override
    public void onCreate()
    {
        k = 1;
        anglesInterval = 10;
        angleMinimum = 0;
        angleMaximum = 180;
    }
    
    /**
     * Names one feature per bin, and every bin is both offered and required. With the defaults the
     * bins run "0-9", "10-19" up to "170-179", and the last is clamped to "180-180", giving 19
     * names.
     */
    @Override
    public void adjustExtractor()
    {
        int numberOfIntervals = this.getNumberOfIntervalAngles();
        int auxMin = angleMinimum;
        int auxMax = angleMinimum+(anglesInterval - 1);
                
        availableFeatures = new String[numberOfIntervals];
        requiredFeatures = new String[numberOfIntervals];
        
        for (int i=0;i<numberOfIntervals;i++)
        {
            availableFeatures[i] = "" + auxMin + "-" + auxMax;
            requiredFeatures[i] = availableFeatures[i];
            
            auxMin = auxMax+1;
            auxMax+=anglesInterval;
            if (auxMax > angleMaximum)
                auxMax = angleMaximum;
        }
    }
    
    @Override
    public void extractFeatures(ImagePlus imp) {
        // Works on a duplicate of the processor, so the thresholding and morphology below leave
        // the caller's image unchanged.
        ImagePlus processContour = new ImagePlus("ProcessContour",imp.getProcessor().duplicate());
        new ImageConverter(processContour).convertToGray8();
        ImageProcessor processor = processContour.getProcessor();
        // Each step acts on the result of the one before, turning the object into a thin outline
        // that the neighbourhood search can follow.
        processor.autoThreshold();
        processor.dilate();
        processor.findEdges();
        processContour.getProcessor().invert();
        ((ByteProcessor)processor).skeletonize();
        
        Vector contourPixels = new SearchNeighborhood(processContour).getContourPoints();
        if (contourPixels == null)
            return;
        
        // Must be set before anglesChain, which appends each kept middle point to it; this also
        // drops the points kept for the previous image.
        vectorPoints = new Vector(); // Reset vector of points
        Vector angles = anglesChain(contourPixels,angleMinimum,angleMaximum,k);
        if (angles == null) // no angles
            return;
        
        int numberOfIntervals = this.getNumberOfIntervalAngles();
        int auxMin = this.angleMinimum;
        int auxMax = this.angleMinimum + (this.anglesInterval - 1);
        double[] intervalCounts = new double[numberOfIntervals];
        
        int index = 0;
        for (int i=0;i<angles.size();i++)
        {
            // Bins by whole degrees counted from angleMinimum: an angle of 47.3 is cut to 47 and
            // lands in (47-0)/10 = bin 4, named "40-49", while 180 lands in bin 18.
            index = ((int) Double.parseDouble(angles.get(i)+"") - this.angleMinimum) / this.anglesInterval;
            intervalCounts[index]++;
        }
        
        for (int i=0;i<intervalCounts.length;i++)
        {
            double count = intervalCounts[i];
            // Every bin is reported, including bins whose count is zero.
            addNewFeatureValue(auxMin + "-" + auxMax, count, allowFeature(auxMin + "-" + auxMax));

            auxMin = auxMax+1;
            auxMax+=anglesInterval;
            if (auxMax > angleMaximum)
                auxMax = angleMaximum;
        }  
    }
    
    /**
     * Outlines the middle points kept by the last extractFeatures call; no ROI is set if that call
     * kept none.
     */
    public void drawRoi(ImagePlus imp) {
        PolygonRoi shape = createRoiOfPoints(vectorPoints);
        Roi.setColor(Color.red);
        if (shape != null) {
            imp.setRoi(shape);
       }
    }
    
    @Override
    public void drawParameters(ImageProcessor ip) {
    }

    /**
     * Copies the points into a closed polygon by repeating the first point at the end, so n points
     * give n+1 vertices; null or empty input gives null.
     */
    private PolygonRoi createRoiOfPoints(Vector points) {
        if (points == null)
            return null;
        if (points.isEmpty())
            return null;
        
        int index=0;
        int[] x = new int[points.size() + 1];
        int[] y = new int[points.size() + 1];

        for (index = 0; index < points.size(); index++) {
            Point p = (Point) points.get(index);
            x[index] = (int) p.x;
            y[index] = (int) p.y;
        }
        Point p = (Point) points.firstElement();
        x[index] = (int) p.x;
        y[index] = (int) p.y;

        return new PolygonRoi(x, y, points.size() + 1, Roi.POLYGON);
    }
    
    /**
     * Counts bins over the inclusive range, rounding up: 0 to 180 in steps of 10 covers 181
     * degrees, which is 18 full bins plus one partial bin, 19 in all.
     */
    private int getNumberOfIntervalAngles()
    {
        int interval = angleMaximum +1 - angleMinimum;
        if ((interval % anglesInterval) != 0)
            return (interval/anglesInterval) + 1;
        return (interval/anglesInterval);
    }
    
    /**
     * Walks the contour in triples of points k apart, starting at indices 0, k and 2k, then slides
     * all three forward by k. Fewer than k+1 points give null, and fewer than 2k+1 give an empty
     * vector. Angles are stored as strings, and extractFeatures reads them back with parseDouble.
     */
    private Vector anglesChain(Vector periphery,double angleMinimum,double angleMaximum,int k) 
    { 
        //resolve degenerative case
        if ((periphery.size() <= k) || (periphery == null)) 
            return null;
        
        int index = 0; 
        Point pointA, pointM, pointB; 
        double angle = 0;
        Vector anglesVector = new Vector(); 
 
        pointA = (Point) periphery.get(index); 
        pointM = (Point) periphery.get(index + k); 
 
        for (index = 2 * k; index < periphery.size();index += k) { 
            pointB = (Point) periphery.get(index); 
            angle = angles(pointA, pointM, pointB); 
 
            if ((angle >= angleMinimum) && (angle <= angleMaximum)) {
                    anglesVector.addElement(angle + ""); 
                    vectorPoints.addElement(pointM);
            } 
 
            pointA = pointM; 
            pointM = pointB; 
        } 
 
        return anglesVector; 
    } 
 
    /**
     * Returns the angle at m between segments a-m and m-b, using the direction in degrees that
     * Roi.getAngle gives each segment. A straight run gives 180 and a full turn back gives 0;
     * directions 0 and 90 give |180 - 90| = 90. The one-pixel Roi only serves to call getAngle.
     */
    private double angles(Point a, Point m, Point b) { 
        Roi roi = new Roi(0,0,1,1); 
        double angleA = 0; 
        double angleB = 0; 
        double angleRet = 0; 
 
        angleA = roi.getAngle(a.x, a.y, m.x, m.y); 
        angleB = roi.getAngle(m.x, m.y, b.x, b.y); 
 
        angleRet = Math.abs(180.0 - Math.abs(angleA - angleB)); 
        if (angleRet > 180.0) angleRet = 360.0 - angleRet; 
        return angleRet; 
    } 
    
    public int getK() {
        return k;
    }

    public void setK(int k) {
        this.k = k;
    }
    
    public int getAnglesInterval() {
        return anglesInterval;
    }

    /**
     * A zero interval is ignored, which keeps the bin count and the bin index from dividing by
     * zero.
     */
    public void setAnglesInterval(int value) {
        if (value != 0)
            this.anglesInterval = value;
    } 
}
