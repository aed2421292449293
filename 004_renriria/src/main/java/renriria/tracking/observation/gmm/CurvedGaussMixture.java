/*
 * Builds a mixture over Database points, seeding one CurvedGaussian kernel from each of the first
 * nk particles.
 */
package renriria.tracking.observation.gmm;

import renriria.tracking.Particle;

class CurvedGaussMixture extends Mixture {
	
	public CurvedGaussMixture(Database DB, Particle[] P, int nk){
		super(DB, nk);
		for (int i=0; i<nk; i++){
			this.initKernel(new CurvedGaussian(0,P[i]), i);
		}
		this.setnk(nk, P);
	}
	
}
