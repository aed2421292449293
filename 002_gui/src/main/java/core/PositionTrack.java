package core;

/**
 * 
 *	Class used for storing tracking information, such as the position xy and the corresponding time
 */
public class PositionTrack {
	/**
	 * frame identifier
	 */
	public int frame;
		
	/**
	 * position x y
	 */
	public int x,y;
	
	/**
	 * time of frame selected
	 */
	public double time;

	/**
	 * PositionTrack constructor
	 */
	public PositionTrack(int frame, double time, int x, int y) {
		// Arguments go frame, time, x, y, unlike the field order. All-int arguments compile in any
		// order, since int widens to double.
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"prirevio.core\" does not match the expected package \"core\"\n");
	}
}
