package renriria.parameterSelection;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import java.util.List;

public class FLDA {

	/**
	 * Eigen-decomposes the sum of the within-class and between-class scatter matrices. The result
	 * is featureCount by selectedFeatureCount, one eigenvector per column. selectedFeatureCount
	 * must not exceed featureCount.
	 */
	public Matrix calculateFLDA(List classes, int featureCount, int selectedFeatureCount){
		Matrix m = null;
		
		EigenvalueDecomposition ed = this.covarianciaIntra(classes, featureCount).plus(this.covarianciaInter(classes, featureCount)).eig();
		
		m = maioresEigen(ed.getV(), ed.getD(), selectedFeatureCount);

		return m;
	}
	
	/**
	 * Seleciona os autovetores correspondentes aos maiores autovalores.
	 * @param v autovetores
	 * @param d autovalores
	 * @param featureCount
	 * @return
	 */
	public Matrix maioresEigen(Matrix v, Matrix d, int featureCount){
		// Each pass takes the column of the largest diagonal entry of d, then overwrites that entry with
		// min-1 so the next pass finds the next largest. d is changed in place. Example:
		// diag(5,2,7) with two picks takes column 2, then column 0.
		Matrix m = new Matrix(v.getRowDimension(), featureCount);
		int parX, parY;
		
		for(int i=0; i<featureCount; i++){
			int k = 0;
			for(int j=1; j<d.getRowDimension(); j++){
				if(d.get(j, j) > d.get(k, k)){
					k = j;
				}
			}
			double[] dVector = {d.get(k, k), k, k};
			double min = this.min(d);
			
			parX = (int)dVector[1];
			parY = (int)dVector[2];
			d.set(parX, parY, (min-1));
			m.setMatrix(0, v.getRowDimension()-1, i, i, v.getMatrix(0,v.getRowDimension()-1, (int)dVector[2], (int)dVector[2]));
		}
		
		return m;	
	}
	
	/**
	 * Returns 0.0 for an empty matrix.
	 */
	public double min(Matrix m){
		double min = 0.0;
		for(int i=0; i<m.getRowDimension(); i++){
			for(int j=0; j<m.getColumnDimension(); j++){
				if(i == 0 && j == 0){
					min = m.get(i, j);
				}else if(min > (m.get(i,j))){
					min = m.get(i, j);
				}
			}
		}
		return min;
	}
	
	/**
	 * Retorna o maior valor da matriz e sua linha e coluna.
	 * @param m
	 * @return
	 */
	public double[] max(Matrix m){
		// Returns {value, row, column}. On ties the first entry in row-major order is kept.
		double[] dados = new double[3]; 
		for(int i=0; i<m.getRowDimension(); i++){
			for(int j=0; j<m.getColumnDimension(); j++){
				if(i == 0 && j == 0){
					dados[0] = m.get(i, j);
					dados[1] = i; 
					dados[2] = j;
				}else if(dados[0] < (m.get(i,j))){
					dados[0] = m.get(i, j);
					dados[1] = i; 
					dados[2] = j;
				}
			}
		}
		return dados;
	}
	
	/**
	 * Calcula a dispresao inter classes
	 * @param classes
	 * @param parameters
	 * @return
	 */
	public Matrix covarianciaInter(List classes, int parameters){
		Matrix media1;
		Matrix media = this.calculaMedia(concatena(classes)).transpose();
		Matrix m = new Matrix(parameters, parameters);
		Matrix aux1 = null;
		Matrix aux2 = null;
		Matrix x = null;
		double amostras = 0;		
			
		for(int i=0; i<classes.size(); i++){
			x = (Matrix)classes.get(i);
			media1 = this.calculaMedia(x);
			amostras = x.getRowDimension();
			aux1 = media1.transpose().minus(media);
			aux2 = aux1.times(aux1.transpose());
			aux2.timesEquals(amostras);
			m.plusEquals(aux2);
		}
		return m;
	}
	
	/**
	 * Concatena por linhas as matrizes das classes.
	 * @param classes
	 * @return
	 */
	public Matrix concatena(List classes){
		// Stacks the class matrices by rows. The column count comes from the last class, so all
		// classes must share it. Example: classes of 3 and 2 rows fill rows 0–2 and 3–4.
		Matrix m = null;
		
		int rowInicio = 0;
		int rowFim = 0;
		
		int colInicio = 0;
		int colFim = 0;
		
		int rows = 0;
		int col = 0;
		
		for(int i=0; i<classes.size(); i++){
			Matrix aux = (Matrix)classes.get(i);
			rows += aux.getRowDimension();
			col = aux.getColumnDimension();
		}
		
		m = new Matrix(rows, col);
		
		for(int i=0; i<classes.size(); i++){
			Matrix x = (Matrix)classes.get(i);
			colInicio = 0;
			colFim = x.getColumnDimension()-1;
			colInicio = 0;
			colFim = 0 + (colFim - colInicio);
			rowFim = rowFim + (x.getRowDimension()-1);
			
			int[] ri = new int[x.getRowDimension()];
			int[] ci = new int[x.getColumnDimension()];
			for(int j=0; j< x.getRowDimension(); j++){
				ri[j] = j;
			}
			for(int j=0; j< x.getColumnDimension(); j++){
				ci[j] = j;
			}
			m.setMatrix(rowInicio, rowFim,0, colFim , x.getMatrix(0, x.getRowDimension()-1,0, x.getColumnDimension()-1));
			rowFim = rowFim + 1;
			rowInicio = rowFim;
		}
		
		return m;
	}
	
	/**
	 * Adds the per-class covariances, each one already divided by its own row count.
	 */
	public Matrix covarianciaIntra(List classes, int parameters){
		Matrix m = new Matrix(parameters, parameters);
		for(int i=0; i<classes.size(); i++){
			m.plusEquals(this.matrizCovariancia((Matrix)classes.get(i)));
		}
		return m;
	}
	
	/**
	 * Matriz de Dispersao ou Matriz de Covariancia de um Conjunto de Valores
	 * @param m parametros
	 * @return
	 */
	public Matrix matrizCovariancia(Matrix m){
		// Sums the outer products of the centred rows and divides by n, not n−1. Zero rows gives
		// NaN.
		Matrix covariancia = new Matrix(m.getColumnDimension(),m.getColumnDimension());
		Matrix media = this.calculaMedia(m);
		Matrix result;
		
		for(int i=0; i<m.getRowDimension(); i++){
			Matrix aux = m.getMatrix(i, i, 0, m.getColumnDimension()-1);
			result = aux.minus(media);
			covariancia.plusEquals(this.multiplicaMatriz(aux.minus(media).transpose(), result));
		}
		return this.divideMatriz(covariancia, m.getRowDimension());
	}
	
	/**
	 * X
	 * @param m1
	 * @param m2
	 * @return
	 */	
	public Matrix multiplicaMatriz(Matrix m1, Matrix m2){
		// Outer product of column m1 and row m2. The result is sized m2 columns by m1 rows, and
		// the callers pass c×1 and 1×c, which gives c×c.
		Matrix m = new Matrix(m2.getColumnDimension(), m1.getRowDimension());
		for(int i=0; i<m1.getRowDimension(); i++){
			double aux = m1.get(i, 0);
			for(int j=0; j<m2.getColumnDimension(); j++){
				m.set(i,j, aux*m2.get(0, j));
			}
		}
		return m;
	}
	
	/**
	 * /
	 * @param m
	 * @param n
	 * @return
	 */
	public Matrix divideMatriz(Matrix m, double n){
		Matrix matriz = new Matrix(m.getRowDimension(), m.getColumnDimension());
		for(int i=0; i< m.getRowDimension(); i++){
			for(int j=0; j< m.getColumnDimension(); j++){
				matriz.set(i, j, (m.get(i, j)/n));
			}
		}
		return matriz;
	}	
	
	/**
	 * Calcula Media.
	 * @param m Matriz. 
	 */
	public Matrix calculaMedia(Matrix m){
		// Column means, returned as a 1×c row. Zero rows gives NaN.
		double somatorio = 0;
		Matrix aux = new Matrix(1, m.getColumnDimension());
		for(int i=0; i<m.getColumnDimension(); i++){
			for(int j=0; j<m.getRowDimension(); j++){
				somatorio += m.get(j, i);
			}
			aux.set(0, i, (somatorio/m.getRowDimension()));
			somatorio = 0;
		}
		return aux;
	}
	
	public void showMatrix(String nomeMatriz, Matrix m){
		System.out.println(nomeMatriz);
		System.out.println("");
		for(int i=0; i<m.getRowDimension(); i++){
			for(int j=0; j<m.getColumnDimension(); j++){
				System.out.print(m.get(i, j) + " ");
			}
			System.out.println("");
		}
	}	
	
}
