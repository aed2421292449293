/*
 * Finds two points on the outline of a binary shape. It first thickens the shape and reduces it to
 * an outline, then chooses a contour point by curvature. It returns that point together with the
 * contour point farthest from it, or null if either cannot be found.
 */
package prirevio.core;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.util.Vector;

import renriria.preProcessing.SearchNeighborhood;

public class ChainVector_{
	
	int i = 0;
	public Vector run(ImagePlus img, ImageProcessor ip) {
		
		Vector vP = null;
		// ip is changed in place: two dilations and an outline. outline needs a ByteProcessor.
		ip.dilate();
		ip.dilate();
		((ByteProcessor)ip).outline();

		SearchNeighborhood sn = new SearchNeighborhood(img);
		vP = sn.getContourPoints();
		
		Kcurvature KCurvature = new Kcurvature(vP);
		Point convexityPoint = (Point)KCurvature.getPointAngle(0.0,90.0,4);
		
		Point tailPoint = null;
		double  tailPointLenght = 0;
		
		// The farthest point is found by a linear scan; on equal distances, the earliest contour
		// point is kept.
		if(convexityPoint != null) {
			for(int ii = 0; ii < vP.size(); ii++) {
				Point pp = (Point)vP.get(ii);
				double distEu = Math.sqrt( Math.pow(pp.x- convexityPoint.x , 2.0 ) + Math.pow(pp.y - convexityPoint.y , 2.0 ) );
				
				if(distEu > tailPointLenght) {
					tailPointLenght = distEu;
					tailPoint = pp;
				}												
			}
		}
		
		if( tailPoint != null && convexityPoint != null) 
		{
			Vector head_tail = new Vector();
			head_tail.addElement(tailPoint);
			head_tail.addElement(convexityPoint);
			return head_tail;
		}else 
			return null;
	}
	
}
