/*
 * Declares ROI drawing state over an ImageJ image and window: a saved ROI, a selected index, mouse
 * coordinates, size values and a polygon built from a vector of points. Its methods for naming,
 * adding, replacing, deleting and repainting ROIs have empty bodies, and each getter answers null.
 */
package gui;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.ImageWindow;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.StackWindow;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.util.Vector;

public class Draw {
	private ImageWindow win;
	private StackWindow stc;
	private ImagePlus imp;
	private Roi roiSaved ;
	private int roiSelected;
	private boolean isClicked;
	private int ox;
	private int x;
	private int y;
	private int oy;
	private int flag;
	private int height;
	private int width;
	private int handler;
	public boolean roiClosed;
	private PolygonRoi area;
	private PolygonRoi polyRoi;
	private ImagePlus imageOriginal;
	private Point firstPoint;
	/**
	 * Vector synchronises each single call, but iterating over it while other threads add points
	 * still needs outside locking.
	 */
	private Vector<Point> polyvec;
	private boolean completeRoi;
	
	public String getNameRoi(String name){
		return null;
	}
	
	public PolygonRoi getArea() {
		// Returns null, so callers must check before reading the polygon.
		return null;
	}
	
	public ImageProcessor createCopyProcess(){
		return null;
	}
	
	public ImageCanvas getCanvas(){
		return null;	
	}
	
	public void addRoi(Roi roi,String name){
	}
	
	public void setRoi(int j,Roi roi,String name){
	}
	
	public void deleteRoi(int roi){
	}
	
	public void repaintRois(){
	}
	
	public void typeRoi(Roi roi,int x,int y){
	}
	
	public void handlerRois(){
	}
}
