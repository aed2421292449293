/*
 * Estimates one multivariate Gaussian from siz samples of dim values each: the mean as a column
 * vector and the covariance as the average outer product of deviations, divided by siz. Distances
 * to the mean are Mahalanobis, which uses the inverse covariance, or Euclidean, which ignores the
 * covariance.
 */
package renriria.segmentation;

import Jama.Matrix;

public class Gaussian {
	
	private Matrix M; /** mean vector **/ 
	private Matrix C; /** covariance matrix **/
	private Matrix cInverse;

	/**
	 * s holds one sample per row; siz must be positive, since both estimates divide by it.
	 */
	public Gaussian(double[][]s, int siz, int dim) {	
		M = mean(s, siz, dim);
		C = covariance(M, s, siz, dim); 
	}

	private Matrix mean(double[][] s, int siz, int dim) {		
		double[] mean = new double[dim];
		for(int i=0; i < dim; i++) {
			for(int j=0; j < siz; j++) {
				mean[i] += s[j][i];
			}
			mean[i] /= (double) siz;
		}
		return new Matrix(linearizar(mean));
	}

	private Matrix covariance(Matrix M, double[][] s, int siz, int dim) {

		double[][] C = new double[dim][dim];
		Matrix sum = new Matrix(C);

		for(int i=0; i < siz; i++) {			
			// (x-m)(x-m)^T gives a dim x dim matrix; for x=(3,1) and m=(1,1) it is [[4,0],[0,0]].
			Matrix subtraction = new Matrix(linearizar(s[i])).minus(M);
			sum = sum.plus(subtraction.times(subtraction.transpose()));
		}
		
		for(int i=0; i < dim; i++){
			for(int j=0; j < dim; j++){
				C[i][j] = sum.get(i, j) / (double)siz;
			}
		}	
		return new Matrix(C);
	}
	
	// Converte o vetor em uma matriz coluna
	private double[][] linearizar(double[] a) {
		double[][] l = new double[a.length][1];		
		for(int i=0; i < a.length; i++) {
			l[i][0] = a[i];
		}
		return l;
	}
	
	private double[][] linearizar2(double[] a) {
		double[][] l = new double[1][a.length];		
		for(int i=0; i < a.length; i++) {
			l[0][i] = a[i];
		}
		return l;
	}
	
	/** 
	 * D(x)=sqrt((x-m)'*C^(-1)*(x-m)) 
	 * **/
	public double mahalanobisDistance(double[] x) {
		// The inverse is recomputed on each call; Jama throws a RuntimeException when the
		// covariance is singular.
		cInverse = C.inverse();
		double[][] xa = linearizar(x);
		Matrix mm = new Matrix(xa).minus(M);
		double d = mm.transpose().times(cInverse).times(mm).get(0, 0);
		return Math.sqrt(d);

	}
	
	/**
	 * Compares px with the mean component by component, so px must not be longer than dim.
	 */
	public double euclidianDistance(double[] px){
		
		double distance = 0;
		int size = px.length;
		
		for(int i=0; i < size; i++){
			distance += Math.pow((px[i] - M.get(i, 0)), 2);
		}
		return Math.sqrt(distance);
	}
	
}
