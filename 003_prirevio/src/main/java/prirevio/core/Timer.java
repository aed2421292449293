package prirevio.core;

/**
 * The class is final, so it cannot be subclassed. Inside package core, the simple name Timer
 * refers to this class. All times are in milliseconds.
 */
public final class Timer {

	private long start, end, time;

	public Timer() {
		reset();
	}

	public void start() {
		start = System.currentTimeMillis();
	}

	public void end() {
		end = System.currentTimeMillis();
		time = duration();
	}

	public long duration() {
		return end - start;
	}

	public void reset(){
		start = end = time = 0;
	}

	public long getTime(){
		return time;
	}

	public void setTime(long time){
		this.time = time;
	}

}
