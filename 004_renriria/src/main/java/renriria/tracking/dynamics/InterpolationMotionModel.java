/*
 * Predicts a position by extrapolating a Lagrange polynomial through a sliding window of recent
 * points, then adds Gaussian noise from the inherited generator. addPoint keeps the window at most
 * n long; calculateInterpolation evaluates the polynomial one step past the last point;
 * moveParticle replaces the particle's coordinates with that result plus noise, so its previous
 * position plays no part.
 */
package renriria.tracking.dynamics;

import java.util.Random;
import java.util.Vector;

import renriria.tracking.Particle;

public class InterpolationMotionModel extends MotionModel
{
	protected double n;
	protected Random R;
	protected Vector points = new Vector();
	
	public InterpolationMotionModel (int n)
	{		
		this.n = n;
		R = new Random();
	}
	
	@Override
	public void moveParticle(Particle p)
	{
		Particle pp = calculateInterpolation();
		p.setX(pp.getX() + gg.next());
		p.setY(pp.getY() + gg.next());
		 
		pp = null;		
	}
	
	/**
	 * Return the particle given by the Lagrange polynomial through the
	 * stored points, evaluated at the index following the last point.
	 * @return
	 */
	public Particle calculateInterpolation()
	{
		Particle p = new Particle();
		double sumX = 0;
		double sumY = 0;
		
		double interpol = 0;
		
		// Points are taken as samples at indices 0 to n-1 and the polynomial is evaluated at index
		// n; with no points the result is (0, 0), and with one point it is that point.
		double n = points.size();
		
		for(double i = 0; i < n; i++)
		{
			interpol = 1;
			
			Particle pi = (Particle)this.points.get((int)i);
			for(double j = 0; j < n; j++)
			{
				if(j != i)
				{
					// Lagrange basis factor at t = n; for points (1,4) and (2,6), i = 0 gives -1
					// and i = 1 gives 2, so the result is (3, 8), a straight-line continuation.
					interpol = interpol * ((n - j) / (i - j));
				}
			}
			
			sumX = sumX + (pi.getX() * interpol);
			sumY = sumY + (pi.getY() * interpol);
		}
		
		p.setX(sumX);
		p.setY(sumY);
		
		return p;		
	}
	
	public void addPoint(Particle p)
	{
		this.points.add(p);
		// Once the window grows past n, the oldest point at index 0 is dropped.
		if(this.points.size() > n)
		{
			this.points.remove(0);
		}
	}
	
	private String printPoints()
	{
		String pontos = "";
		for(int i = 0; i < this.points.size(); i++)
		{
			Particle p = (Particle)this.points.get(i);
			pontos += (("(" + p.getX() + ", " + p.getY() + ") - "));
			
		}
		
		return pontos;
	} 	
	
	/**
	 * Only for test by the console
	 * 
	 * @param args
	 */
	public static void main(String[] args)
	{
		InterpolationMotionModel im = new InterpolationMotionModel(4);
		Particle p = new Particle();
		
		im.addPoint(new Particle(1, 4));
		im.moveParticle(p);
		System.out.println(im.printPoints());
		System.out.println(p.getX() + ", " + p.getY() + "\n");
		
		im.addPoint(new Particle(2, 6));
		im.moveParticle(p);
		System.out.println(im.printPoints());
		System.out.println(p.getX() + ", " + p.getY() + "\n");
		
		im.addPoint(new Particle(4, 7));
		im.moveParticle(p);
		System.out.println(im.printPoints());
		System.out.println(p.getX() + ", " + p.getY() + "\n");
		
		im.addPoint(new Particle(6, 5));
		im.moveParticle(p);
		System.out.println(im.printPoints());
		System.out.println(p.getX() + ", " + p.getY() + "\n");
		
		im.addPoint(new Particle(7, 3));
		im.moveParticle(p);
		System.out.println(im.printPoints());
		System.out.println(p.getX() + ", " + p.getY() + "\n");
		
		im.addPoint(new Particle(5, 2));
		im.moveParticle(p);
		System.out.println(im.printPoints());
		System.out.println(p.getX() + ", " + p.getY() + "\n");
		
		im.addPoint(new Particle(3, 1));
		im.moveParticle(p);
		System.out.println(im.printPoints());
		
		System.out.println(p.getX() + ", " + p.getY() + "\n");		
	}
	
}
