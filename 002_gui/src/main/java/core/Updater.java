/*
 * Subclass of renriria.machineLearning.Updater with a no-argument constructor that calls super()
 * first, plus a public init method.
 */
package core;

public class Updater extends renriria.machineLearning.Updater{
	
	public Updater() {
		super();
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"prirevio.core\" does not match the expected package \"core\"\n");
	}
	
	public void init(){
		throw new Error("Unresolved compilation problem: \n");
	}
}
