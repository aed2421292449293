package core;

import ij.gui.Roi;

import renriria.tracking.Particle;

/**
 * intervalTime and experimentTime are int seconds, while timeAnt is long. Arithmetic mixing them
 * is carried out in long.
 */
public class Statistics {
	
	/**
	 * rois of experiment
	 */
	private Roi[] r;
	
	/**
	 * interval time of period by seconds
	 */
	private int intervalTime;
	
	/**
	 * experiment time by seconds
	 */
	private int experimentTime;
	
	/**
	 * last particle
	 */
	private Particle particleAnt;

	/**
	 * particle with last movement
	 */
	private Particle particleLastMovement;
	
	/**
	 * last roi in area
	 */
	private int roiAnt;

	/**
	 * last time of experiment
	 */
	private long timeAnt;

	/**
	 * value of calibration of camera
	 */
	private double valueCalibration;
	
	/**
	 * parameters of experiment
	 */
	private Parameters parameters;

    /**
	 * distance minimum for identify a animal in movement
	 */
	private double distanceMin;
	
	/**
	 * boolean to insert or not features in experiment
	 */
	private boolean insertFeature;
	
	/**
	 * The constructor sets nothing, so every field starts at its Java default: r, particleAnt,
	 * particleLastMovement and parameters are null. roiAnt, timeAnt, valueCalibration and
	 * distanceMin are zero, and insertFeature is false.
	 */
	public Statistics(){
	}
	
	/**
	 * calculate a feature
	 * @param particle
	 * @param timer
	 */
	public int calculate(Particle particle, Timer timer){
		// Timer here is core.Timer, since this file imports no other Timer.
		throw new Error("Unresolved compilation problem: \n");
    }

	//Geometrics
	private double euclidianDistance(double x1, double y1, double x2, double y2) {
		// The coordinates are double, so int pixel positions can be passed without a cast.
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * calculate parameters of experiment
	 * @param i type of parameters
	 * @param time
	 * @param distanceAux
	 */
	private void calculateParameters(int i, long time, double distanceAux) {
		throw new Error("Unresolved compilation problems: \n\ttotalDistance cannot be resolved\n\ttotalDistance cannot be resolved\n\ttotalTime cannot be resolved\n\ttotalTime cannot be resolved\n\tdistance cannot be resolved\n\tdistance cannot be resolved\n\tThe method getNewFeature(int, String, String) is undefined for the type Statistics\n\tdistance cannot be resolved\n\tdistance cannot be resolved\n\ttimes cannot be resolved\n\ttimes cannot be resolved\n\tThe method getNewFeature(int, String, String) is undefined for the type Statistics\n\ttimes cannot be resolved\n\ttimes cannot be resolved\n\tamountEntry cannot be resolved\n\tamountEntry cannot be resolved\n\tThe method getNewFeature(int, String, String) is undefined for the type Statistics\n\tamountEntry cannot be resolved\n\tamountEntry cannot be resolved\n\ttotalEntry cannot be resolved\n\ttotalEntry cannot be resolved\n\tamountEntry cannot be resolved\n");
	}
	
	/**
	 * get position of time
	 * @param time
	 * @return
	 */
	private int getPositionTime(long time) {
		throw new Error("Unresolved compilation problem: \n");
	}
    

	/**
	 * Transposes the data in Feature objects by entering the data in the database.
	 */
    public void saveFeatures() {
		throw new Error("Unresolved compilation problems: \n\tanimal cannot be resolved\n\ttotalDistance cannot be resolved\n\ttotalDistance cannot be resolved\n\tDAO cannot be resolved\n\ttotalDistance cannot be resolved\n\ttotalTime cannot be resolved\n\ttotalTime cannot be resolved\n\tDAO cannot be resolved\n\ttotalTime cannot be resolved\n\tmeanVelocity cannot be resolved\n\ttotalDistance cannot be resolved\n\ttotalTime cannot be resolved\n\tDAO cannot be resolved\n\tmeanVelocity cannot be resolved\n\tDAO cannot be resolved\n\ttotalEntry cannot be resolved\n\tmeanVelocity cannot be resolved\n\ttotalTime cannot be resolved\n\ttotalEntry cannot be resolved\n\ttotalDistance cannot be resolved\n\tdistance cannot be resolved\n\tdistance cannot be resolved\n\tdistance cannot be resolved\n\tdistance cannot be resolved\n\tdistance cannot be resolved\n\tdistance cannot be resolved\n\tDAO cannot be resolved\n\tdistance cannot be resolved\n\ttimes cannot be resolved\n\ttimes cannot be resolved\n\ttimes cannot be resolved\n\tDAO cannot be resolved\n\ttimes cannot be resolved\n\tdistance cannot be resolved\n\ttimes cannot be resolved\n\tFeature cannot be resolved to a type\n\tThe method getNewFeature(int, String, String) is undefined for the type Statistics\n\ttimes cannot be resolved\n");
    }
    
    /**
     * The annotation only silences the compiler warning for this private method and changes no
     * behavior.
     */
    @SuppressWarnings("unused")
	private double formatNumber(double number) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
