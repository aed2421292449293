/*
 * Two independent JUnit checks: one gives the tracker a hand-built particle set and inspects the
 * set after resampling, and the other moves many particles from the origin and measures how far
 * they spread along x.
 */
package renriria.tracking;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import renriria.tracking.dynamics.BrownianMotionModel;

/** Resampling draws particles in proportion to their weights; the motion model spreads them. */
public class ParticleFilterTrackerTest {

    @Test
    public void resampleCopiesOnlyWeightedParticles() {
        ParticleFilterTracker tracker = new ParticleFilterTracker(null, new BrownianMotionModel(10, 10), 10, 0.4, 0);
        Particle[] samples = new Particle[10];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = new Particle(i * 10, 0);
            // Only particle 3, at x=30, has nonzero weight, so every resampled particle must sit
            // at x=30.
            samples[i].setWeight(i == 3 ? 1 : 0);
        }
        tracker.setSamples(samples);
        tracker.resample();
        for (Particle p : tracker.getSamples()) {
            assertEquals(30, p.getX(), 0);
        }
    }

    @Test
    public void singleVelocityModelSpreadsParticlesByTheVelocity() {
        BrownianMotionModel model = new BrownianMotionModel(10);
        double sum = 0;
        for (int i = 0; i < 2000; i++) {
            Particle p = new Particle(0, 0);
            model.moveParticle(p);
            sum += p.getX() * p.getX();
        }
        // The root mean square of x over 2000 moves from the origin is compared with 10, within 1
        // to allow for sampling noise.
        assertEquals(10, Math.sqrt(sum / 2000), 1);
    }
}
