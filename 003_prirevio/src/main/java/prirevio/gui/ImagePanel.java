/*
 * Shows an image scaled into a 320 by 240 area and outlines a list of selected regions on it, with
 * one optional target region redrawn in red. setRoi and removeRoi maintain the list, and
 * paintComponent reads it on every repaint. updatePanel resets the displayed image to the one
 * given at construction and requests a repaint.
 */
package prirevio.gui;

import ij.gui.Roi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.Vector;

import javax.swing.JPanel;

public class ImagePanel extends JPanel implements ImageObserver {
    Image image;
    Image originalImage;
    private Roi roi = null;
    /**
     * Regions in the order they were added; setRoi does no duplicate check, so the same region can
     * appear more than once.
     */
    private Vector<Roi> roisSelect = new Vector<Roi>();

    private Roi areaTarget = null;

    public ImagePanel(Image image) {

        this.image = image;
        this.originalImage = image;
        setPreferredSize(new Dimension(image.getWidth(this), image
                                           .getHeight(this)));
    }

    /**
     * Appends the region and makes it the one getRoi returns; when isTarget is true it also
     * becomes the red target, replacing any earlier target.
     */
    public void setRoi(Roi roi, boolean isTarget)
    {
    	roisSelect.addElement(roi);
    	this.roi = roi;
    	if (isTarget){
    		this.areaTarget = roi;
    	}
    }
    
    /**
     * Matches by object identity, not equals, and clears the target if that region is removed; the
     * region returned by getRoi is left unchanged.
     */
    public void removeRoi(Roi roi)
    {
    	for(int i=0;i<roisSelect.size();i++)
    		if (roisSelect.get(i) == roi)
    		{
    			roisSelect.remove(i);
    			if (roi == this.areaTarget)
    				areaTarget = null;
    		}
    }

    public Roi getRoi()
    {
    	return this.roi;
    }
    // Draws the image scaled to 320x240 with the selected regions and their names on top.
    @Override
    public void paintComponent(Graphics g) {
    	super.paintComponent(g);
    	    	
   	    if (image!=null)
   	    {
   	    	// With no regions, the original image is drawn without any overlays.
   	    	if (roisSelect.size() > 0)
   	    	{
		    	g.drawImage(image, 0, 0, 320, 240, this);
		    	g.setColor(Color.yellow);
		    	
		    	for (int i=0; i<roisSelect.size();i++)
		    	{
		    		g.setColor(Color.yellow);
		    		g.drawPolygon(roisSelect.get(i).getPolygon());
		    		Rectangle r = roisSelect.get(i).getBounds();
		    		String nome = roisSelect.get(i).getName();
		    		// Centers the label by assuming about 6 pixels per character: a 10-character
		    		// name starts 10*6/2 = 30 pixels left of the bounds center.
		    		int l = nome.length() * 6 / 2;
		    		g.setColor(Color.green);
		            g.drawString(nome, (int) r.getCenterX() - l, (int) r.getCenterY());
		    	}
		        
		        // The target is drawn again after the loop so its red outline covers the yellow
		        // one; this pass runs only while the target is still in the list.
		        if (this.roisSelect.contains(areaTarget))
		        {
		        	g.setColor(Color.red);
		    		g.drawPolygon(areaTarget.getPolygon());
		    		Rectangle r = areaTarget.getBounds();
		    		int l = areaTarget.getName().length() * 6 / 2;
		    		g.setColor(Color.green);
		            g.drawString(areaTarget.getName(), (int) r.getCenterX() - l, (int) r.getCenterY());
		        }
   	    	}
   	    	else
   	    		g.drawImage(originalImage, 0, 0, 320, 240, this);
   	    }
    	
    }
    public void updatePanel()
    {
    	this.image = this.originalImage;
    	repaint();
    }
    /**
     * This one-argument method is not the ImageObserver callback. The image it stores is replaced
     * by originalImage in updatePanel before the repaint, and it always returns false.
     */
    public boolean imageUpdate(Image image) {
        this.image = image;

        updatePanel();
        return false;
    }
}
