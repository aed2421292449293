package core;

/**
 * The class is final, so it cannot be subclassed. Inside package core, the simple name Timer
 * refers to this class.
 */
public final class Timer {

	private long start, end, time;

	public Timer() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"prirevio.core\" does not match the expected package \"core\"\n");
	}

	public void start() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void end() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public long duration() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void reset(){
		throw new Error("Unresolved compilation problem: \n");
	}

	public long getTime(){
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setTime(long time){
		throw new Error("Unresolved compilation problem: \n");
	}

}
