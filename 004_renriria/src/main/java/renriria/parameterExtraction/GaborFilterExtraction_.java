/*
 * Computes texture features from a bank of Gabor filters applied to an image. For every
 * combination of wavelength, orientation and phase in the configured ranges, geraGabor fills a
 * 19×19 kernel from Gabor and convolveFloat filters the image with it. columns then turns the
 * result into an [x][y] matrix, and seven AttributeTexture measures of that matrix are added as
 * features named Gabor_lambda_theta_phi plus a suffix. adjustExtractor lists the same names in the
 * same nested order, so after a range setter the lists stay stale until it runs again. The fields
 * nucleoGabor, pixels and pixels2 are scratch state rewritten on each filter pass.
 */
package renriria.parameterExtraction;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
public class GaborFilterExtraction_ extends ParameterExtractor_ {
	
	private float[] nucleoGabor;
	private ImageProcessor Imagem;
	/**
	 * convolveFloat uses width/2 and height/2, 9 each, as the reach on either side of the centre
	 * pixel.
	 */
	private int width = 19; 
	private int height = 19;
	
	private int vlambdaI = 10; 
	private int incvlambda = 60;
	
	private int vlambdaF = 256; 
	
	private int vthetaI = 45;
	private int vthetaF = 135;
	private int incvtheta = 45;
	
	private int vphiI = 90;
	private int vphiF = 90;
	private int incvphi = 90;
	
	/**
	 * Every kernel uses this Gaussian width and aspect ratio.
	 */
	private float vsigma = 1;
	private float vgamma = 0.5f;
	
	/**
	 * convolveFloat sets these: pixels2 is the rescaled copy that is read, and pixels is the array
	 * written.
	 */
	private float[] pixels2;
	private float[] pixels;
	
	private AttributeTexture attribute = new AttributeTexture();
	
	public void drawParameters(ImageProcessor ip) {
		
	}
	
	public int setup(String arg, ImagePlus imp){
		this.imp = imp;
		Imagem = imp.getProcessor();
		return 1;
	}
	
	public GaborFilterExtraction_() {
		super();
		// The feature list is built again now that the defaults above are set.
		adjustExtractor();
	}
	
	public void onCreate(){
		
	}
	public void extractFeatures(ImagePlus image){
		image.unlock();
	    // Imagem is replaced by this image's processor, so later calls to run also work on it.
	    Imagem = image.getProcessor();
		ImagePlus im1;
		float[] matriz2D = new float[width*height];
        ImagePlus im2;
        int n1,n2,n3;
        for (int i = vlambdaI; i <= vlambdaF; i += incvlambda) {
            n1 = i;
            for (int j = vthetaI; j <= vthetaF; j += incvtheta) {
                n2 = j;
                for (int k = vphiI; k <= vphiF; k += incvphi) {
                    n3 = k;
                    im1 = new ImagePlus("image", Imagem);
                    // geraGabor replaces nucleoGabor, which the next line passes as the kernel.
                    geraGabor(n1, n2, n3);
                    im2 = convolveFloat(im1.getProcessor(), nucleoGabor, width, height);
                    matriz2D = (float[]) im2.getProcessor().convertToFloat().getPixels();
                    // Converts the filtered pixels to [x][y] form, the layout the AttributeTexture
                    // measures receive.
                    double[][] vetImag = columns(matriz2D, im2.getWidth(), im2.getHeight());
                    
                    this.addFeatureValue("Gabor_" + n1 + "_" + n2 + "_" + n3 + "ENT_",attribute.ENT(vetImag));
                    this.addFeatureValue("Gabor_" + n1 + "_" + n2 + "_" + n3 + "IDM_",attribute.IDM(vetImag));
                    this.addFeatureValue("Gabor_" + n1 + "_" + n2 + "_" + n3 + "DISS_",attribute.DISS(vetImag));
                    this.addFeatureValue("Gabor_" + n1 + "_" + n2 + "_" + n3 + "CORR_",attribute.CORR(vetImag));
                    this.addFeatureValue("Gabor_" + n1 + "_" + n2 + "_" + n3 + "CONT_",attribute.CONT(vetImag));
                    this.addFeatureValue("Gabor_" + n1 + "_" + n2 + "_" + n3 + "ASM_",attribute.ASM(vetImag));
                    this.addFeatureValue("Gabor_" + n1 + "_" + n2 + "_" + n3 + "INV_",attribute.INV(vetImag));
                }
            }
        }
        
	}
	
	public void adjustExtractor(){
		int lambda = vlambdaI;
		int theta = vthetaI;
		int phi = vphiI;
		
		int nv1 = 0;
		int nv2 = 0;
		int nv3 = 0;
		
		// count the steps of each parameter range
		for(int i=1;lambda<=vlambdaF && incvlambda > 0;i++){
			nv1 = i;
			lambda += incvlambda;
		}
		for(int i=1;theta<=vthetaF && incvtheta > 0 ;i++){
			nv2 = i;
			theta += incvtheta;
		}
		for(int i=1;phi<=vphiF && incvphi > 0;i++){
			nv3 = i;
			phi += incvphi;
		}
		int NUM_FEATS = nv1*nv2*nv3;
		if(NUM_FEATS > 0){
			int n = 0;
			// There are seven names per filter, in the same order extractFeatures adds them.
			// requiredFeatures starts as a copy of the full list.
			availableFeatures = new String[NUM_FEATS*7];
			for(int i=vlambdaI;i<=vlambdaF;i+=incvlambda)
                for(int j=vthetaI;j<=vthetaF;j+=incvtheta)
                    for(int k=vphiI;k<=vphiF;k+=incvphi){
                        availableFeatures[n++] = "Gabor_" + i + "_" + j + "_" + k + "ENT_";
                        availableFeatures[n++] = "Gabor_" + i + "_" + j + "_" + k + "IDM_";
                        availableFeatures[n++] = "Gabor_" + i + "_" + j + "_" + k + "DISS_";
                        availableFeatures[n++] = "Gabor_" + i + "_" + j + "_" + k + "CORR_";
                        availableFeatures[n++] = "Gabor_" + i + "_" + j + "_" + k + "CONT_";
                        availableFeatures[n++] = "Gabor_" + i + "_" + j + "_" + k + "ASM_";
                        availableFeatures[n++] = "Gabor_" + i + "_" + j + "_" + k + "INV_";
                    }
			requiredFeatures = availableFeatures.clone();
		}
	}
	
	 /**
	  * Rotates (x, y) by theta and multiplies a cosine carrier of wavelength lambda by a Gaussian
	  * envelope. theta and phi pass through toRadians. At x=y=0 with phi=90 the value is cos(π/2),
	  * about 0.
	  */
	 public float Gabor(float x,float y,float lambda,float theta,float phi,float sigma,float gamma) {
	     double lambda2,phi2,theta2,sigma2,gamma2;
	     lambda2 = lambda; theta2 = theta; phi2 = phi; sigma2  = sigma; gamma2 = gamma;
	     phi2 = Math.toRadians(phi2); theta2 = Math.toRadians(theta2);
	     // Rotating by theta makes the carrier vary along the direction theta degrees from the
	     // first coordinate axis.
	     double x0 = x * Math.cos(theta2) + y * Math.sin(theta2);
	     double y0 = - x * Math.sin(theta2) + y * Math.cos(theta2);
	     double gb = Math.cos(2 * Math.PI * (x0 /lambda2) + phi2) ;
	     // The exponent is -0.5·(x0²+γ²y0²)/(2σ²). With σ=1, γ=0.5 and (x0, y0)=(2, 2) it is
	     // -0.5·(4+1)/2 = -1.25, so the envelope is about 0.29.
	     double gaussiana = Math.exp(-0.5*(Math.pow(x0,2)+(Math.pow(gamma2,2)) * Math.pow(y0,2))/(2.0 * (Math.pow(sigma2,2))));
	     return (float) (gaussiana*gb);
	 }

    // rescales the values of b from their own range into [min, max]
    public void mudaEscala(float[] b,float min,float max) {
		// The measured range becomes the source range, so the smallest value ends at min and the
		// largest at max. If every value is equal, the divisor max-min is zero and the results are
		// NaN.
		float min2 = b[0];
		float max2= b[0];
		for (int   v = 0; v < b.length; v++){
			if (max2 <  b[v]) max2 = b[v];
			if (min2 >  b[v]) min2 = b[v];
        }
		mudaEscala( b,  min2,  max2,  min,  max);
					
	}
    
    // maps values linearly from [min, max] onto [min2, max2]
    public void mudaEscala(float[] b,float min,float max,float min2,float max2) {
			for (int   i = 0; i < b.length; i++){
                    // convolveFloat passes (255, 0, 127, -127), so b becomes (b-255)·254/255 +
                    // 127, which takes 0 to -127 and 255 to 127.
                    b[i] = (b[i] - min) * (max2 - min2) / (max - min) + min2;
                }
						
	}
	public double[][] run() {
        ImagePlus im1;
        ImagePlus im2;
        im2 = new ImagePlus("image", Imagem);
        int n1,n2,n3;
        n1=0; n2=0; n3=0;
        double[][] vetglcm = new double  [availableFeatures.length][width*height];
        double[][] vetImag;
        for (int i = vlambdaI; i <= vlambdaF; i += incvlambda) {
            n1 = i;
           for (int j = vthetaI; j <= vthetaF; j += incvtheta) {
               n2 = j;
               for (int k = vphiI; k <= vphiF; k += incvphi) {
                    n3 = k;
                    geraGabor(n1, n2, n3);
                    im1 = convolveFloat(im2.getProcessor(), nucleoGabor, width, height);
                    ImageProcessor processor = im1.getProcessor().convertToFloat();
                    vetImag = columns((float[]) processor.getPixels(), processor.getWidth(), processor.getHeight());
                   
                    attribute.ASM(vetImag);
                    attribute.CONT(vetImag );
                    attribute.CORR(vetImag );
                    attribute.DISS(vetImag);
                    attribute.ENT(vetImag);
                    attribute.IDM(vetImag );
                    attribute.INV(vetImag );
                    // From the second filter on, the convolution reads a fresh duplicate of
                    // Imagem.
                    im2 = new ImagePlus("image",Imagem.duplicate());
               }
           }
        }
        return vetglcm;
    }

	public void geraGabor(int lambda,int theta,int phi) {
	float[] vet = new float[width*height];
    int m = 0;
	nucleoGabor = new float[width*height];
	// Only the first width entries are set, to 0 through 18, and the rest stay 0. Rescaling maps
	// 0..18 onto -6.5..6.5 in steps of 13/18 ≈ 0.72, so vet[9] is 0 and the kernel centre sits at
	// the origin. Rows index vet by i below height, so height must not exceed width.
	for (int k=0; k< width; k++){
		vet[k] = k;
	}
	mudaEscala(vet, -6.5f, 6.5f);
	m=0;		
	// Entry m = i·width + j takes vet[i] as the first Gabor coordinate and vet[j] as the second.
	// convolveFloat walks the kernel in the same row-major order, so the first coordinate follows
	// the vertical image offset.
	for (int i = 0; i < height; i++) {
		for (int j = 0; j < width; j++) {
			nucleoGabor[m++] = Gabor( vet[i],  vet[j],  lambda,  theta,  phi,  vsigma,  vgamma);
		}
	}
	}
	
	public ImagePlus convolveFloat(ImageProcessor ip,float[] gabor, int width,int height) {

		int imageWidth = ip.getWidth();
		int imageHeight = ip.getHeight();

		// Only pixels inside the processor's ROI rectangle are replaced; the others keep their
		// unscaled float values.
		Rectangle roi = ip.getRoi();
		int xmin = roi.x;
		int ymin = roi.y;
		int xmax = xmin + roi.width;
		int ymax = ymin + roi.height;

		int extraXPixels=width/2, extraYPixels=height/2;
		
		ip = ip.convertToFloat();
		pixels = (float[])ip.getPixels();
        // The sums read this copy while results go into pixels, so outputs already written never
        // feed later sums.
        pixels2 = (float[])ip.getPixelsCopy();
        // The source range is fixed at 0..255 rather than measured, so 8-bit values land in
        // -127..127.
        mudaEscala(pixels2,255,0,127,-127);

		for(int y=ymin; y<ymax; y++) {
			for(int x=xmin; x<xmax; x++) {
				double sum=0.0;
				int i=0;
				// Inside this test every neighbour up to 9 pixels away lies within the image, so
				// the array is read directly. i walks the kernel row by row, and the kernel is
				// applied without flipping.
				if(y>=extraYPixels && y<imageHeight-extraYPixels && x>=extraXPixels && x<imageWidth-extraXPixels) {
					for (int uy=-extraYPixels; uy<=extraYPixels; uy++) {
						int offset = x+(uy+y)*imageWidth;
						for (int ux = -extraXPixels; ux <= extraXPixels; ux++) 
							sum += pixels2[offset+ux] * gabor[i++];
					}
				} else {
					// near the border the kernel reads clamped pixels
					for (int uy=-extraYPixels; uy<=extraYPixels; uy++)
						for (int ux = -extraXPixels; ux <= extraXPixels; ux++) 
							sum += getPixel(x+ux, y+uy, pixels2, imageWidth, imageHeight)*gabor[i++];
				}
				pixels[x+y*imageWidth] = (float)sum;
			}
		}
		ip.setPixels(pixels);
		return new ImagePlus("", ip);
	}
	private float getPixel(int x, int y, float[] p, int width, int height) {
		// A coordinate outside the image takes the nearest edge pixel: x=-3 reads column 0, and
		// x=width+2 reads column width-1.
		if (x <= 0) x=0;
		if (x >= width) x=width-1;
		if (y <= 0) y=0;
		if (y >= height) y=height-1;
		return p[x + y * width];
	}
	/**
	 * The pixels p, in raster order, as [x][y]: the whole filtered image.
	 */
	private double[][] columns(float[] p, int width, int height) {
		double[][] c = new double[width][height];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// For a width of 3, pixel (1, 2) comes from p[1 + 2·3] = p[7].
				c[x][y] = p[x + y * width];
			}
		}
		return c;
	}

    /**
     * The range setters change only the loops. The name lists from adjustExtractor keep the old
     * ranges until it runs again.
     */
    public void setlambdaI(int lambdaI){vlambdaI=lambdaI ;}

    public void setlambdaF(int lambdaF){vlambdaF=lambdaF  ;}

    public void setincvlambda(int incvlambda){this.incvlambda=incvlambda ;}

    public int getlambdaI(){return vlambdaI;}

    public int getlambdaF(){return vlambdaF;}

    public int getincvlambda(){return incvlambda;}

    public void setthetaI(int thetaI){vthetaI=thetaI ;}

    public void setthetaF(int thetaF){vthetaF=thetaF  ;}

    public void setincvtheta(int incvtheta){this.incvtheta=incvtheta ;}

    public int getthetaI(){return vthetaI;}

    public int getthetaF(){return vthetaF;}

    public int getincvtheta(){return incvtheta;}

    public void setphiI(int phiI){vphiI=phiI ;}

    public void setphiF(int phiF){vphiF=phiF  ;}

    public void setincvphi(int incvphi){this.incvphi=incvphi ;}

    public int getphiI(){return vphiI;}

    public int getphiF(){return vphiF;}

    public int getincvphi(){return incvphi;}

    public float getsigma(){return vsigma;}

    public float getgamma(){return vgamma;}

    /**
     * New sigma and gamma values take effect at the next geraGabor call.
     */
    public void setsigma(float sigma){vsigma=sigma ;}

    public void setgamma(float gamma){vgamma=gamma  ;}
}
