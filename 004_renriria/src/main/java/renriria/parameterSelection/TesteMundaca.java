/*
 * Runs the Fisher reduction on one fixed ARFF file 286 times, asking for 1 up to 286 features, and
 * writes each result to its own numbered file.
 */
package renriria.parameterSelection;

/**
 * Executa a reducao por Fisher de 1 a 286 atributos.
 */
public class TesteMundaca {
	public TesteMundaca(){
		//Fisher
		TesteFisher fisher = new TesteFisher();

		//executando fisher
		System.out.println("Inicio Fisher");
		// If reduceN.arff already exists, UpdaterFLDA appends the rows and skips the header.
		for(int i=0; i<286; i++){
			System.out.println("reduzindo para = " + (i+1) + " atributos");
			fisher.callFisher("/home/user1/arffExperimentos/artigoFisher/ArquivoArff.arff", 
					"/home/user1/arffExperimentos/artigoFisher/reduceArquivoArff/reduce" + (i+1) + ".arff", (i+1));
			System.out.println("finaliza\ufffd\ufffdo da redu\ufffd\ufffdo de = " + (i+1) + " atributos");
		}
		System.out.println("Fim Fisher");		
	}
	
	public static void main(String args[]) {
		new TesteMundaca();
	}	
}
