/*
 * One curved Gaussian kernel of the mixture. The constructor seeds it from a particle; EM then
 * calls logDensity in the E step and estimate in the M step. estimate computes the weighted mean
 * and tries two candidate angles through fit, which solves the spine's normal equations with
 * solve. getMean turns the kernel back into an ImageJ-style ellipse particle, and draw plots its
 * contour and spine.
 */
package renriria.tracking.observation.gmm;

import ij.process.ImageProcessor;

import java.awt.Color;

import renriria.tracking.Particle;

/**
 * A curved Gaussian kernel in the plane.
 * 
 * In the kernel frame, with origin at the mean m, axis e1 at angle theta and e2 normal to it,
 * a point x has coordinates u = e1.(x-m) and v = e2.(x-m). The kernel is Gaussian along u, and
 * across the curve v = a + b*u + c*u^2 (the spine):
 * 
 *   p(x) = exp( -u^2/(2 su2) - w^2/(2 sv2) ) / (2 pi sqrt(su2 sv2)),  w = v - (a + b u + c u^2)
 * 
 * The change (u,v) -> (u,w) has Jacobian 1, so p integrates to 1 for any curvature. With
 * a = b = c = 0 it is an ordinary Gaussian.
 */
class CurvedGaussian {
	
	/**
	 * Variances are kept at least this large (pixels^2), so a kernel sitting on a line of pixels
	 * does not collapse and the likelihood stays bounded.
	 */
	static final double MIN_VARIANCE = 0.25;
	/**
	 * Standard deviation (pixels) of a kernel started at a particle without a shape.
	 */
	static final double INITIAL_SIGMA = 10.0;
	/**
	 * A kernel with a total responsibility below this is left as it is.
	 */
	static final double MIN_WEIGHT = 1e-3;
	
	double mx, my;		// mean
	/**
	 * Only the constructor and estimate set these fields. Both keep su2 and sv2 at MIN_VARIANCE or
	 * above, so logDensity never divides by zero.
	 */
	double theta;		// angle of e1, image coordinates (y down), radians
	double a, b, c;		// spine
	double su2, sv2;	// variances along and across the spine
	
	////Constructors:
	/////////////////
	/**
	 * @param k initial curvature c of the spine (0 starts as an ordinary Gaussian)
	 * @param p the kernel starts at the position of p. If p has axes (as measured by the
	 * ParticleAnalyzer, angle in degrees counter-clockwise) they give its spread, otherwise
	 * INITIAL_SIGMA is used.
	 */
	public CurvedGaussian(int k, Particle p){
		// The spine offset and slope start at 0; only the curvature comes from k.
		mx = p.getX();
		my = p.getY();
		a = 0;
		b = 0;
		c = k;
		// Only the major axis is tested, so a particle with a minor axis of 0 gets sv2 =
		// MIN_VARIANCE.
		if (p.getMajorAxis() > 0) {
			// For an ellipse the full axis is 4 standard deviations.
			su2 = Math.max(p.getMajorAxis() * p.getMajorAxis() / 16, MIN_VARIANCE);
			sv2 = Math.max(p.getMinorAxis() * p.getMinorAxis() / 16, MIN_VARIANCE);
			// The sign flips because ImageJ's angle is counter-clockwise with y up, while theta is
			// in image coordinates with y down; 90 degrees becomes -pi/2.
			theta = -p.getAngle() * Math.PI / 180;
		} else {
			su2 = INITIAL_SIGMA * INITIAL_SIGMA;
			sv2 = INITIAL_SIGMA * INITIAL_SIGMA;
			theta = 0;
		}
	}
	
	/////Density:
	/////////////
	public double logDensity(double x, double y){
		double cos = Math.cos(theta), sin = Math.sin(theta);
		double dx = x - mx, dy = y - my;
		// Rotates the offset from the mean into the kernel frame; e1 = (cos, sin) and e2 = (-sin,
		// cos).
		double u = cos * dx + sin * dy;
		double v = -sin * dx + cos * dy;
		double w = v - (a + b * u + c * u * u);
		// The normalizer log(2 pi sqrt(su2 sv2)), expanded as log 2pi + 0.5 log(su2 sv2).
		return -Math.log(2 * Math.PI) - 0.5 * Math.log(su2 * sv2)
				- u * u / (2 * su2) - w * w / (2 * sv2);
	}
	
	public double density(double x, double y){
		// Underflows to 0 far from the kernel, which is why EM works with logDensity instead.
		return Math.exp(logDensity(x, y));
	}
	
	/////Estimation:
	////////////////
	/**
	 * M step: fits the kernel to the points of DB weighted by r (responsibilities of this kernel).
	 * 
	 * For a fixed angle the fit is exact: the mean is the weighted mean, the spine is the weighted
	 * least squares parabola of v on u, and the variances are the weighted mean squares of u and
	 * of the residual. Two angles are tried, the principal axis of the weighted covariance and the
	 * current angle, and the one with the larger expected log-likelihood is kept. So a step never
	 * lowers the expected log-likelihood (generalized EM).
	 */
	public void estimate(Database DB, double[] r){
		// r must hold at least nPoints entries, one responsibility per point.
		int np = DB.nPoints();
		double sw = 0, sx = 0, sy = 0;
		for (int n = 0; n < np; n++) {
			sw += r[n];
			sx += r[n] * DB.xVal(n);
			sy += r[n] * DB.yVal(n);
		}
		// With almost no responsibility every parameter is kept, the mean included.
		if (sw < MIN_WEIGHT) return;
		
		double nmx = sx / sw, nmy = sy / sw;
		double cxx = 0, cxy = 0, cyy = 0;
		for (int n = 0; n < np; n++) {
			double dx = DB.xVal(n) - nmx, dy = DB.yVal(n) - nmy;
			cxx += r[n] * dx * dx;
			cxy += r[n] * dx * dy;
			cyy += r[n] * dy * dy;
		}
		// Half the atan2 of the covariance terms gives the principal-axis angle. Example: cxx =
		// cyy with cxy > 0 gives atan2(+, 0) = pi/2, so the angle is pi/4.
		double thetaCov = 0.5 * Math.atan2(2 * cxy, cxx - cyy);
		
		double[] fitCov = fit(DB, r, sw, nmx, nmy, thetaCov);
		double[] fitOld = fit(DB, r, sw, nmx, nmy, theta);
		// Both fits share the new mean, and index 5 holds the expected log-likelihood; on a tie
		// the covariance angle wins.
		double[] best = (fitCov[5] >= fitOld[5]) ? fitCov : fitOld;
		
		mx = nmx;
		my = nmy;
		// theta keeps its old value unless the covariance angle fitted better.
		theta = (best == fitCov) ? thetaCov : theta;
		a = best[0];
		b = best[1];
		c = best[2];
		su2 = best[3];
		sv2 = best[4];
	}
	
	/**
	 * Fit for a fixed mean and angle.
	 * @return {a, b, c, su2, sv2, expected log-likelihood}
	 */
	private double[] fit(Database DB, double[] r, double sw, double nmx, double nmy, double th){
		int np = DB.nPoints();
		double cos = Math.cos(th), sin = Math.sin(th);
		double[] u = new double[np];
		double[] v = new double[np];
		double s2 = 0;
		for (int n = 0; n < np; n++) {
			double dx = DB.xVal(n) - nmx, dy = DB.yVal(n) - nmy;
			u[n] = cos * dx + sin * dy;
			v[n] = -sin * dx + cos * dy;
			// u has weighted mean 0 for any angle, because the offsets are taken from the weighted
			// mean, so s2 / sw is the variance along u.
			s2 += r[n] * u[n] * u[n];
		}
		double nsu2 = s2 / sw;
		
		// Weighted least squares of v = a + b*u + c*u^2, with u scaled by its deviation so that
		// the normal equations stay well conditioned: v = a + b' t + c' t^2, t = u/s.
		double s = Math.sqrt(Math.max(nsu2, MIN_VARIANCE));
		double[][] A = new double[3][3];
		double[] B = new double[3];
		for (int n = 0; n < np; n++) {
			// Points with zero weight add nothing to the sums, so they are skipped.
			if (r[n] == 0) continue;
			double t = u[n] / s;
			double[] f = {1, t, t * t};
			for (int i = 0; i < 3; i++) {
				B[i] += r[n] * f[i] * v[n];
				for (int j = 0; j < 3; j++) {
					A[i][j] += r[n] * f[i] * f[j];
				}
			}
		}
		double[] coef = solve(A, B, 3);
		// The 3x3 system is singular when, for example, the weighted points have only two distinct
		// u values. A line is tried next, and if that is singular too, a constant spine at the
		// weighted mean of v. Its divisor A[0][0] equals sw, which is at least MIN_WEIGHT here.
		if (coef == null) {
			coef = solve(A, B, 2);		// a straight spine
			if (coef == null) coef = new double[]{ B[0] / A[0][0], 0 };
			coef = new double[]{ coef[0], coef[1], 0 };
		}
		// Undoes the scaling by t = u / s. Example: s = 4 and c' = 8 give c = 8 / 16 = 0.5.
		double na = coef[0], nb = coef[1] / s, nc = coef[2] / (s * s);
		
		double res = 0;
		for (int n = 0; n < np; n++) {
			double w = v[n] - (na + nb * u[n] + nc * u[n] * u[n]);
			res += r[n] * w * w;
		}
		double nsv2 = Math.max(res / sw, MIN_VARIANCE);
		nsu2 = Math.max(nsu2, MIN_VARIANCE);
		
		// The kernel's share of the expected complete-data log-likelihood, sum of r times log p.
		// It uses the floored variances, so it matches what logDensity would give the new
		// parameters.
		double q = -sw * Math.log(2 * Math.PI) - 0.5 * sw * Math.log(nsu2 * nsv2)
				- s2 / (2 * nsu2) - res / (2 * nsv2);
		return new double[]{ na, nb, nc, nsu2, nsv2, q };
	}
	
	/**
	 * Solves the first m equations of A x = B (m <= 3) by Gaussian elimination with partial
	 * pivoting.
	 * @return null when the system is (nearly) singular
	 */
	private static double[] solve(double[][] A, double[] B, int m){
		// Works on an augmented copy, so A and B stay intact for the 2-equation retry in fit.
		double[][] M = new double[m][m + 1];
		double scale = 0;
		for (int i = 0; i < m; i++) {
			for (int j = 0; j < m; j++) {
				M[i][j] = A[i][j];
				scale = Math.max(scale, Math.abs(A[i][j]));
			}
			M[i][m] = B[i];
		}
		if (scale == 0) return null;
		for (int col = 0; col < m; col++) {
			int piv = col;
			for (int i = col + 1; i < m; i++) {
				if (Math.abs(M[i][col]) > Math.abs(M[piv][col])) piv = i;
			}
			// The pivot test is relative to the largest entry of A, so the result does not depend
			// on the scale of the weights.
			if (Math.abs(M[piv][col]) < 1e-9 * scale) return null;
			double[] tmp = M[col]; M[col] = M[piv]; M[piv] = tmp;
			for (int i = col + 1; i < m; i++) {
				double f = M[i][col] / M[col][col];
				for (int j = col; j <= m; j++) {
					M[i][j] -= f * M[col][j];
				}
			}
		}
		double[] x = new double[m];
		// Back substitution on the upper triangle left by the elimination.
		for (int i = m - 1; i >= 0; i--) {
			double sum = M[i][m];
			for (int j = i + 1; j < m; j++) {
				sum -= M[i][j] * x[j];
			}
			x[i] = sum / M[i][i];
		}
		return x;
	}
	
	/////Accessors:
	//////////////
	/**
	 * The mean as a particle. The axes and angle (degrees, counter-clockwise, as ImageJ gives
	 * them) are those of the ellipse with the kernel's variances along and across the spine.
	 */
	public Particle getMean(){
		Particle p = new Particle();
		p.setX(mx);
		p.setY(my);
		// The inverse of the constructor's conversion, back to ImageJ's counter-clockwise degrees.
		double angle = -theta * 180 / Math.PI;
		if (su2 >= sv2) {
			// Full axes are 4 standard deviations, matching the constructor, so a kernel made from
			// a particle and read back gives the same axes. The spine offset and curvature are not
			// reflected in the result.
			p.setMajorAxis(4 * Math.sqrt(su2));
			p.setMinorAxis(4 * Math.sqrt(sv2));
		} else {
			p.setMajorAxis(4 * Math.sqrt(sv2));
			p.setMinorAxis(4 * Math.sqrt(su2));
			// When the spread across the spine is larger, the major axis lies along e2, 90 degrees
			// from e1.
			angle += 90;
		}
		// Brings the angle into [0, 180). Example: 180 becomes 0, and -30 becomes 150.
		angle = angle % 180;
		if (angle < 0) angle += 180;
		p.setAngle(angle);
		return p;
	}
	
	/////Drawing:
	/////////////
	/**
	 * Draws the contour at 2 standard deviations (a curved ellipse), the spine and a cross at
	 * the mean.
	 */
	public void draw(ImageProcessor ip, Color color){
		ip.setColor(color);
		double cos = Math.cos(theta), sin = Math.sin(theta);
		// Half-extents of the contour at 2 standard deviations along u and across the spine.
		double du = 2 * Math.sqrt(su2), dw = 2 * Math.sqrt(sv2);
		int steps = 72;
		
		for (int k = 0; k <= steps; k++) {
			double t = 2 * Math.PI * k / steps;
			double u = du * Math.cos(t);
			// An ellipse in (u, w) is bent by adding the spine, which gives a point in (u, v).
			double v = dw * Math.sin(t) + a + b * u + c * u * u;
			// Maps kernel coordinates back to the image as m + u e1 + v e2.
			int x = (int)Math.round(mx + u * cos - v * sin);
			int y = (int)Math.round(my + u * sin + v * cos);
			if (k == 0) ip.moveTo(x, y); else ip.lineTo(x, y);
		}
		
		for (int k = 0; k <= steps; k++) {
			// The spine is drawn from -2 to +2 standard deviations along u.
			double u = -du + 2 * du * k / steps;
			double v = a + b * u + c * u * u;
			int x = (int)Math.round(mx + u * cos - v * sin);
			int y = (int)Math.round(my + u * sin + v * cos);
			if (k == 0) ip.moveTo(x, y); else ip.lineTo(x, y);
		}
		
		// A cross reaching 3 pixels on each side of the rounded mean.
		int x = (int)Math.round(mx), y = (int)Math.round(my);
		ip.drawLine(x - 3, y, x + 3, y);
		ip.drawLine(x, y - 3, x, y + 3);
	}
	
}
