package core;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;

import java.awt.Point;
import java.util.Vector;

/**
 * polygons is typed to PolygonRoi, so other Roi shapes cannot be stored in it without a compile
 * error.
 */
public class StandardRoi {
	
	/**
	 * image for draw in experiment
	 */
	private ImagePlus imp;
	
	/**
	 * parameters of experiment
	 */
	private Parameters parameters;
	
	/**
	 * polygons for draw in experiment
	 */
	private Vector<PolygonRoi> polygons;
	
	/**
	 * constructor of class Standard Roi
	 */
	public StandardRoi(ImagePlus imp, Parameters parameters) {
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"prirevio.core\" does not match the expected package \"core\"\n\tThe import prirevio cannot be resolved\n");
	}

	/**
	 * add area of experiment
	 * @param roi
	 */
	public void createArea(Roi roi) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	/**
	 * Draw the roi's circle through the region of interest.
	 * 
	 * @param centerX - coordinate x of center roi
	 * @param centerY - coordinate y of center roi
	 * @param radius  - ratio of the circle. 
	 * @param draw
	 * @return
	 */
	public Vector drawCircle(int centerX, int centerY, double radius, boolean draw){
		// The return type is a raw Vector, so its element type is not fixed at compile time and
		// callers must cast what they take out.
		throw new Error("Unresolved compilation problem: \n");
    }
	
	/**
	 * The four quadrant methods share one signature: the center, an outer and an inner radius, and
	 * an outer and an inner Point. The radii here are int.
	 */
	public void drawRoiFisrtQuadrant(int centerX, int centerY, int radiusExternal, int radiusInternal, Point pointExternal, Point pointInternal){
		throw new Error("Unresolved compilation problem: \n");
	}

	public void drawRoiSecondQuadrant(int centerX, int centerY, int radiusExternal, int radiusInternal, Point pointExternal, Point pointInternal){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void drawRoiThirsdQuadrant(int centerX, int centerY, int radiusExternal, int radiusInternal, Point pointExternal, Point pointInternal){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void drawRoiForthQuadrant(int centerX, int centerY, int radiusExternal, int radiusInternal, Point pointExternal, Point pointInternal){
		throw new Error("Unresolved compilation problem: \n");
	}	
	
	/**
	 * 
	 * @param x  Position x
	 * @param cx coordinate x of center roi
	 * @param cy coordinate y of center roi
	 * @param radius  ratio of the circle
	 * @param positive
	 * @return
	 */
    public double getPositionY(int x, int cx, int cy, int radius, boolean positive) {
		// radius is int here but double in drawCircle. Passing a double radius here needs an
		// explicit cast, which truncates: 12.7 becomes 12.
		throw new Error("Unresolved compilation problem: \n");
    }
    
    /**
     * add roi in experiment
     * @param name
     */
	public void addRoi(String name) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
}
