/*
 * Default dynamics: shifts both coordinates by a constant drift v plus a Gaussian sample, and
 * holds the generator that subclasses reuse for their own noise.
 */
package renriria.tracking.dynamics;

import imagescience.random.GaussianGenerator;

import renriria.tracking.Particle;

/******************************************************************************
* Basic motion model: each particle moves by a constant displacement v
* on both axes plus Gaussian noise.
* 		  
*******************************************************************************/
public class MotionModel
{
	protected double v = 10; 
	protected GaussianGenerator gg;
	
	public MotionModel()
	{
		
		this.gg = new GaussianGenerator();
	}
	
	public MotionModel(double aceleration)
	{
		this.v = aceleration;
		// The same value serves as drift and as the noise standard deviation, with zero mean.
		gg = new GaussianGenerator(0, aceleration);
	}
	
	public MotionModel(double aceleration, double mean, double sd)
	{
		this.v = aceleration;
		gg = new GaussianGenerator(mean, sd);
	}
	
	public void moveParticle(Particle p)
	{
		// Each axis draws its own sample, so with v = 10 a particle at (0, 0) lands near (10, 10)
		// with independent offsets.
		p.setX(p.getX() + v + gg.next());
		p.setY(p.getY() + v + gg.next());
	}
	
	public double getAccelerationSD()
	{
		return 0.5;
	}
	
	public double getMaxVelocity()
	{
		return v;
	}
	
	public void setMaxVelocity(double aceleration)
	{
		this.v = aceleration;
	}
	
    public double getEuclidianDistance(Particle P, Particle Q){
    	return Math.sqrt(Math.pow(P.getX() - Q.getX(), 2) + Math.pow(P.getY() - Q.getY(), 2));
    }
}
