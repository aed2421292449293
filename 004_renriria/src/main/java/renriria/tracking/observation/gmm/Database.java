/*
 * Stores up to 1024 integer x,y points, which are added with push and read back by index;
 * clearPoints only resets the count, leaving old values in the arrays.
 */
package renriria.tracking.observation.gmm;

class Database {
	
	final int maxnp=1024;
	final int PtSize=5;
	int[] x,y;
	int np;
	boolean lockflag;

	////Constructors:
	/////////////////
	public Database(){
		lockflag=false;
		np=0;
		x= new int[maxnp];
		y= new int[maxnp];	
	}

	public void push(int nx, int ny){
		// Points beyond maxnp are silently dropped.
		if (np<maxnp) {
			x[np]=nx;
			y[np]=ny;
			np++;
		}
	}
	
	public void clearPoints(){
		np=0;
	}

	/////Accessors:
	//////////////
	public int nPoints(){
		return(np);
	}
	
	public int xVal(int nPoint){
		return(x[nPoint]);
	}
	
	public int yVal(int nPoint){
		return(y[nPoint]);
	}


}
