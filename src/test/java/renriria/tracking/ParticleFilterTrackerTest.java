/*
 * Builds a ParticleFilterTracker with a null first argument and a BrownianMotionModel, and gives
 * it ten particles. Only the particle at x = 30 has nonzero weight, so after resample every
 * particle must be at exactly x = 30.
 */
package renriria.tracking;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import renriria.tracking.dynamics.BrownianMotionModel;

/** Resampling draws particles in proportion to their weights. */
public class ParticleFilterTrackerTest {

    @Test
    public void resampleCopiesOnlyWeightedParticles() {
        ParticleFilterTracker tracker = new ParticleFilterTracker(null, new BrownianMotionModel(10, 10), 10, 0.4, 0);
        Particle[] samples = new Particle[10];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = new Particle(i * 10, 0);
            samples[i].setWeight(i == 3 ? 1 : 0);
        }
        tracker.setSamples(samples);
        tracker.resample();
        for (Particle p : tracker.getSamples()) {
            assertEquals(30, p.getX(), 0);
        }
    }
}
