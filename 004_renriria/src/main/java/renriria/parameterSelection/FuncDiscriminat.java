/*
 * Splits Weka instances by class label into Jama matrices and projects each row through a given
 * matrix. The class label is always read as the text of the last attribute. createListClassArff
 * takes the labels from getGrupos in first-seen order and builds one matrix per label.
 * getListNewValues walks those matrices in list order, giving one projected row per instance.
 * getListClass gives labels in instance order, so both lists line up only when instances are
 * already grouped by label, as after the sort in TesteFisher.
 */
package renriria.parameterSelection;

import Jama.Matrix;

import java.util.LinkedList;
import java.util.List;

import weka.core.Instance;
import weka.core.Instances;

public class FuncDiscriminat {
	
	/**
	 * Converte um vetor em uma matriz linha
	 * @param v
	 */
	public Matrix converteVectortoMatrix(double[] v){
		Matrix m = new Matrix(1, v.length);
		for(int i=0; i < v.length; i++){
			m.set(0, i, v[i]);
		}
		return m;
	}	
	
	/**
	 * Converte a primeira linha da matriz em vetor
	 * @param m
	 * @return
	 */
	public double[] converteMatrixtoVector(Matrix m){
		// Only row 0 is read; any other rows are ignored.
		double[] dados = new double[m.getColumnDimension()];
		for(int i=0; i <dados.length; i++){
			dados[i] = m.get(0, i);
		} 
		return dados;
	}
	
	public List createListClassArff(Instances instances){
		List grupoAux = this.getGrupos(instances);
		List grupos = new LinkedList();
		//linha e coluna da matriz respectivamente
		for(int i=0; i<grupoAux.size(); i++){
			List aux = new LinkedList();
			String letra = (String)grupoAux.get(i);
			for(int j=0; j<instances.numInstances(); j++){
				Instance instance = instances.instance(j);
				String valor = instance.toString(instance.numAttributes()-1);
				double[] a = instance.toDoubleArray();
				if(letra.equals(valor)){
					aux.add(a);
				}
			}
			// Example: three rows labelled "a" out of five attributes give a 3×4 matrix. Each
			// label comes from the instances, so it matches at least one row.
			double[][] dados = new double[aux.size()][instances.numAttributes()-1];
			for(int j=0; j<aux.size(); j++){
				double[] dadosAux = (double[])(double[])aux.get(j);
				for(int k=0; k<instances.numAttributes()-1; k++){
					dados[j][k] = dadosAux[k]; 
				}
			}
			grupos.add(new Matrix(dados));
		}
		return grupos;
	}
	
	/**
	 * verifica quantos grupos as instancias tem
	 * @param instances
	 * @return
	 */
	public List getGrupos(Instances instances){
		List grupo = new LinkedList();
		String letra;
		for(int i=0; i<instances.numInstances(); i++){
			Instance instance = instances.instance(i);
			letra = instance.toString(instance.numAttributes()-1);
			// contains compares with equals, so repeated labels are skipped and the first-seen
			// order is kept.
			if(grupo.contains(new String(letra))){
				/*igno*/
			}else{
				grupo.add(new String(letra));
			}
		}
		return grupo;
	}	
	
	public List getListClass(Instances instances){
		List grupo = new LinkedList();
		for(int i=0; i<instances.numInstances(); i++){
			Instance instance = instances.instance(i);
			grupo.add(instance.toString(instance.numAttributes()-1));
		}
		return grupo;
	}
	
	public List getListNewValues(List grupos, Matrix V){
		List aux = new LinkedList();
		int columnDimension = 0;
		for(int i=0; i< grupos.size(); i++){
			Matrix m = (Matrix)grupos.get(i);
			columnDimension = m.getColumnDimension();
			for(int j=0; j<m.getRowDimension(); j++){
				Matrix v = m.getMatrix(j,j,0,m.getColumnDimension()-1);
				// A 1×n row times V (n×k) gives a 1×k row, so V must have one row per non-class
				// attribute.
				aux.add(v.times(V));
			}
		}
		return aux;
	}
}
