package renriria.parameterSelection;

import Jama.Matrix;

import java.io.FileReader;
import java.util.List;

import weka.core.Instances;

public class TesteFisher {
	
	/**
	 * Reduz os atributos de um arquivo arff por Fisher e grava o resultado.
	 * @param urlArquivo
	 * @param urlFinal
	 * @param quantidadeParametros
	 */
	public Matrix callFisher(String urlArquivo, String urlFinal, int quantidadeParametros){
		FLDA flda = new FLDA();
		FuncDiscriminat funcDis = new FuncDiscriminat();
		Instances instances = null;
				
		try{
			FileReader fr = new FileReader(urlArquivo);
			instances = new Instances(fr);
			// The last attribute is the class. createListClassArff and getGrupos assume that same
			// position.
			instances.setClassIndex(instances.numAttributes()-1);
			instances.sort(instances.classIndex());
 		}catch(Exception e){throw new RuntimeException(e);}
		
		/*recupera os Valores das classes 
		 * para cada classe
		 */
		List classes = funcDis.createListClassArff(instances);

		/*		matriz com os autovetores mais 
		 * representativos 
		 */
		Matrix m = flda.calculateFLDA(classes, instances.numAttributes()-1,quantidadeParametros);		
	
		/* 		Lista das classes pertencentes ao arquivo
		 */
		List listClass = funcDis.getListClass(instances);
		
		/*			Lista de novos valores por paramentros
		 */
		List newValues = funcDis.getListNewValues(classes, m);
		
		/* escreve arquivo arff */
		new UpdaterFLDA().update(instances, newValues, listClass, quantidadeParametros, urlFinal);
		/* retorna a matriz de projecao */
		return m;
	}
}
