/*
 * Reduces an image to seven texture statistics. extractFeatures copies the 8-bit pixel values into
 * an array indexed [x][y], passes it with the configured distance and angle ranges to
 * CalcMapInteraction.MapPolar, and condenses the returned matrix with ENT, IDM, DISS, CORR, CONT,
 * ASM and INV into the *_MAP features. Ranges must be set through the setters before extraction;
 * starts and ends default to 0 and steps to 1. adjustExtractor lists the seven names and marks all
 * of them required.
 */
package renriria.parameterExtraction;

import ij.ImagePlus;
import ij.process.ImageProcessor;

/*
    Plugin para calcular mapas de interacao a partir de uma imagen
 */

public class InteractionMaps_ extends ParameterExtractor_ {
    
    /**
     * Start, end and step values, handed unchanged to MapPolar.
     */
    private int anguloI, anguloF, anguloInc = 1;
    private int distanciaI, distanciaF, distanciaInc = 1;
    
    
    @Override
    public int setup(String arg, ImagePlus imp) {
        this.imp = imp;
        
        return 1;
        
    }
    
    
    @Override
    public void onCreate() {
        
    }
    
    public void setanguloI(int angI) {
        anguloI = angI;
    }
    
    public void setanguloF(int angF) {
        anguloF = angF;
    }
    
    public void setanguloInc(int angInc) {
        anguloInc = angInc;
    }
    
    public int getanguloI() {
        return anguloI;
    }
    
    public int getanguloF() {
        return anguloF;
    }
    
    public int getanguloInc() {
        return anguloInc;
    }
    
    public void setdistanciaI(int distI) {
        distanciaI = distI;
    }
    
    public void setdistanciaF(int distF) {
        distanciaF = distF;
    }
    
    public void setdistanciaInc(int distInc) {
        distanciaInc = distInc;
    }
    
    public int getdistanciaI() {
        return distanciaI;
    }
    
    public int getdistanciaF() {
        return distanciaF;
    }
    
    public int getdistanciaInc() {
        return distanciaInc;
    }
    
    @Override
    public void extractFeatures(ImagePlus imp) {
        ImageProcessor ip = imp.getProcessor();
        
        // maxPixel is the width and minPixel the height, used as the first and second array
        // dimensions.
        int maxPixel = ip.getWidth();
        int minPixel = ip.getHeight();
        
        int[][] IMG = new int[maxPixel][minPixel];
        double[][] res;
        
        CalcMapInteraction cmi = new CalcMapInteraction();
        
        // An 8-bit copy; the caller's image is left as it is.
        ip = ip.convertToByte(true);
        
        // getPixel on the scaled 8-bit copy returns values from 0 to 255.
        for (int x = 0; x < maxPixel; x++) {
            for (int y = 0; y < minPixel; y++) {
                IMG[x][y] = ip.getPixel(x, y);
            }
        }
        
        res = cmi.MapPolar(IMG, maxPixel, minPixel, getdistanciaI(), getdistanciaF(), getdistanciaInc(), getanguloI(), getanguloF(), getanguloInc());
        
        int sizeDist = (getdistanciaF() / getdistanciaInc()) + 1;
        int sizeAng  = (getanguloF() / getanguloInc()) + 1;
        
        // Each statistic reads the same matrix and none modifies it.
        addFeatureValue("ENT_MAP", ENT(res));
        addFeatureValue("IDM_MAP", IDM(res));
        addFeatureValue("DISS_MAP", DISS(res));
        addFeatureValue("CORR_MAP", CORR(res));
        addFeatureValue("CONT_MAP", CONT(res));
        addFeatureValue("ASM_MAP", ASM(res));
        addFeatureValue("INV_MAP", INV(res));
    }
    
    
    @Override
    public void adjustExtractor() {
        
        availableFeatures = new String[]{
            "ENT_MAP", "IDM_MAP", "DISS_MAP",
            "CORR_MAP","CONT_MAP", "ASM_MAP", "INV_MAP"
        };
        
        requiredFeatures = (String[]) availableFeatures.clone();
    }
    
    
    
    @Override
    public void drawParameters(ImageProcessor oip) {
        
    }
    
    /*
        Funcoes para calcular cada uma das caracteristicas a partir dos mapas de iteracao
    */
    double ENT(double[][] mat) {
        // Every statistic needs at least one row and takes its column count from row 0.
        int rows = mat.length;
        int cols = mat[0].length;
        double sum = 0;
        
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Zero entries are skipped because 0*log(0) would be NaN; two entries of 0.5 give
                // ln 2, about 0.693.
                if (mat[i][j] != 0) {
                    sum -= mat[i][j] * Math.log(mat[i][j]);
                }
            }
        }
        return sum;
    }
    
    double IDM(double[][] mat) {
        int rows = mat.length;
        int cols = mat[0].length;
        double sum = 0;
        
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Weights are 1 on the diagonal, 1/2 one step off it and 1/5 two steps off.
                sum += mat[i][j] / (1 + ((i - j) * (i - j)));
            }
        }
        
        return sum;
    }
    
    double DISS(double[][] mat) {
        int rows = mat.length;
        int cols = mat[0].length;
        int cont = 0;
        double sum = 0;
        
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Weights grow linearly with distance from the diagonal: 0, 1, 2 and so on.
                sum += mat[i][j] * (Math.abs(i - j));
            }
        }
        
        return sum;
    }
    
    double CORR(double[][] mat) {
        int rows = mat.length;
        int cols = mat[0].length;
        double sum = 0;
        double[] mi = new double[rows];
        double[] mj = new double[cols];
        double M = 0, N = 0, O = 0, P = 0;
        
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // mi collects row sums and mj collects column sums.
                mi[i] += mat[i][j];
                mj[j] += mat[i][j];
            }
        }
        
        
        for (int i = 0; i < rows; i++) {
            M += mi[i];
        }
        for (int j = 0; j < cols; j++) {
            N += mj[j];
        }
        
        // M and N are the means of those sums, and O and P below are their population standard
        // deviations.
        M = M / rows;
        N = N / cols;
        
        for (int i = 0; i < rows; i++) {
            O += ((mi[i] - M) * (mi[i] - M)) / rows;
        }
        for (int j = 0; j < cols; j++) {
            P += ((mj[j] - N) * (mj[j] - N)) / cols;
        }
        
        O = Math.pow(O, 0.5);
        P = Math.pow(P, 0.5);
        
        // Each cell adds (i*j*value - M*N)/(O*P); if all row sums are equal, O is 0 and the result
        // becomes infinite or NaN.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                sum += ((i * j * mat[i][j]) - (M * N)) / (O * P);
            }
        }
        
        return sum;
    }
    
    double CONT(double[][] mat) {
        int rows = mat.length;
        int cols = mat[0].length;
        double sum = 0;
        
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Weights are (i-j)^2, so cell (3,1) counts four times its value.
                sum += ((i - j) * (i - j)) * mat[i][j];
            }
        }
        
        return sum;
    }
    
    double ASM(double[][] mat) {
        int rows = mat.length;
        int cols = mat[0].length;
        
        double sum = 0;
        
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Sum of squared entries; two entries of 0.5 give 0.5.
                sum += mat[i][j] * mat[i][j];
            }
        }
        return sum;
    }
    
    double INV(double[][] mat) {
        int rows = mat.length;
        int cols = mat[0].length;
        
        double sum = 0;
        
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                sum += mat[i][j] / (1 + Math.abs(i - j));
        
        return sum;
    }
    
    
    
    
}
