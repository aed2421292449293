/*
 * Splits a circular arena into twelve named ROIs on an ImageJ image. createArea reads the image's
 * current ROI and fits a circle through its two farthest vertices. It then calls drawCircle twice,
 * for that outer circle and for an inner one at 0.575 of its radius, and each call returns four
 * points on its circle. Points with the same index are paired and passed to the four quadrant
 * methods. Each quadrant method uses getPositionY to trace arcs and builds three polygons: a band
 * beside the vertical axis, the inner quarter disc, and a band beside the horizontal axis. Every
 * polygon is set as the image's ROI before addRoi reads, names and stores it, so that order must
 * be kept.
 */
package prirevio.core;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

public class StandardRoi {
	/**
	 * Image whose ROI is read, replaced and named at each step; the last ROI set on it stays in
	 * place after createArea.
	 */
	private ImagePlus imp = null;
	/**
	 * Shared sink: drawCircle writes arenaRegion and addRoi appends to rois.
	 */
	private Parameters parameters = null;
	/**
	 * Every area polygon in build order, Area 1 first, filled alongside parameters.rois.
	 */
	private Vector<PolygonRoi> polygons = null;
	


	
	/**
	 * No ROI is built here; nothing happens on the image until createArea runs.
	 */
	public StandardRoi( ImagePlus imp, Parameters parameters ){
		this.imp = imp;
		this.parameters = parameters;
		polygons = new Vector<PolygonRoi>();
	}
	
	/**
	 * Finds the arena from the two farthest points of the current ROI and
	 * splits it into twelve areas (three per quadrant).
	 */
	public void createArea( Roi roi ){
		int			j = 0;
		int			l = 0;
		int			c = 0;
		int			xp1 = 0;
		int			yp1 = 0;
		int			xp2 = 0;
		int			yp2 = 0;
		
		// The early return happens only when imp and roi are both non-null and roi is a polygon.
		// Otherwise the vertices come from the image's own ROI, not from the roi argument.
		if( imp != null && roi != null )
			if( roi.getType() == Roi.POLYGON )
				return;
			
		Polygon	polygon = imp.getRoi().getPolygon();
		int[]	xpoints = polygon.xpoints;
		int[]	ypoints = polygon.ypoints;
		int 	npoints = polygon.npoints;
		
		int		p = 0;
		double	a = 0;
		double	cl = 0;
		double	b = 0;
		
		double distance = 0;
		
		// Each pair of vertices is compared once, since k starts at i, so the cost grows with the
		// square of the vertex count. Distances are measured in pixels, since half the largest one
		// is used as the pixel radius.
		for( int i = 0; i < npoints; i++ ){
			for( int k = i; k < npoints; k++ ){
				a = xpoints[i] - xpoints[k];
				b = ypoints[i] - ypoints[k];
				distance = Math.sqrt(a*a+b*b);
				if( distance > cl ){
					cl = distance;
					xp1 = xpoints[i];
					yp1 = ypoints[i];
					xp2 = xpoints[k];
					yp2 = ypoints[k];					
				}
			}
		}

		// Worked example: vertices (10,20) and (110,20) give cl = 100, so p = 50, the centre is
		// (60,20) and the inner radius is (int)(50*0.575) = 28.
		p = (int)( (double) cl/2.0);
		int X = (int) ((xp1+xp2)/2.0);
		int Y = (int) ((yp1+yp2)/2.0);
		
		imp.killRoi();
		// The outer call, with setRoi true, stores the oval as the arena. The inner call still
		// replaces the image ROI with its own polygon but leaves arenaRegion as the outer oval.
		Vector<Point> r1 = drawCircle(X, Y, (int)p, true);
		Vector<Point> r2 = drawCircle(X, Y, (int)(p*0.575), false);

		// Index k of each vector feeds quadrant k+1, pairing the outer point with the inner point
		// from the same index. Each quadrant method shifts p2.x by one pixel, which changes the
		// Point objects held in these vectors.
		drawRoiFisrtQuadrant( X, Y, p, (int)(p*0.575), (Point)r1.get( 0 ), (Point)r2.get( 0 ));
		drawRoiSecondQuadrant( X, Y, p, (int)(p*0.575), (Point)r1.get( 1 ), (Point)r2.get( 1 ));
		drawRoiThirsdQuadrant( X, Y, p, (int)(p*0.575), (Point)r1.get( 2 ), (Point)r2.get( 2 ));
		drawRoiForthQuadrant( X, Y, p, (int)(p*0.575), (Point)r1.get( 3 ), (Point)r2.get( 3 ));
	}
	
	/**
	 * Traces a circle as a polygon ROI and returns four points on it,
	 * two from each half. With setRoi the circle's bounding oval becomes the arena.
	 */
	public Vector drawCircle( int xc, int yc, double raio, boolean setRoi ){
		int		i = 0;
		// The (int) cast applies before the *4, so for raio 50 the outline holds 200 vertices, 100
		// per half.
		int		xa = xc-(int)raio;
		int		length = (int)raio*4;
		int		i1 = 0;
		int		i2 = 0;
		int 	im = 0;
		int[]	xp = new int[length];
		int[]	yp = new int[length];
		Roi		roi;
		Vector<Point>	points = new Vector<Point>();
		double	p1 = 1.0;
		double	mt = 0;
		double	d = 0;
		double	f = 0;

		//primeira metade do círcula
		for( i = 0; i < (int)raio*2; i++ ){
			xp[i] = (int)(xa+i);
			yp[i] = (int)getPositionY((int)xp[i], xc, yc, (int)raio, false );
			if( i < raio ){
				d = xc-xp[i];
				if( (double)(yc-yp[i])/d < p1 )
					i1 = i;
			}
			else{
				d = xp[i]-xc;
				if( (double)(yc-yp[i])/d >= p1 )
					i2 = i; 
			}
		}
		points.addElement( new Point( xp[i1], yp[i1] ) );
		points.addElement( new Point( xp[i2], yp[i2] ) );
		
		int	xb = xc+(int)raio;
		
		//segunda metade do círculo
		for( im = 0; im < (int)raio*2; im++ ){
			xp[i+im] = (int)(xb-im);
			yp[i+im] = (int)getPositionY((int)xp[i+im], xc, yc, (int)raio, true );
			if( im < raio ){
				d = Math.abs(xc - xp[i+im]);
				if( (double)Math.abs(yc - yp[i+im])/d <= p1 )
					i1 = im;
			}
			else{
				d = xp[im]-xc;
				if( (double)(yc-yp[im])/d >= p1 )
					i2 = im; 
			}
		} 
		// The polygon is set on the image and named even when setRoi is false, so after the
		// inner-circle call the image holds the inner polygon.
		roi = (Roi) new PolygonRoi( new Polygon( xp, yp, length ), Roi.POLYGON );		
		// The third and fourth points are offsets from i, the start of the second half.
		points.addElement( new Point( xp[i+i1], yp[i+i1] ) );
		points.addElement( new Point( xp[i+i2], yp[i+i2] ) );
		imp.setRoi( roi );
		roi.setName( "Arena do Experimento" );
	
		if( setRoi ){
			Rectangle boundingRect = roi.getBoundingRect();
			// The oval fills the polygon's bounding box, so the arena is an ellipse rather than
			// the stepped traced outline.
			Roi oval = (Roi)new OvalRoi( boundingRect.x, boundingRect.y , boundingRect.width, boundingRect.height );
			parameters.arenaRegion = oval;
			imp.setRoi( oval );
		}
		return points;
	}
	
	
	/**
	 * Builds areas 1 to 3 between the outer circle (r1) and the inner circle (r2).
	 */
	public void drawRoiFisrtQuadrant( int xc, int yc, int r1, int r2, Point p1, Point p2 ){
		Roi roi = null;
		int lengthr2 = (int)(r2);
		int xr2 = xc;
		int yr2 = 0;
		// Shifts the inner anchor one pixel right; the change is made on the Point taken from
		// drawCircle's vector.
		p2.x = (int) (p2.x+1);
		
		// Area 1 holds the inner-arc points from xc leftwards to p2, then p2, then the outer arc
		// from p1 back to xc, then the top of the outer circle. That gives inner steps + outer
		// steps + 2 vertices.
		int	length = xc-p2.x;
		length += xc-p1.x;
		length += 2;
		int[]	xp = new int[length];
		int[]	yp = new int[length];
		int		i = 0;
		int		yd = yc;
		
		for( i = 0; i < xc-p2.x; i++ ){
			xp[i] = (int)(xc-i);
			yp[i] = (int)getPositionY((int)xp[i], xc, yd, r2, false );
		}
		xp[i] = (int) p2.x;
		yp[i] = (int) p2.y;
		int x = (int) p1.x;
		int y = (int) p1.y;

		int	i1 = 0;
		for( i1 = 1; i1 <= xc-p1.x; i1++ ){	
			xp[i+i1] = (int)(x+i1);
			y = (int) getPositionY( xp[i+i1], xc, yd, (int)r1, false );
			// The first outer vertex is overwritten with p1 itself, so the outer run starts
			// exactly at the anchor.
			if( i1 == 1 ){
				xp[i+i1] = (int)(x);
				y = p1.y;
			}
			yp[i+i1] = (int)y;
		}
		
		// The last vertex is (xc, yc - r1); the polygon then closes back to xp[0], the top of the
		// inner circle.
		xp[i+i1] = (int) xc;
		yp[i+i1] = (int) yd-(int)(r1);
		Roi roiP = new PolygonRoi( new Polygon( xp, yp, length ), Roi.TRACED_ROI );
		polygons.addElement((PolygonRoi)roiP );
		// setRoi must come before addRoi, because addRoi names and stores whatever ROI the image
		// holds.
		imp.setRoi( roiP );
		
		/**
		 * A partir deste ponto eu crio a praticamente a região da Area 2 
		 */
		addRoi("Area 1");

		// Area 2 is the inner quarter disc: r2 arc points, then (xc - r2, yc) and the centre, so
		// r2 + 2 vertices.
		lengthr2 += 2;
		xr2 = xc;
		yr2 = 0;
		xp = new int[lengthr2];
		yp = new int[lengthr2];
		
		for( i = 0; i < lengthr2-2; i++ ){
			xp[i] = (int) (xr2-i);
			yp[i] = (int) getPositionY( xp[i], xc, yd, r2, false);
		}
		xp[i] = (int) xr2-(int)(r2);
		yp[i] = (int) yd;
		xp[i+1] = (int) xr2;
		yp[i+1] = (int) yd;

		roi = (Roi) new PolygonRoi( new Polygon( xp, yp, lengthr2 ), Roi.TRACED_ROI );	
		polygons.addElement((PolygonRoi)roi );
		imp.setRoi( roi );
		addRoi("Area 2");

		/**
		 * Esta eh a Area 3 
		 */
		int mt1 = (int)(Math.abs(xc-r1-p1.x));
		int mt2 = (int)(Math.abs(xc-r2-p2.x));
		// Area 3 length: mt1 outer steps from xc - r1 to p1, plus mt2 inner steps from p2 to xc -
		// r2, plus p1 and two points on y = yc.
		int lengthAA = (int)(mt1+mt2+3);
		int[] xpAA = new int[lengthAA];
		int[] ypAA = new int[lengthAA];
		int y1 = yc;
		int z = 0;
				
		for( i = 0; i < mt1; i++ ){
			xpAA[i] = (int)(xc-r1+i);
			ypAA[i] = (int) getPositionY( xpAA[i], xc, y1, r1, false);
		}
		
		xpAA[i] = p1.x;
		ypAA[i] = p1.y;
		
		for( z = 1; z <= mt2; z++ ){
			xpAA[i+z] = (int)(p2.x-z);
			double y2 = getPositionY( xpAA[i+z], xc, y1, r2, false );
			if( z == 1 ){
				xpAA[i+z] = (int) p2.x;
				y2 = p2.y;
			}
			ypAA[i+z] = (int)y2;
		}
		// The last two vertices lie on the horizontal through the centre, closing the band back at
		// the outer circle's leftmost point.
		xpAA[i+z] = (int)(xc-r2);
		ypAA[i+z] = (int)y1;
		xpAA[i+z+1] = (int)(xc+-r1);
		ypAA[i+z+1] = (int)y1;
		roi = (Roi) new PolygonRoi( new Polygon( xpAA, ypAA, lengthAA ), Roi.TRACED_ROI );
		polygons.addElement((PolygonRoi)roi );
		imp.setRoi( roi );
		 
		addRoi("Area 3");
		 
	}
	
	/**
	 * Builds areas 4 to 6 between the outer circle (r1) and the inner circle (r2).
	 */
	public void drawRoiSecondQuadrant( int xc, int yc, int r1, int r2, Point p1, Point p2 ){
		Roi roi = null;
		// Shifts the inner anchor one pixel left, mirroring the +1 in the first quadrant; this
		// again changes the Point in the vector.
		p2.x = (int)(p2.x-1);
		
		// Area 4 length: inner steps, outer steps, p2, and the two vertices on x = xc at radii r1
		// and r2, hence +3.
		int lengthr2 = (int)(Math.abs(xc-p2.x));
		lengthr2 += (int)(Math.abs(xc-p1.x));
		lengthr2 += 3;
		int xr2 = xc;
		int yr2 = 0;
		int		i1 = 0;
		int[]	xp = new int[lengthr2];
		int[]	yp = new int[lengthr2];
		int		i = 0;
		int		yd = yc;
		int		j = 0;
		double y = 0;
		
		//Área 4
		for( i = 0; i < (int)(Math.abs(xc-p2.x)); i++ ){
			xp[i] = (int)(xc+i);
			yp[i] = (int)getPositionY((int)xp[i], xc, yd, r2, false );
		}
		xp[i] = (int) p2.x;
		yp[i] = (int) p2.y;
		
		for( j = 1; j <= (int)(Math.abs(xc-p1.x)); j++ ){
			xp[i+j] = (int)(p1.x-j);
			y = getPositionY( xp[i+j], xc, yd, r1, false );
			if( j == 1 ){
				xp[i+j] = (int)p1.x;
				y = p1.y;
			}
			yp[i+j] = (int)y;
		}
		
		// Unlike Area 1, this band closes through both axis points, (xc, yc - r1) and then (xc, yc
		// - r2).
		xp[i+j] = (int)xc;
		yp[i+j] = (int)yd-(int)(r1);
		xp[i+j+1] = (int)xc;
		yp[i+j+1] = (int)yd-(int)(r2);
		
		Polygon p = new Polygon( xp, yp, lengthr2 );
		roi = (Roi) new PolygonRoi( p, Roi.TRACED_ROI );	
		polygons.addElement((PolygonRoi)roi );
		imp.setRoi( roi );
		
		/**
		 * A partir deste ponto eu crio a praticamente a região da Area 5 
		 */
		addRoi("Area 4");
		
		// Area 5 is the upper-right inner quarter disc: r2 arc points rightwards from xc, then (xc
		// + r2, yc) and the centre.
		lengthr2 = r2+2;
		xr2 = xc;
		yr2 = 0;
		xp = new int[lengthr2];
		yp = new int[lengthr2];
		
		//Area 5
		for( i = 0; i < r2; i++ ){
			xp[i] = (int) (xc+i);
			yp[i] = (int) getPositionY( xp[i], xc, yd, (int)r2, false);
		}
		xp[i] = (int) xc+(int)(r2);
		yp[i] = (int) yd;
		xp[i+1] = (int) xr2;
		yp[i+1] = (int) yd;

		p = new Polygon( xp, yp, lengthr2 );
		roi = (Roi) new PolygonRoi( p, Roi.TRACED_ROI );	
		polygons.addElement((PolygonRoi)roi );
		imp.setRoi( roi );
		addRoi("Area 5");

		// Area 6 mirrors Area 3 on the right. It runs along the outer arc leftwards from xc + r1
		// to p1, then the inner arc rightwards from p2 to xc + r2, and closes along y = yc.
		int mt1 = (int)(Math.abs(xc+r1-p1.x));
		int mt2 = (int)(Math.abs(xc+r2-p2.x));
		int lengthAA = (int)(mt1+mt2+3);
		int[] xpAA = new int[lengthAA];
		int[] ypAA = new int[lengthAA];
		int y1 = yc;
		int z = 0;
					
		for( i = 0; i < mt1; i++ ){
			xpAA[i] = (int)(xc+r1-i);
			ypAA[i] = (int) getPositionY( xpAA[i], xc, y1, (int)(r1), false );
		}
		xpAA[i] = (int)p1.x;
		ypAA[i] = (int)p1.y;
				
		for( z = 1; z <= mt2; z++ ){
			xpAA[i+z] = (int)(p2.x+z);
			double y2 = getPositionY( xpAA[i+z], xc, y1, r2, false );
			if( z == 1 ){
				xpAA[i+z] = (int) (p2.x);
				y2 = p2.y;
			}
			ypAA[i+z] = (int)y2;
		}
		xpAA[i+z] = (int)(xc+r2);
		ypAA[i+z] = (int)(y1);
		xpAA[i+z+1] = (int)(xc+r1);
		ypAA[i+z+1] = (int)(y1);
		Polygon pAA = new Polygon( xpAA, ypAA, lengthAA );
		roi = (Roi) new PolygonRoi( pAA, Roi.TRACED_ROI );
		polygons.addElement((PolygonRoi)roi );
		imp.setRoi( roi );
		
		addRoi("Area 6");		
	}
	
	/**
	 * Builds areas 7 to 9 between the outer circle (r1) and the inner circle (r2).
	 */
	public void drawRoiThirsdQuadrant( int xc, int yc, int r1, int r2, Point p1, Point p2 ){
		Roi roi = null;
		// Same left shift as in the second quadrant. Here the arcs use up = true, the half below
		// the centre in image coordinates.
		p2.x = (int) (p2.x-1);
		
		// Area 7 mirrors Area 4 below the centre and closes at (xc, yc + r1) and (xc, yc + r2).
		int lengthAA = (int)(Math.abs(xc-p2.x))+(int)(Math.abs(xc-p1.x))+3;
		int[] xpAA = new int[lengthAA];
		int[] ypAA = new int[lengthAA];
		int		y = 0;
		int		y1 = 0; 
		int		z = 0;
		int		j = 0;
		int		d = 0;
		int		d1 = 0;
		int		i = 0;

		for( i = 0; i < (int)(Math.abs(xc-p2.x)); i++ ){
			xpAA[i] = (int)(xc+i);
			ypAA[i] = (int)getPositionY((int)xpAA[i], xc, yc, r2, true );
		}
		xpAA[i] = (int)p2.x;
		ypAA[i] = (int)p2.y;
		
		for( j = 1; j <= (int)(Math.abs(xc-p1.x)); j++ ){
			xpAA[i+j] = (int)(p1.x-j);
			ypAA[i+j] = (int)getPositionY((int)xpAA[i+j], xc, yc, r1, true );
			if( j == 1 ){
				xpAA[i+j] = (int)p1.x;
				ypAA[i+j] = (int)p1.y;
			}
		}

		
		xpAA[i+j] = xc;
		ypAA[i+j] = yc+r1;
		xpAA[i+j+1] = xc;
		ypAA[i+j+1] = yc+r2;
		roi = (Roi) new PolygonRoi( new Polygon( xpAA, ypAA, lengthAA ), Roi.TRACED_ROI );	
		polygons.addElement((PolygonRoi)roi );
		imp.setRoi( roi );
		

		/**
		 * A partir deste ponto eu crio a praticamente a região da Area 8 
		 */
		addRoi("Area 7");
		
		// Area 8 is the inner quarter disc to the right of and below the centre.
		int lengthr2 = r2+2;
		int xr2 = xc;
		int yr2 = 0;
		int[]	xp = new int[lengthr2];
		int[]	yp = new int[lengthr2];
		
		for( i = 0; i < r2; i++ ){
			xp[i] = (int) (xc+(int)(i));
			yp[i] = (int) getPositionY( xp[i], xc, yc, (int)(r2), true);
		}
		xp[i] = (int) xc+(int)(r2);
		yp[i] = (int) yc;
		xp[i+1] = (int) xc;
		yp[i+1] = (int) yc;
		roi = (Roi) new PolygonRoi( new Polygon( xp, yp, lengthr2 ), Roi.TRACED_ROI );	
		polygons.addElement((PolygonRoi)roi );
		imp.setRoi( roi );
		addRoi("Area 8");
		
		// Area 9 runs along the outer arc leftwards from xc + r1 to p1, then the inner arc
		// rightwards from p2 to xc + r2, closed along y = yc.
		int mt1 = (int)(Math.abs(xc+r1-p1.x));
		int mt2 = (int)(Math.abs(xc+r2-p2.x));
		lengthAA = (int)(mt1+mt2+3);
		xpAA = new int[lengthAA];
		ypAA = new int[lengthAA];
		y1 = yc;
		z = 0;
		
		for( i = 0; i < mt1; i++ ){
			xpAA[i] = (int)(xc+r1-i);
			ypAA[i] = (int) getPositionY( xpAA[i], xc, y1, r1, true);
		}
		xpAA[i] = (int) p1.x;
		ypAA[i] = (int)p1.y;
		
		for( z = 1; z <= mt2; z++ ){
			xpAA[i+z] = (int)(p2.x+z);
			double y2 = getPositionY( xpAA[i+z], xc, y1, r2, true );
			if( z == 1 ){
				xpAA[i+z] = (int) p2.x;
				y2 = p2.y;
			}
			ypAA[i+z] = (int)y2;
		}
		xpAA[i+z] = (int)(xc+r2);
		ypAA[i+z] = (int)y1;
		xpAA[i+z+1] = (int)(xc+r1);
		ypAA[i+z+1] = (int)y1;
		roi = (Roi) new PolygonRoi( new Polygon( xpAA, ypAA, lengthAA ), Roi.TRACED_ROI );
		polygons.addElement((PolygonRoi)roi );
		imp.setRoi( roi );

		addRoi("Area 9");
	}
	
	/**
	 * Builds areas 10 to 12 between the outer circle (r1) and the inner circle (r2).
	 */
	public void drawRoiForthQuadrant( int xc, int yc, int r1, int r2, Point p1, Point p2 ){
		Roi roi;
		// Shifts right as in the first quadrant; the arcs here walk leftwards from xc on the lower
		// half.
		p2.x = (int) (p2.x+1);
		
		// Area 10 length: inner steps, outer steps, p2, and a single closing vertex at (xc, yc +
		// r1), as in Area 1.
		int	length = (int)(xc-p2.x);
		int lengthr2 =	length+2 + (int)(xc-p1.x);
		int xr2 = xc;
		int yr2 = 0;
		int[]	xp = new int[lengthr2];
		int[]	yp = new int[lengthr2];
		int		i = 0;
		int		yd = yc;
		
		for( i = 0; i < (int)(xc-p2.x); i++ ){
			xp[i] = (int)(xc-i);
			yp[i] = (int)getPositionY((int)xp[i], xc, yd, r2, true );
		}
		xp[i] = (int) p2.x;
		yp[i] = (int) p2.y;
		
		int x = (int) p1.x;
		int y = (int) p1.y;
		int z;
		xr2 = xc;
		yr2 = 0;
				
		for( z = 1; z <= (xc-p1.x); z++ ){
			xp[i+z] = (int)(x+z);
			y = (int) getPositionY( xp[i+z], xc, yd, (int)r1, true );
			if( z == 1 ){
				xp[i+z] = (int)(x);
				y = p1.y;
			}
			yp[i+z] = (int)y;
		}
		xp[i+z] = (int) xc;
		yp[i+z] = (int) yd+(int)(r1);
		roi = (Roi) new PolygonRoi( new Polygon( xp, yp, lengthr2 ), Roi.TRACED_ROI );	
		polygons.addElement((PolygonRoi)roi );
		imp.setRoi( roi );

		/**
		 * A partir deste ponto eu crio a praticamente a região da Area 11 
		 */
		addRoi("Area 10");

		// Area 11 is the inner quarter disc to the left of and below the centre: r2 points
		// leftwards from xc, then (xc - r2, yc) and the centre.
		lengthr2 = r2+2;
		xr2 = xc;
		yr2 = 0;
		xp = new int[lengthr2];
		yp = new int[lengthr2];
		
		for( i = 0; i < r2; i++ ){
			xp[i] = (int) (xc-i);
			yp[i] = (int) getPositionY( xp[i], xc, yd, (int)(r2), true);
		}
		xp[i] = (int) xr2-(int)(r2);
		yp[i] = (int) yd;
		xp[i+1] = (int) xr2;
		yp[i+1] = (int) yd;
		roi = (Roi) new PolygonRoi( new Polygon( xp, yp, lengthr2 ), Roi.TRACED_ROI );	
		polygons.addElement((PolygonRoi)roi );
		imp.setRoi( roi );
		addRoi("Area 11");

		// Area 12 mirrors Area 3 below the centre. It runs along the outer arc from xc - r1
		// rightwards to p1, then the inner arc from p2 leftwards to xc - r2, and closes along y =
		// yc.
		int mt1 = (int)(Math.abs(xc-r1-p1.x));
		int mt2 = (int)(Math.abs(xc-r2-p2.x));
		int lengthAA = (int)(mt1+mt2+3);
		int[] xpAA = new int[lengthAA];
		int[] ypAA = new int[lengthAA];
		int y1 = yc;
				
		for( i = 0; i < mt1; i++ ){
			xpAA[i] = (int)(xc-r1+i);
			ypAA[i] = (int) getPositionY( xpAA[i], xc, y1, r1, true);
		}
		xpAA[i] = (int) p1.x;
		ypAA[i] = (int) p1.y;
				
		for( z = 1; z <= mt2; z++ ){
			xpAA[i+z] = (int)(p2.x-z);
			double y2 = getPositionY( xpAA[i+z], xc, y1, r2, true );
			if( z == 1 ){
				xpAA[i+z] = (int) p2.x;
				y2 = p2.y;
			}
			ypAA[i+z] = (int)y2;
		}
		xpAA[i+z] = (int)(xc-r2);
		ypAA[i+z] = (int)y1;
		xpAA[i+z+1] = (int)(xc+-r1);
		ypAA[i+z+1] = (int)y1;
		roi = (Roi) new PolygonRoi( new Polygon( xpAA, ypAA, lengthAA ), Roi.TRACED_ROI );
		polygons.addElement((PolygonRoi)roi );
		imp.setRoi( roi );
		// After this call the image's ROI is Area 12, and parameters.rois has gained Areas 1 to 12
		// in order.
		addRoi("Area 12");
	}
	
	/**
	 * Y of the point at x on the circle of center (xc, yc) and radius r,
	 * on the lower half when up is set, else on the upper half.
	 */
	public double getPositionY( int x, int xc, int yc, int r, boolean up ){
		// Worked example: x = xc + 3, r = 5 and yc = 100 give sqrt(25 - 9) = 4, so the result is
		// 104 with up and 96 without. When |x - xc| exceeds r the root is NaN, and the callers'
		// (int) casts turn that into 0.
		double y = 0;
		if( up )
			y = yc+Math.sqrt( r*r - Math.pow((x-xc), 2) );
		else
			y = yc-Math.sqrt( r*r - Math.pow((x-xc), 2) );
		return y;
	}
	
	

	/**
	 * Names the current ROI and stores it in the parameters.
	 */
	public void addRoi( String label ){
		// Reads the ROI the caller has just set, so each drawRoi method calls imp.setRoi first.
		// Entries are appended and never replaced, so a second createArea adds another twelve.
		Roi roi = imp.getRoi();
		roi.setName( label ); 
		parameters.rois.addElement( roi );
	}
}
