/*
 * Integer codes for segmentation methods, program steps and ROI types.
 */
package prirevio.core;

public class Constants {	
	/**
	 * The method codes are negative, so they never equal a step or ROI code; those are all
	 * positive.
	 */
	public static final int BACKGROUND_SUBTRACTION = -1;
	public static final int PARTICLE_FILTER = -2;
	
	//Step of programs
	public static final int STEP_NEW_EXPERIMENT = 1;
	public static final int STEP_ROI = 2;
	public static final int STEP_CALIBRATION = 3;
	public static final int STEP_NEW_EXPERIMENTAL_GROUP = 4;
	public static final int STEP_TRACKING = 5;
	
	
	//Tipos de ROIs
	public static final int ROI_LINE = 1;
	public static final int ROI_RECTANGLE = 2;
	public static final int ROI_CIRCLE = 3;
	public static final int ROI_POLYGON = 4;
	public static final int ROI_ARENA_REGION = 5;
	public static final int ROI_TARGET_REGION = 6;
	public static final int ROI_SIMPLE = 7;
}
