/*
 * Moves a particle by Gaussian noise from the inherited generator, scaled per axis by vx and vy,
 * with no constant drift added.
 */
package renriria.tracking.dynamics;

import java.util.Random;

import renriria.tracking.Particle;

public class BrownianMotionModel extends MotionModel
{
	protected double vx;
	protected double vy;
	protected Random R;
	
	public BrownianMotionModel (double v)
	{
		super(v, 0, 1);
		this.vx = v;
		this.vy = v;
		R = new Random();
	}
	
	public BrownianMotionModel (double vx, double vy)
	{
		// The implicit no-argument super call keeps the default generator and leaves the inherited
		// v at 10.
		this.vx = vx;
		this.vy = vy;
		R = new Random();
	}
	
	public BrownianMotionModel (double vx, double vy, double mean, double sd)
	{
		super(vx, mean, sd);
		this.vx = vx;
		this.vy = vy;
		R = new Random();
	}
	
	@Override
	public void moveParticle(Particle p)
	{
		//Gaussian displacement scaled by the velocity of each axis
		p.setX(p.getX() + (gg.next()*vx));
		p.setY(p.getY() + (gg.next()*vy));
	}
}
