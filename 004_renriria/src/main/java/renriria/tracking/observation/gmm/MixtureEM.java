/*
 * Fits a curved Gaussian mixture to the zero-valued pixels of a cleaned image, with one kernel per
 * input particle, and returns the fitted means as particles. sense must run first, since it
 * creates the mixture that getProbability and printResults use; before that they hit a null field.
 * main runs this on an image path given as an argument.
 */
package renriria.tracking.observation.gmm;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.io.Opener;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.util.Vector;

import renriria.tracking.Particle;

public class MixtureEM
{
	CurvedGaussMixture CGMix;
	Database DB;
	double[] ws;
	double likelihoodAnt, likelihood;
	
	int cont=0;
	
	public double[][] getProbability(Particle[] P){
		return CGMix.calcpx(P);
	}
	
	public void printResults(ImageProcessor IP, Color c, int i){
		CGMix.printGaussians(IP, c, i);
	}
	
	public Particle[] sense(ImagePlus imp, ImageProcessor ip, Roi roi, Particle[] particles, int nParticles){
		likelihoodAnt = 0.0;
		likelihood = 0.0;
		if (roi == null)
			roi = new Roi(0, 0, ip.getWidth(), ip.getHeight());

		// Two erosions followed by two dilations change ip in place, so the caller's processor is
		// altered before any points are read.
		ip.erode();
		ip.erode();
		ip.dilate();
		ip.dilate();
		
		//Creates the point database:
		DB = new Database();
		for (int x = 0; x < ip.getWidth(); x++) {
			for (int y = 0; y < ip.getHeight(); y++) {
				// Only pixels with value 0 inside roi become data points; a null roi covers the
				// whole image.
				if (ip.getPixel(x, y) == 0) {
					if (roi.contains(x, y)) {
						DB.push(x, y);
					}
				}
			}
		}

		CGMix = new CurvedGaussMixture(DB, particles, nParticles);

		// Every kernel gets the same weight of 1 for each EM pass.
		ws = new double[nParticles];
		for (int i = 0; i < nParticles; i++){
			ws[i] = 1;
		}

		// Repeats EM until two successive results differ by at most 1e-8; because likelihood
		// starts at 0, a first result of exactly 0 ends the loop after one pass.
		do {
			likelihoodAnt = likelihood;
			likelihood = CGMix.EM(ws);
		} while( Math.abs(likelihoodAnt-likelihood) > 1e-8);

		// Copies the mixture's means into an array, casting each element to Particle.
		Vector vector = CGMix.getMean();
		Particle[] means = new Particle[vector.size()];
 
		for(int i=0; i<vector.size(); i++){
			Particle p = (Particle)vector.get(i);
			means[i] = p;
		}
		
		return means;
	}

	public static void main(String args[]){
		
		MixtureEM mixEM = new MixtureEM();

		Particle[] particles = new Particle[3];
		particles[1] = new Particle();
		particles[1].setX(152);
		particles[1].setY(78);
		
		particles[2] = new Particle();
		particles[2].setX(204);
		particles[2].setY(152);
		
		particles[0] = new Particle();
		particles[0].setX(203);
		particles[0].setY(192);
		
		Opener opener = new Opener();
		ImagePlus originalImp = opener.openImage(args[0]);
		ImageProcessor ip = originalImp.getProcessor();
		mixEM.sense(originalImp, ip, null, particles, 3);
		
		Particle[] test = new Particle[3];
		test[0] = new Particle();
		test[0].setX(185);
		test[0].setY(189);
		
		test[1] = new Particle();
		test[1].setX(202);
		test[1].setY(183);
		
		test[2] = new Particle();
		test[2].setX(117);
		test[2].setY(90);
		
		double probability[][] = mixEM.getProbability(test);
		for(int j=0; j < 3; j++) {
			for(int i=0; i < 3; i++) {
				System.out.print(probability[j][i] + " ");
			}	
			System.out.print("\n");
		}
		
		for( int i = 0; i < 3; i++ ) {
			mixEM.printResults(originalImp.getProcessor(), Color.green, i);
		}
		
		// Prints the sum of column 0 of the first two rows of the probability table.
		System.out.println("DISTANCIA: " + (probability[0][0]+probability[1][0]));

		FileSaver fs = new FileSaver(originalImp);
		fs.saveAsTiff("/home/alex/alex_resultado.tif");
	}

}
