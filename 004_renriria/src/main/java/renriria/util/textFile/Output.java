/*
 * Prints console messages only while verbose mode is on; showMessage and showErrorMessage prefix
 * each line with the alias and a step counter that is incremented before printing, so the first
 * message after construction or resetCounter shows {1}.
 */
package renriria.util.textFile;

public class Output {
	private int step;
	private boolean verbose;
	private String alias;
	
	public Output(String alias){
		this(alias, true);
	}
	
	public Output(String alias, boolean verbose){
		this.alias = alias;
		resetCounter();
		setMode(verbose);
	}
	
	
	public void showMessage(String message){
		if(verbose)
			System.out.println(alias + " {"+(++step)+"} "+message);
	}
	
	public void showErrorMessage(String message){
		if(verbose)
			System.out.println(alias + " {"+(++step)+"}[ERROR] "+message);	
	}
	
	public void println(String message){
		if(verbose)
			System.out.println(message);
	}
	
	public void print(String message){
		if(verbose)
			System.out.print(message);	
	}
	
	public void resetCounter(){
		step = 0;
	}
	
	public void setMode(boolean verbose){
		this.verbose = verbose;
	}
}
