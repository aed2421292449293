package renriria.machineLearning.classifiers.hmm;

/**
 * Algoritmo LBG para quantizacao vetorial.
 * Usado para descretizar os sinais e evitar multi-gaussianas.
 * @see LBG
 */
public class LBG {
    private double e = 0.001; // Fator de perturbacao usado no splitting e limiar de convergencia
    private double data[][], codebk[][], yy[][];
    private int M, K, N, NFinal;
	private double dAve;

    /**
     * Metodo construtor
     * @param data dados que sera discretizado
     * @param numCoodBooks numero desejado de amostras discretizadas
     */
    public LBG(double[][]data, int numCoodBooks) {
    	this.data = data;
    	M = data.length;
        K = data[0].length;
        N = 1;
        NFinal = numCoodBooks;
        calculate(data, numCoodBooks);
    }

    // Calcula o centroide de uma amostra e preenche o codebook[0][]
    private void initialCodeBooks() {
        codebk = new double[NFinal][K];

	    for (int k = 0; k < K; k++) {
	    	codebk[0][k] = 0.;
	         for (int m = 0; m < M; m++)
	        	 codebk[0][k] += data[m][k];
	         codebk[0][k] = codebk[0][k] / M;
	    }
	}

	/**
	 * Doubles the codebook: codeword n0/2 yields child n0, scaled by (1 - e) if n0 is even and (1
	 * + e) if odd. With e = 0.001, a value of 10 becomes 9.99 and 10.01.
	 */
	private void splitting(int N) {
	    yy = new double[N][K];

	    for (int n0 = 0; n0 < N; n0++) {
	    	int n01 = n0 / 2;
	        double ee = e;

	        if (n0 % 2 == 0) // n0 par
	        	ee = -e;
	        for (int k0 = 0; k0 < K; k0++)
	        	yy[n0][k0] = codebk[n01][k0] * (1. + ee);
	    }
	}
	
    /**
     * Metodo que calcula o centroide de um dado.
     * @param data dado
     * @param NFinal numero de amostras que sera obtida na discretizacao
     */
    public void calculate(double data[][], int NFinal) {
    	int n0;
    	double dd, dTot = 0, dAve0 = 1.e16;
    	
        // With no more samples than codewords, this returns before codebk is allocated.
        if (M <= NFinal) {
            System.out.println("Conjunto de treinamento muito pequeno!!!\n");
            return;
        }

	    n0 = 1;
	    initialCodeBooks();
	    
	    while (n0 < NFinal) {
	    	 // n0 runs 1, 2, 4, 8... capped at NFinal, and the loop ends once n0 reaches NFinal.
	    	 n0 = Math.min(n0 * 2, NFinal);
	         splitting(n0);
	         // Reset so that every split level runs at least two refinement passes.
	         dAve0 = 1.e16;
	         int valido = 0;
	         double dSum[] = new double[n0];
	         
	         while (valido == 0) {
	             dTot = 0.0;
		         for (int n1 = 0; n1 < n0; n1++) {
		        	 for (int k1 = 0; k1 < K; k1++) {
		            	 // codebk accumulates the new centroids, while yy keeps the ones used for
		            	 // assignment.
		            	 codebk[n1][k1] = 0.0;		            	 
		             }
		             dSum[n1] = 0.0;
		         }
		         
		         for (int m = 0; m < M; m++) {
		        	 int index = 0;
		        	 dd = 0.0;
		        	 for (int k = 0; k < K; k++)
		        		 dd += (data[m][k] - yy[index][k]) * (data[m][k] - yy[index][k]);
		        	 double dmin = dd;
		        	 
		        	 for (int n1 = 1; n1 < n0; n1++) {
	                     dd = 0.0;
	                     for (int k1 = 0; k1 < K; k1++)
	                    	 dd += (data[m][k1] - yy[n1][k1]) * (data[m][k1] - yy[n1][k1]);
	                     if (dd < dmin) {
	                    	 dmin = dd;
	                    	 index = n1;
	                     }
		        	 }
		        	 
	                 dSum[index] += 1.0;

	                 for (int k1 = 0; k1 < K; k1++) {
	                	 codebk[index][k1] += data[m][k1];
	                 }

	                 dTot += dmin;
		         }
		         
		         for (int n1 = 0; n1 < n0; n1++) {
		        	 // An empty cell keeps its previous centroid in yy and is never divided by
		        	 // zero.
		        	 if (dSum[n1] > 0.0)	{
		        		 for (int k1 = 0; k1 < K; k1++) {
		        			 codebk[n1][k1] /= dSum[n1];
		        			 yy[n1][k1] = codebk[n1][k1];
		        		 }
		        	 } else {
		        		 for (int k1 = 0; k1 < K; k1++) {
		        			 codebk[n1][k1] = yy[n1][k1];
		        		 }
		        	 }
		         }
		       
		         double dAve = dTot / (M * K);  // dAve eh a media da distorcao total
		         // Relative drop of the average distortion. For example, going from 2.0 to 1.999
		         // gives 0.0005, which is below e, so this level stops.
		         double aveDiff = (dAve0 - dAve) / dAve;
		         valido = 1;
		         if (aveDiff > e) {
		        	 valido = 0;
		        	 dAve0 = dAve;
		         }
	         }
	    }
	    
	    System.out.println(NFinal + "\t" + dAve0);
	}
    
    /**
     * Retorna o dado original
     */
	public double[][] getData() {
		return data;
	}

	/**
	 *	Discretiza um valor
	 *	@param obs amostra que sera descretizada
	 *	@return a menor quantizacao do dado
	 */
	public int discrete(double[] obs){
		// Ties keep the lower index, and distances of 1e7 or more leave the index at 0.
		double dmin = 1.e7, dd;
		int index = 0;
		
		for (int n = 0; n < codebk.length; n++) {
			dd = 0.0;
			for (int k = 0; k < K; k++)
				dd = dd + (obs[k] - codebk[n][k]) * (obs[k] - codebk[n][k]);
			if (dd < dmin) {
				dmin = dd;
				index = n;
			}
		}

		return index;
	}
	
}
