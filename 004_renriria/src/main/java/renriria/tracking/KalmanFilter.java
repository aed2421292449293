/*
 * Tracks one object through successive binary frames with a four-state constant-velocity Kalman
 * filter. Each call of track runs sense to measure the blobs. Before the track starts, start seeds
 * state and P from the largest blob. After that, predict advances state and P, the blob with the
 * smallest squared Mahalanobis distance is taken if it lies inside the gate, and correct folds it
 * in. result then clamps the state to the image and copies the shape of lastObservation. The
 * fields state, P, initialized, missed and lastObservation carry over between calls, so one
 * instance must see one sequence of frames in order.
 */
package renriria.tracking;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.measure.Measurements;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.ImageProcessor;

import Jama.Matrix;

/******************************************************************************
* Kalman filter tracker with a constant velocity model.
* 
* State: (x, y, vx, vy), in pixels and pixels per frame; one call of track is one
* frame. The measurement is the centroid of a blob of the binary image, measured by
* the ParticleAnalyzer as the ObservationModel does (without its added noise).
* Objects are the pixels with value 0 (black object on white background, as
* produced by the segmentation).
* 
* A single object is tracked: on the first frame the largest blob, later the blob
* nearest to the prediction (Mahalanobis distance inside a validation gate).
*******************************************************************************/
public class KalmanFilter
{
	//ParticleAnalyzer options and measurements, as in the particle filter
	private static final int OPTIONS = ParticleAnalyzer.RECORD_STARTS;
	/**
	 * These are bit flags, so adding them combines them; ELLIPSE fills the Major, Minor and Angle
	 * columns and SHAPE_DESCRIPTORS fills Circ., all of which sense reads back.
	 */
	private static final int MEASUREMENTS = Measurements.AREA + Measurements.CENTROID + Measurements.ELLIPSE + Measurements.SHAPE_DESCRIPTORS;
	/**
	 * Blobs smaller than this (in pixels) are taken as noise.
	 */
	private static final double MIN_SIZE = 25;
	/**
	 * An infinite maximum puts no upper bound on blob size.
	 */
	private static final double MAX_SIZE = Double.POSITIVE_INFINITY;
	
	/**
	 * Standard deviation of the measured centroid (pixels).
	 */
	private static final double SIGMA_MEASUREMENT = 2.0;
	/**
	 * Standard deviation of the acceleration (pixels per frame^2), the process noise.
	 */
	private static final double SIGMA_ACCELERATION = 1.0;
	/**
	 * Standard deviation of the velocity when the track starts (pixels per frame).
	 */
	private static final double SIGMA_INITIAL_VELOCITY = 10.0;
	/**
	 * Chi-square with 2 degrees of freedom at 99.9%: a blob whose squared Mahalanobis
	 * distance to the prediction is larger than this is not taken as the object.
	 */
	private static final double GATE = 13.8155;
	/**
	 * After this many frames without a blob inside the gate, the track restarts on the
	 * largest blob of the image.
	 */
	private static final int FRAMES_TO_REACQUIRE = 3;
	/**
	 * After this many frames without any blob the object is lost and track returns null.
	 * Until then the prediction is returned.
	 */
	private static final int FRAMES_TO_LOSE = 10;
	
	/**
	 * The analyzer writes its rows into rt, which sense clears before every frame.
	 */
	private ParticleAnalyzer pa;
	private ResultsTable rt;
	
	//Filter model
	private Matrix F; //transition
	/**
	 * Picks x and y out of the state, so each innovation is a 2x1 position difference.
	 */
	private Matrix H; //measurement
	/**
	 * Scaled once by the acceleration variance and added on every predict.
	 */
	private Matrix Q; //process noise
	private Matrix R; //measurement noise
	/**
	 * Used only by the Joseph-form update in correct.
	 */
	private Matrix I;
	
	//State and covariance
	private Matrix state;
	/**
	 * 4x4 covariance of state; it is null until the first start.
	 */
	private Matrix P;
	
	/**
	 * Stays false until a frame has a blob; it goes back to false when the object is lost.
	 */
	private boolean initialized;
	/**
	 * Counts consecutive frames with no blob inside the gate, including frames with no blob at
	 * all.
	 */
	private int missed;
	/**
	 * Last associated observation; keeps the shape (axes, angle, area) of the object.
	 */
	private Particle lastObservation;
	
	/**
	 * Creates the filter. The track starts on the first frame where an object is found.
	 */
	public KalmanFilter()
	{
		this.rt = new ResultsTable();
		this.pa = new ParticleAnalyzer(OPTIONS, MEASUREMENTS, rt, MIN_SIZE, MAX_SIZE);
		
		// One call of track is one time unit, so F adds the velocity to the position exactly once
		// per frame.
		double dt = 1;
		F = new Matrix(new double[][]{
				{1, 0, dt, 0},
				{0, 1, 0, dt},
				{0, 0, 1, 0},
				{0, 0, 0, 1}});
		H = new Matrix(new double[][]{
				{1, 0, 0, 0},
				{0, 1, 0, 0}});
		
		// Discrete white noise acceleration: Q = G * G' * sigma^2, G = (dt^2/2, dt)
		double q = SIGMA_ACCELERATION * SIGMA_ACCELERATION;
		// With dt = 1 these are a = 0.25, b = 0.5 and c = 1, and q = 1 leaves them unchanged.
		double a = dt * dt * dt * dt / 4, b = dt * dt * dt / 2, c = dt * dt;
		Q = new Matrix(new double[][]{
				{a, 0, b, 0},
				{0, a, 0, b},
				{b, 0, c, 0},
				{0, b, 0, c}}).times(q);
		
		// Equals 4 times the identity, so x and y errors are independent.
		R = Matrix.identity(2, 2).times(SIGMA_MEASUREMENT * SIGMA_MEASUREMENT);
		I = Matrix.identity(4, 4);
		
		this.initialized = false;
		this.missed = 0;
	}
	
	/**
	 * Tracks the object on one frame.
	 * 
	 * @param binaryImage 8-bit binary image, object pixels 0; its ROI (if any) limits the search
	 * @return the estimated object (position from the filter, shape from the last
	 *         observation), or null while no object has been found or after it was lost
	 */
	public Particle[] track(ImagePlus binaryImage)
	{
		// Returns null without touching the filter state.
		if (binaryImage == null) return null;
		
		Particle[] blobs = sense(binaryImage);
		
		if (!initialized) {
			// The track cannot start without a blob, so the filter stays uninitialized.
			if (blobs.length == 0) return null;
			start(largest(blobs));
			// On the first frame no prediction is made, and the returned position is the measured
			// centroid.
			return result(binaryImage);
		}
		
		// Prediction
		predict();
		
		// Association: blob nearest to the prediction
		Matrix S = H.times(P).times(H.transpose()).plus(R);
		// S is inverted once and reused by both the gate test and the gain in correct. Example:
		// just after start, P has position variance 4 and velocity variance 100, so predict gives
		// 4 + 100 + 0.25 = 104.25 and S has 108.25 on its diagonal.
		Matrix Sinv = S.inverse();
		// best stays -1 when there are no blobs, which the gate test below treats as a miss.
		int best = -1;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < blobs.length; i++) {
			double d = mahalanobis(blobs[i], Sinv);
			if (d < bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		
		// Continuing the example, the gate admits blobs within sqrt(13.8155 * 108.25), about 38.7
		// pixels, of the prediction.
		if (best != -1 && bestDistance <= GATE) {
			// Correction
			correct(blobs[best], Sinv);
			missed = 0;
		} else {
			// On a miss the predicted state stands uncorrected, so the track coasts and P keeps
			// growing.
			missed++;
			// With blobs present, the 4th consecutive miss restarts the track. If the frames have
			// no blobs, the 11th consecutive miss returns null. Misses with and without blobs add
			// to the same counter.
			if (blobs.length > 0 && missed > FRAMES_TO_REACQUIRE) {
				// The object jumped or the track followed noise: restart on the largest blob.
				start(largest(blobs));
			} else if (missed > FRAMES_TO_LOSE) {
				// The next frame with a blob will restart the track from the largest blob.
				initialized = false;
				return null;
			}
		}
		
		return result(binaryImage);
	}
	
	/**
	 * Measures the blobs (pixels equal to 0) of the image.
	 */
	private Particle[] sense(ImagePlus imp)
	{
		// The threshold of this processor is changed for the analysis and restored at the end.
		ImageProcessor ip = imp.getProcessor();
		// The threshold is set so that the ParticleAnalyzer takes the black pixels whatever the
		// "black background" preference of ImageJ is.
		double minThreshold = ip.getMinThreshold();
		double maxThreshold = ip.getMaxThreshold();
		// Limits the threshold to 0..0, so only pixels of value 0 count as blob pixels.
		ip.setThreshold(0, 0, ImageProcessor.NO_LUT_UPDATE);
		// The ParticleAnalyzer measures inside the ROI of the image and then removes it, so it
		// is put back.
		Roi roi = imp.getRoi();
		// Without the reset, rows from earlier frames would be read as blobs of this frame.
		rt.reset();
		pa.analyze(imp, ip);
		// One row per blob larger than MIN_SIZE; no blobs gives an empty array.
		Particle[] blobs = new Particle[rt.getCounter()];
		for (int i = 0; i < blobs.length; i++) {
			blobs[i] = new Particle();
			blobs[i].setX(rt.getValue("X", i));
			blobs[i].setY(rt.getValue("Y", i));
			blobs[i].setMajorAxis(rt.getValue("Major", i));
			blobs[i].setMinorAxis(rt.getValue("Minor", i));
			blobs[i].setCircularity(rt.getValue("Circ.", i));
			blobs[i].setAngle(rt.getValue("Angle", i));
			blobs[i].setArea(rt.getValue("Area", i));
		}
		// The ROI is put back only when the analyzer removed it.
		if (roi != null && imp.getRoi() == null) {
			imp.setRoi(roi);
		}
		// Returns the processor to the threshold state it had before this call.
		if (minThreshold == ImageProcessor.NO_THRESHOLD) {
			ip.resetThreshold();
		} else {
			ip.setThreshold(minThreshold, maxThreshold, ImageProcessor.NO_LUT_UPDATE);
		}
		return blobs;
	}
	
	private Particle largest(Particle[] blobs)
	{
		// The caller must pass a non-empty array; on equal areas the earlier blob is kept.
		Particle l = blobs[0];
		for (int i = 1; i < blobs.length; i++) {
			if (blobs[i].getArea() > l.getArea()) l = blobs[i];
		}
		return l;
	}
	
	/**
	 * Starts the track on an observation: position measured, velocity unknown.
	 */
	private void start(Particle p)
	{
		// The position is taken from the measurement with its variance; the velocity starts at 0
		// with variance 100, so the first predictions barely move and the gate starts wide.
		state = new Matrix(new double[][]{{p.getX()}, {p.getY()}, {0}, {0}});
		double r = SIGMA_MEASUREMENT * SIGMA_MEASUREMENT;
		double v = SIGMA_INITIAL_VELOCITY * SIGMA_INITIAL_VELOCITY;
		P = new Matrix(new double[][]{
				{r, 0, 0, 0},
				{0, r, 0, 0},
				{0, 0, v, 0},
				{0, 0, 0, v}});
		lastObservation = new Particle(p);
		initialized = true;
		// Resetting missed here means a restart gives the new track a full allowance of misses.
		missed = 0;
	}
	
	private void predict()
	{
		state = F.times(state);
		P = F.times(P).times(F.transpose()).plus(Q);
	}
	
	private void correct(Particle z, Matrix Sinv)
	{
		Matrix innovation = measurement(z).minus(H.times(state));
		// The gain is P H' S^-1, computed with the S that was used for the gate.
		Matrix K = P.times(H.transpose()).times(Sinv);
		state = state.plus(K.times(innovation));
		// Joseph form keeps P symmetric and positive definite
		Matrix IKH = I.minus(K.times(H));
		P = IKH.times(P).times(IKH.transpose()).plus(K.times(R).times(K.transpose()));
		// The shape changes only on a gated blob or on a restart, so during misses the shape of
		// the last match is returned.
		lastObservation = new Particle(z);
	}
	
	private Matrix measurement(Particle p)
	{
		return new Matrix(new double[][]{{p.getX()}, {p.getY()}});
	}
	
	/**
	 * Squared Mahalanobis distance between an observation and the predicted position.
	 */
	private double mahalanobis(Particle p, Matrix Sinv)
	{
		Matrix innovation = measurement(p).minus(H.times(state));
		// Returns the single entry of the 1x1 product; it is compared with GATE, which is a
		// squared distance.
		return innovation.transpose().times(Sinv).times(innovation).get(0, 0);
	}
	
	/**
	 * Builds the returned particle. A prediction that leaves the image is stopped at the border.
	 */
	private Particle[] result(ImagePlus imp)
	{
		double x = state.get(0, 0);
		double y = state.get(1, 0);
		// Example: with a width of 320 and a predicted x of -3, xc becomes 0.
		double xc = Math.max(0, Math.min(imp.getWidth() - 1, x));
		double yc = Math.max(0, Math.min(imp.getHeight() - 1, y));
		// Clamping changes the filter state itself, not just the output. The velocity along that
		// axis is set to 0 so the next prediction does not push the position further out.
		if (xc != x) {
			state.set(0, 0, xc);
			state.set(2, 0, 0);
		}
		if (yc != y) {
			state.set(1, 0, yc);
			state.set(3, 0, 0);
		}
		
		Particle p = new Particle(lastObservation);
		p.setX(xc);
		p.setY(yc);
		// Weight 1 because the whole estimate is this single particle.
		p.setWeight(1);
		return new Particle[]{ p };
	}
}
