/*
 * Paints a 12 x 10 black rectangle on a white 100 x 80 frame and turns ImageJ's Black background
 * preference on. It then checks that ObservationModel.sense reports a single particle within 3
 * pixels of the rectangle's centre (66, 35).
 */
package renriria.tracking.observation;

import static org.junit.Assert.assertEquals;

import ij.ImagePlus;
import ij.Prefs;
import ij.measure.Measurements;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.ByteProcessor;

import org.junit.Test;

import renriria.tracking.Particle;

/**
 * The tracker's observation finds the black blob of the thresholded frame also when ImageJ's
 * "Black background" is on (ImageJ turns it on once its commands are loaded, e.g. by Áreas).
 */
public class ObservationModelTest {

    @Test
    public void findsTheBlackBlobWithBlackBackgroundOn() {
        ByteProcessor ip = new ByteProcessor(100, 80);
        ip.setValue(255);
        ip.fill();
        ip.setValue(0);
        ip.fillRect(60, 30, 12, 10);
        boolean saved = Prefs.blackBackground;
        // Prefs.blackBackground is global, so its old value is saved and restored in finally;
        // otherwise later tests would run with it changed.
        Prefs.blackBackground = true;
        try {
            // Particles from 25 to 9999 pixels are kept, and the 120-pixel rectangle falls within
            // that range.
            Particle[] blobs = new ObservationModel(ParticleAnalyzer.RECORD_STARTS, Measurements.AREA+Measurements.CENTROID+Measurements.ELLIPSE+Measurements.SHAPE_DESCRIPTORS, 25, 9999, new ResultsTable())
                    .sense(new ImagePlus("t", ip), ip);
            assertEquals(1, blobs.length);
            assertEquals(66, blobs[0].getX(), 3);
            assertEquals(35, blobs[0].getY(), 3);
        } finally {
            Prefs.blackBackground = saved;
        }
    }
}
