/*
 * Computes a local binary pattern value and a rotation-minimised value for every pixel of the
 * image after resizing it to Width by Height. For each pixel, getLBPCalculation samples
 * InitialNeighbors points on a circle of radius InitialRay through Interpolation and flags the
 * neighbours the centre is at least as bright as; Rotation turns those flags into the second
 * value. Feature names join "attributeLBP" or "attributeLBPROT" with column and row, in the same
 * order as adjustExtractor, so Width, Height, InitialNeighbors and InitialRay must be set before
 * either runs.
 */
package renriria.parameterExtraction;

import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class LBPExtractor_ extends ParameterExtractor_ {

    private int InitialNeighbors;
    private int FinalNeighbors;
    private int IncrementNeighbors;
    private int InitialRay;
    private int FinalRay;
    private int IncrementRay;
    /**
     * Size of the grid the image is resized to; it also fixes the number of feature names, two per
     * cell.
     */
    private int Width;
    private int Height;
    
    @Override
    public int setup(String arg, ImagePlus imp) {
        this.imp = imp;
        return PlugInFilter.DOES_8G;
    }
    
    @Override
    public void onCreate()
    {        
    }
    
    public void setWidth(int Width) {
        this.Width = Width;
    }

    public int getWidth() {
        return Width;
    }

    /**
     * @param Height the Height to set
     */
    public void setHeight(int Height) {
        this.Height = Height;
    }

    /**
     * @return the Height
     */
    public int getHeight() {
        return Height;
    }
  
    public void setInitialRay(int InitialK) {
        this.InitialRay = InitialK;
    }

    public void setFinalRay(int FinalK) {
        this.FinalRay = FinalK;
    }

    public void setIncrementRay(int IncrementK) {
        this.IncrementRay = IncrementK;
    }
    
    public int getInitialRay() {
        return this.InitialRay;
    }

    public int getFinalRay() {
        return this.FinalRay;
    }

    public int getIncrementRay() {
        return this.IncrementRay;
    }
    
    public void setInitialNeighbors(int InitialP) {
        this.InitialNeighbors = InitialP;
    }

    public void setFinalNeighbors(int FinalP) {
        this.FinalNeighbors = FinalP;
    }

    public void setIncrementNeighbors(int IncrementP) {
        this.IncrementNeighbors = IncrementP;
    }
    
    public int getInitialNeighbors() {
        return this.InitialNeighbors;
    }

    public int getFinalNeighbors() {
        return this.FinalNeighbors;
    }

    public int getIncrementNeighbors() {
        return this.IncrementNeighbors;
    }
    
    @Override
    public void extractFeatures(ImagePlus imp) {
        imp.getProcessor();
        imp.unlock();
        // An 8-bit copy sampled to the Width x Height grid that adjustExtractor names; the caller's
        // image is left as it is.
        ImageProcessor ipConvert = imp.getProcessor().convertToByte(true).resize(getWidth(), getHeight());
 
        //IMAGE SAMPLING
        int W = ipConvert.getWidth();
        int H = ipConvert.getHeight();

        // Indexed as [column][row], matching getPixel(x, y) and the x, y that Interpolation
        // receives.
        int Mat[][] = new int[W][H];
        // One flag per neighbour, reused and overwritten for every pixel, so getLBPCalculation
        // fills every entry before Rotation reads them.
        int binary[] = new int[this.getInitialNeighbors()];//binary array of evaluated pixles
        int MinMax[] = new int[2];
        
        //Get value inside window location (all of them before any neighbour is read)
        for (int i = 0; i < W; i++)
           for (int j = 0; j < H; j++)
               Mat[i][j] = ipConvert.getPixel(i, j);
        for (int i = 0; i < W; i++)
       {
           for (int j = 0; j < H; j++)
           {
               //Calculate LBP & RLBP
               MinMax = getLBPCalculation(ipConvert, i, j, binary, Mat, W, H);
               // Each pixel adds one pair of features, in the column-then-row order that
               // adjustExtractor uses.
               addFeatureValue("attributeLBP" + i + "_" + j, MinMax[0]);
               addFeatureValue("attributeLBPROT" + i + "_" + j, MinMax[1]);
               
           }
       }
    }
    
    /**
     * W and H here are the centre pixel's column and row, while wd and hg are the grid size used
     * for bounds checks. lbp is an int, so each added neighbour value is truncated. Example: a
     * centre of 100 with neighbours 90 and 120 flags them 1 and 0 and gives lbp 90.
     */
    public int[] getLBPCalculation(ImageProcessor ip, int W, int H, int binary[], int Mat[][], int wd, int hg)
    {
       int lbp = 0;
       double x, y;
       double vecNpixels[] = new double[this.getInitialNeighbors()];
       double angle;
       int MinMax[] = new int[2];
       
        for (int n = 0; n < this.getInitialNeighbors(); n++)
        {    
            //Get vector of pixels
            x = W + this.getInitialRay()*Math.cos(2*Math.PI*n / this.getInitialNeighbors());
            // y is subtracted because image rows grow downward, so neighbours run
            // counter-clockwise on screen: with 8 neighbours and radius 1, n=0 is (col+1, row) and
            // n=2 is about (col, row-1).
            y = H - this.getInitialRay()*Math.sin(2*Math.PI*n / this.getInitialNeighbors());
            
            //Get interpoled value         
            angle = 2*Math.PI*n;             
            vecNpixels[n] = Interpolation(x, y, angle, Mat, wd, hg);
            
            // Equal values count as 1; only a centre strictly darker than the neighbour gives 0.
            if(Mat[W][H] - vecNpixels[n] < 0.0)
            {
                binary[n] = 0;
            }
            else
            {
                binary[n] = 1;
                lbp += vecNpixels[n] * 1.0;
            }
        }
        MinMax[0] = lbp;
        MinMax[1] = Rotation(binary,vecNpixels);
        return MinMax;
    }
    
    
    /**
     * Tries every cyclic shift of the flags against the unshifted neighbour values and keeps the
     * smallest weighted sum. The -1 means no shift has been scored yet, a value that non-negative
     * pixel values and 0/1 flags cannot produce. Flags {1,0} with values {90,120} give sums 90 and
     * 120, so 90 is returned; zero neighbours return -1.
     */
    private int Rotation(int binary[], double vecNpixels[])
    {
        int lbpRot1 = 0;
        int lbpRot = 0;
        int lbpRotMin = -1;
        
        for (int i = 0; i < this.getInitialNeighbors(); i++)
        {
            lbpRot1 = 0;
            for(int j = 0; j < this.getInitialNeighbors(); j++)
            {
                lbpRot1 += binary[(i+j)%this.getInitialNeighbors()] * vecNpixels[j];    
            }
            
            if(lbpRot1 < lbpRotMin || lbpRotMin == -1)
                lbpRotMin = lbpRot1;
            
        }
        return lbpRotMin;
    }

    /**
     * Bilinear sampling of Mat at a fractional position; corners beyond wd by hg yield 0 instead
     * of an index error.
     */
    double Interpolation(double x, double y, double angle, int Mat[][], int wd, int hg)
    {
        int x1 = 0,y1 = 0,x2 = 0,y2 = 0;
        double m = 0,
                n = 0,
                p = 0,
                dis = 0,
                fx1y1 = 0,
                fx1y2 = 0,
                fx2y1 = 0,
                fx2y2 = 0,
                fxy = 0,
                sp = 0,
                sn = 0,
                sq = 0,
                sm = 0, 
                x1n =0, 
                x2m = 0;
        double x11=0.0,
                x21=0.0,
                x12=0.0,
                x22=0.0,
                y11=0.0,
                y21=0.0,
                y12=0.0,
                y22=0.0;
        
        x1 = (int)Math.floor(x);
        x2 = (int)Math.ceil(x);
        y1 = (int)Math.floor(y);
        y2 = (int)Math.ceil(y);

        //LEFT
        y11 = (double)(Math.sqrt(Math.pow(x - x1,2)+Math.pow(y - y1,2)));
        y12 = (double)(Math.sqrt(Math.pow(x - x1,2)+Math.pow(y - y2,2)));
        //RIGHT
        y21 = (double)(Math.sqrt(Math.pow(x - x2,2)+Math.pow(y - y1,2)));
        y22 = (double)(Math.sqrt(Math.pow(x - x2,2)+Math.pow(y - y2,2)));

        sm = y11 + y12 + y21 + y22;
        // All four distances are zero only when x and y are whole numbers, so the pixel itself is
        // returned, or 0 when it lies outside the grid.
        if (sm == 0.0)
            return (x1 < wd && y1 < hg && x1 > -1 && y1 > -1) ? Mat[x1][y1] : 0.0;

        // m, n, p and sq weight the corners (x1,y1), (x1,y2), (x2,y1) and (x2,y2); when x is
        // whole, only the x1 column gets weight because x - x1 is 0.
        m = (1.0 - (x - x1)) * (1.0 - (y - y1));
        n = (1.0 - (x - x1)) * (y - y1);
        p = (x - x1) * (1.0 - (y - y1));
        sq = (x - x1) * (y - y1);
        if(x1 < wd && x2 < wd && y1 < hg && y2 < hg && x1 > -1 && x2 > -1 && y1 > -1 && y2 > -1)
        {
            // The four corners are weighted bilinearly by their nearness to (x, y); the weights sum to 1.
            // For x=2.5, y=3.0 the corners on row 3 each get 0.5. If any corner falls outside wd by hg, the
            // result stays 0.
            fxy = m*Mat[x1][y1] + n*Mat[x1][y2] + p*Mat[x2][y1] + sq*Mat[x2][y2];
        }  
        return (double) fxy;
    }
     
    @Override
    public void adjustExtractor() {
        // Two names per grid cell, the plain value and then its rotation variant, in the
        // column-then-row order that extractFeatures reports; all of them are required.
        availableFeatures = new String[this.getWidth()*this.getHeight()*2];
        requiredFeatures = null;
        
        int count=0;
        for(int i = 0; i < this.getWidth(); i++)
        {
            // Loop over y coordinates:
            for(int j = 0; j < this.getHeight(); j++)
            {
               availableFeatures[count++] = "attributeLBP" + i + "_" + j;
               availableFeatures[count++] = "attributeLBPROT" + i + "_" + j;
            }
        }
        
        requiredFeatures = availableFeatures.clone();
    }
    
    @Override
    public void drawParameters(ImageProcessor ip) {
    }
}
