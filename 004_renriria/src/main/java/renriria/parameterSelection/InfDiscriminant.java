/*
 * Holds a group label and a two-dimensional array through plain setters and getters, with no
 * checks.
 */
package renriria.parameterSelection;

public class InfDiscriminant {
	
	String grupo;
	double[][] matriz;
	
	public void setGrupo(String grupo){
		this.grupo = grupo;
	}
	
	public void setMatriz(double[][] m){
		this.matriz = m;
	}	
	
	public String getGrupo(){
		return this.grupo;
	}
	
	public double[][] getMatriz(){
		return this.matriz;
	}
	
}
