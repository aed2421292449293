/*
 * Turns the outline of the object in an image into elliptic Fourier coefficients and stores them
 * as features. extractFeatures works on a gray copy: it thresholds, dilates, finds edges, inverts
 * and skeletonizes it, then asks SearchNeighborhood for the contour points and closes them into a
 * polygon. It then calls Init, computeFourier and drawFourier in that order, since they share the
 * points array, the count NPT and the coefficient arrays ax, bx, ay and by. The rebuilt outline
 * becomes the input image's ROI, drawn in red, and the coefficients of harmonics 0 to
 * numberOfDescriptors-1 are added as features named AX_i, AY_i, BX_i and BY_i.
 */
package renriria.parameterExtraction;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

import renriria.preProcessing.SearchNeighborhood;

public class FourierDescriptorExtractor_ extends ParameterExtractor_ {
	/**
	 * Both adjustExtractor and extractFeatures read this through getNumberOfDescriptors, so the
	 * feature names reflect the value it had when adjustExtractor last ran.
	 */
	int numberOfDescriptors = 5;
	
	/**
	 * Each computeFourier call rebuilds these with length numberOfDescriptors+1; drawFourier and
	 * extractFeatures then read them.
	 */
	double[] ax, ay;
	double[] bx, by;
	/**
	 * Init fills points, and only its first NPT entries hold contour data; NMAX is the number of
	 * slots Init allocates, so a contour can hold at most 50000 coordinates.
	 */
	Point2d[] points;
	int NPT;
	int NMAX = 50000;
	
	public int setup(String arg, ImagePlus imp){
		this.imp = imp;
		return 1;
	}
	
	public FourierDescriptorExtractor_(){
		super();
	}
	
	public void onCreate(){
		numberOfDescriptors = 5;
	}
	
	class Point2d{
		double x=0,y=0;
		public Point2d(){}
	}

	public void adjustExtractor(){
		// Each descriptor gets four names, in the order AX, BX, AY, BY. With 5 descriptors N2 is
		// 20 and the loop body runs five times, because it advances i three times itself besides
		// the loop's own step.
		int N2 = 4*getNumberOfDescriptors();
		availableFeatures = new String[N2];
		requiredFeatures = new String[N2];
		int m=0,n=0,o=0,p=0;
		// each pass fills the four coefficient names of one descriptor
		for(int i=0;i<(N2);i++){
			availableFeatures[i] = "AX " + m;
			requiredFeatures[i++] = "AX " + (m++);
			availableFeatures[i] = "BX " + n;
			requiredFeatures[i++] = "BX " + (n++);
			availableFeatures[i] = "AY " + o;
			requiredFeatures[i++] = "AY " + (o++);
			availableFeatures[i] = "BY " + p; 
			requiredFeatures[i] = "BY " + (p++);
		}
		
	}

	public void extractFeatures(ImagePlus imp_){
		ImagePlus duplicateImp = new ImagePlus("ProcessContour",imp_.getProcessor().duplicate());
		ImageConverter imc = new ImageConverter(duplicateImp);
		imc.convertToGray8();
		ImageProcessor ip=duplicateImp.getProcessor();
		ip.autoThreshold();
		ip.dilate();
		ip.findEdges();
		duplicateImp.getProcessor().invert();
		// The cast relies on convertToGray8 having made ip an 8-bit processor.
		ByteProcessor bp = (ByteProcessor) ip;
		bp.skeletonize();
		
		SearchNeighborhood s = new SearchNeighborhood(duplicateImp);
		Vector res = s.getContourPoints();
		// When no contour is found, no features are added for this image.
		if(res==null)
			return;
		Roi contour = createRoiOfPoints(res);
		Init(contour);
		computeFourier(getNumberOfDescriptors());
		Roi r = drawFourier(ip,getNumberOfDescriptors());
		Roi.setColor(Color.RED);
		imp_.setRoi(r);
		// Harmonic numberOfDescriptors is computed but not stored. Index 0 holds twice the mean
		// coordinate, and bx[0] and by[0] are always 0 because sin(0) is 0.
		for(int i=0;i<getNumberOfDescriptors();i++){
			this.addNewFeatureValue("AX_" + i, ax[i],allowFeature("AX " + i));
			this.addNewFeatureValue("AY_" + i, ay[i],allowFeature("AY " + i));
			this.addNewFeatureValue("BX_" + i, bx[i],allowFeature("BX " + i));
			this.addNewFeatureValue("BY_" + i, by[i],allowFeature("BY " + i));
		}
	}

	// closes the contour by repeating the first point at the end
	private PolygonRoi createRoiOfPoints(Vector points) {
		int[] x = new int[points.size()+1];
		int[] y = new int[points.size()+1];
		Point p;
		int i;
		for(i=0;i<points.size();i++){
			p = (Point)points.get(i);
			x[i] = p.x;
			y[i] = p.y;
		}
		// firstElement throws on an empty vector, so the vector must hold at least one point.
		p = (Point)points.firstElement();
		x[i] = p.x;
		y[i] = p.y;
		return new PolygonRoi(x,y,points.size()+1,Roi.TRACED_ROI);
	}
	
  // rebuilds the contour from the first nDescriptors harmonics
  public Roi drawFourier(ImageProcessor ip, int nDescriptors){
  	ip.getMax();
    double x,y;
    int[] xpts;
    int[] ypts;
    xpts = new int[NPT];
    ypts = new int[NPT];
    // Sample i sits at angle 2πi/NPT, the same spacing the FourierD* sums use. nDescriptors must
    // not exceed the count last passed to computeFourier, since the arrays hold only that many
    // harmonics plus the constant.
    for(int i=0;i<NPT;i++){
	    // The constant term is the mean. For x values 0, 2, 4, 2, ax[0] is 2·8/4 = 4, and halving
	    // it gives 2.
	    x=ax[0]/2;
	    y=ay[0]/2;
	    for(int j=1;j<=nDescriptors;j++){
	        x=x+ax[j]*Math.cos(2*Math.PI*j*i/NPT)+bx[j]*Math.sin(2*Math.PI*j*i/NPT);
	        y=y+ay[j]*Math.cos(2*Math.PI*j*i/NPT)+by[j]*Math.sin(2*Math.PI*j*i/NPT);
	    }
	    xpts[i]=(int)Math.round(x);
	    ypts[i]=(int)Math.round(y);
    }
  	return new PolygonRoi(xpts,ypts,NPT,Roi.FREEROI);
  }

  public void Init(Roi roi){
      	NPT=0;
      	// Each call allocates NMAX fresh points and resets NPT, so an earlier contour does not
      	// leak into the sums.
      	points = new Point2d[NMAX];
      	for(int i=0;i<NMAX;i++)points[i] = new Point2d();
    	// The cast requires a PolygonRoi, which createRoiOfPoints supplies.
    	PolygonRoi p = (PolygonRoi)roi;
  	  	Point loc = p.getBoundingRect().getLocation();
  	  	int n = p.getNCoordinates();
  	  	int xp[] = p.getXCoordinates();
  	  	int yp[] = p.getYCoordinates();
  	  	int i;
  	  	// polygon coordinates are relative to the bounding rectangle
  	  	for(i=0;i<n;i++){
  	      	points[i].x = xp[i]+loc.getX();
  	      	points[i].y = yp[i]+loc.getY();
  	  	}
  	  	NPT = i; 
  }

  public void computeFourier(int nDescriptors) {
    ax=new double[nDescriptors+1]; bx=new double[nDescriptors+1];
    ay=new double[nDescriptors+1]; by=new double[nDescriptors+1];
  
    for (int i=0; i<=nDescriptors; i++) {
			ax[i]=FourierDXa(i);
			bx[i]=FourierDXb(i);
			ay[i]=FourierDYa(i);
			by[i]=FourierDYb(i);
    }
  }
  
   
  /**
   * Coefficient i of x is (2/NPT)·Σ x_k·cos(2πik/NPT) over the first NPT points, so NPT must be
   * positive. The other three methods differ only in using sin, y, or both.
   */
  public double FourierDXa(int i) {
    double sum = 0;

    for (int k=0; k<NPT; k++)
      sum += points[k].x*Math.cos(2*i*Math.PI*k/NPT);
    sum *= 2;

    return sum/NPT;
  }

  public double FourierDXb(int i) {
    double sum = 0;

    for (int k=0; k<NPT; k++)
      sum += points[k].x*Math.sin(2*i*Math.PI*k/NPT);
    sum *= 2;

    return sum/NPT;
  }
  public double FourierDYa(int i) {
    double sum = 0;

    for (int k=0; k<NPT; k++)
      sum += points[k].y*Math.cos(2*i*Math.PI*k/NPT);
    sum *= 2;

    return sum/NPT;
  }
  public double FourierDYb(int i) {
    double sum = 0;

    for (int k=0; k<NPT; k++)
      sum += points[k].y*Math.sin(2*i*Math.PI*k/NPT);
    sum *= 2;

    return sum/NPT;
  }
  public int getNumberOfPoints(){return NPT;}
  /**
   * These are valid only for indices below NPT, after Init has run.
   */
  public double getXPoint(int point){return points[point].x;}
  public double getYPoint(int point){return points[point].y;}
  public int getNumberOfDescriptors(){return numberOfDescriptors;}
  /**
   * Prints the new value to standard output. The feature name lists keep the old count until
   * adjustExtractor runs again.
   */
  public void setNumberOfDescriptors(int N){System.out.print("N: " + N);numberOfDescriptors=N;}

	public void drawParameters(ImageProcessor ip) {
		
	}
}
