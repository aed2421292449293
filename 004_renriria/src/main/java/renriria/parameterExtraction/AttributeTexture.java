/*
 * Computes summary statistics and texture measures from a matrix of doubles. Media and
 * Var_DesvPadrao read only the top-left hLin by hCol block and print through IJ.write, and
 * Var_DesvPadrao takes the mean from Media as its media argument. Each of the other methods
 * weights every entry by a function of its row index i and column index j and returns the sum.
 */
package renriria.parameterExtraction;

import ij.IJ;

public class AttributeTexture{
	
	//Calcula média.
	public double Media(double[][] mat, int hLin, int hCol){
		double mediaBruto = 0;
		double media = 0;
		
		for(int i = 0; i < hLin; i++){
			for(int j = 0; j < hCol; j++){
				mediaBruto += mat[i][j];
			}
		}
		
		// The divisor is an int product, so if hLin or hCol is zero the result is 0.0/0, which is
		// NaN.
		media = mediaBruto/(hLin * hCol);
		IJ.write("media: " + media);
		
		return media;
	}
	
	public void Var_DesvPadrao(double[][] mat, double media, int hLin, int hCol){
		double VariacaoBruta = 0;	
		double Variacao = 0;
		double DestPadrao;
		
		for(int i = 0; i < hLin; i++){
			for(int j = 0; j < hCol; j++){
					VariacaoBruta += (mat[i][j] - media) * (mat[i][j] - media);
			}
		}
	     // Divides by n - 1 to give the sample variance; a 1 by 1 block makes this 0/0, which is
	     // NaN.
	     Variacao = VariacaoBruta/(hLin * hCol - 1);	
		 
	     DestPadrao = Math.sqrt(Variacao);
	     
		 IJ.write("variancia: "+ Variacao);
		 IJ.write("desvio: "+DestPadrao);
		    
	}
	
	public double ENT(double [][] mat){
		
		double EntropiaBruta = 0;
		double Entropia = 0;
		
		for(int i = 0; i < mat.length; i++){
			for(int j = 0; j < mat[i].length; j++){
				// Zero entries are skipped because 0 * log(0) is NaN in Java and would spoil the
				// whole sum.
				if (mat[i][j] != 0) {
					EntropiaBruta -= mat[i][j] * Math.log(mat[i][j]);
				}
			}
		}
		
		Entropia = EntropiaBruta;
		return Entropia;
	}
	
	public double IDM(double [][] mat){

		double IDMBruta = 0; 
		double IDM = 0;
		
		for(int i = 0; i < mat.length; i++){
			for(int j = 0; j < mat[i].length; j++){
				// The weight falls with the squared index gap: entry (3,1) counts 1/5 of its
				// value, while diagonal entries count fully.
				IDMBruta +=  mat[i][j]/(1+((i-j)*(i-j)));
			}
		}
		
		IDM = IDMBruta;
		return IDM;
	}
		
	public double DISS(double [][] mat){
		
		double DISSsBruto = 0;
		double DISSs = 0;
		int cont1 = 0;
		
		for(int i = 0; i < mat.length; i++){
			for(int j = 0; j < mat[i].length; j++){
				DISSsBruto += mat[i][j] * Math.abs(i-j);
			}
		}

		DISSs = DISSsBruto;
		return DISSs;
	}
	
   public double CORR(double [][] mat){
		
		double CORR = 0;
		// soma1s holds the row sums and soma2s the column sums, so mat need not be square.
		double soma1s[] = new double [mat.length];
		double soma2s[] = new double[mat[0].length];
		double soma1 = 0;
		double soma2 = 0;
		double VC1 = 0;
		double VC2 = 0;
		
		for(int i = 0; i < mat.length; i++){
			for(int j = 0; j < mat[i].length; j++){
				soma1s[i] += mat[i][j];
				soma2s[j] += mat[i][j];
			}
		}
		
		for(int i = 0; i < mat.length; i++){
			soma1 += soma1s[i];
		}
		for(int j = 0; j < soma2s.length; j++){
			soma2 += soma2s[j];
		}
		
		// Each total is divided by 257 to give the value that the deviation sums and the cross
		// term below subtract.
		double TC1F = soma1/(256 + 1);
		double TC2F = soma2/(256 + 1);
		
		for(int i = 0; i < mat.length; i++){
			VC1 += (soma1s[i] - TC1F) * (soma1s[i] - TC1F)/256;
		}
		for(int j = 0; j < soma2s.length; j++){
			VC2 += (soma2s[j] - TC2F) * (soma2s[j] - TC2F)/256;
		}
		
		double DesvPadrao1 = Math.pow(VC1, 0.5);
		double DesvPadrao2 = Math.pow(VC2, 0.5);
		
		for(int i = 0; i < mat.length; i++){
			for(int j = 0; j < mat[i].length; j++){
				// If every row sum or every column sum equals its reference value, the deviation
				// product is zero and each term becomes infinite or NaN.
				CORR += (i*j*mat[i][j]-TC1F*TC2F)/(DesvPadrao1*DesvPadrao2);
			}
		}
		return CORR;
	}

    public double CONT(double [][] mat){
		
		double CONT = 0;
		
		for(int i = 0; i < mat.length; i++){
			for(int j = 0; j < mat[i].length; j++){
				CONT += (i-j)*(i-j)*mat[i][j];
			}
		}
		return CONT;
	}
    
public double ASM(double [][] mat){
		
		double ASMBruto = 0;
		double ASMs = 0;

			for(int i = 0; i < mat.length; i++){
				for(int j = 0; j < mat[i].length; j++){
					ASMBruto += mat[i][j] * mat[i][j];
				}
			}
			
		ASMs = ASMBruto;
		return ASMs;
	}

public double INV(double [][] mat){
	
	double INVBruto = 0;
	double INVs = 0;
		
		for(int i = 0; i < mat.length; i++){
			for(int j = 0; j < mat[i].length; j++){
				INVBruto += mat[i][j]/(1 + Math.abs(i-j));
			}
		}
		INVs = INVBruto;
		return INVs;
}

}
