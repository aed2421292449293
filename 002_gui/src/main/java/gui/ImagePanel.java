/*
 * Declares a panel that holds a current image, its original and a list of ROIs, with one ROI
 * marked as the target. In the shown code the painting and update methods are empty and getRoi
 * answers null.
 */
package gui;

import ij.gui.Roi;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.Vector;

import javax.swing.JPanel;

public class ImagePanel extends JPanel implements ImageObserver{
	
	Image image;
	Image originalImage;
	private Roi roi;
	private Vector<Roi> roisSelect;	
	private Roi areaTarget;
	
	public ImagePanel(Image image) {
	}
	
	public void setRoi(Roi roi,boolean isTarget){	
	}
	
	public void removeRoi(Roi roi){
	}
	
	public Roi getRoi(){
		return null;	
	}
	
	@Override
	public void paintComponent(Graphics g) {	
	}
	
	public void updatePanel(){	
	}
	
	/**
	 * This one-argument method does not override ImageObserver's six-argument imageUpdate, so
	 * image loading still goes through the version inherited from Component.
	 */
	public boolean imageUpdate(Image image){
		return false;
	}
}
