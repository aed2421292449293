/*
 * A RenririaEffect for tests. applyFilters copies the frame when no segmentator is set, samples
 * while calibrating, and segments otherwise. It then sets the object region on the image and
 * counts the frame. The create hooks set image-moment extraction, an updater for relation "test"
 * with classes 1 and 2, and the inner App. Public and volatile fields let a test thread set the
 * segmentator and region, and read frames and lastFocus, while frames are processed on another
 * thread.
 */
package renriria.core;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import javax.swing.JFrame;

import renriria.gui.RenririaControlPanel;
import renriria.machineLearning.Updater;
import renriria.parameterExtraction.ImageMomentsExtractor_;
import renriria.parameterExtraction.ParameterExtractors;
import renriria.segmentation.Segmentator;

/**
 * A minimal RenririaEffect (like 003's AppEffect): segments with the chosen segmentator (samples
 * while calibrating), extracts with ImageMoments, writes training rows with class "1"/"2", and its
 * RenririaApp is a frame holding a RenririaControlPanel with every button.
 */
public class TestEffect extends RenririaEffect {

    public Segmentator segmentator;
    /**
     * Counts applyFilters calls; volatile so a test thread sees new values.
     */
    public volatile int frames;
    /**
     * The focus last passed to App.process; -1 until the first call.
     */
    public volatile int lastFocus = -1;
    public final App app = new App();
    /** The object's region, set on the processed image as a tracker would (else samples are bad). */
    public volatile Roi object;

    public TestEffect(ConfigControl config) {
        super(config);
    }

    public void applyFilters(byte[] in, byte[] out, int[] pixels, int w, int h) {
        if (segmentator == null) {
            // Without a segmentator the input is copied to pixels and to out unchanged; Math.min
            // keeps arraycopy inside both arrays when their lengths differ.
            copyImage(in, pixels, h, w);
            System.arraycopy(in, 0, out, 0, Math.min(in.length, out.length));
        } else if (isCalibrating()) {
            segmentator.extractSamples(in, out, pixels, w, h);
        } else {
            segmentator.segment(in, out, pixels, w, h);
        }
        // Set on every frame after filtering, so the image carries the region whatever the
        // segmentator did.
        if (object != null) imp.setRoi(object);
        frames++;
    }

    public void createParameterExtractors() {
        // Built only once; one set through setParameterExtractors is kept.
        if (pe == null) pe = new ParameterExtractors(new ImageMomentsExtractor_());
    }

    public void createUpdater() {
        // An anonymous Updater whose init sets the relation name and the two class labels; init is
        // called right away.
        updater = new Updater() {
            public void init() {
                arffRelationName = "test";
                arffClasses = "1,2";
            }
        };
        updater.init();
    }

    public void createRenririaApp() {
        renririaApp = app;
    }

    public void init() {
        MAX_CLASS = 3;
    }

    public void initModules() {
    }

    public Segmentator getSegmentator() { return segmentator; }
    public void setSegmentator(Segmentator s) { segmentator = s; }
    public ParameterExtractors getParameterExtractors() { return pe; }
    public void setParameterExtractors(ParameterExtractors p) { pe = p; }

    /** The application: a frame with every button of the control panel. */
    public class App implements RenririaApp {
        public JFrame frame;
        public RenririaControlPanel panel;
        /**
         * volatile so a value set on one thread is seen by getCalibrating on another.
         */
        volatile boolean calibrating = false;
        Updater updater;

        public void init() {
            frame = new JFrame("Renriria test");
            panel = new RenririaControlPanel(this, true, true, true, true, true);
            frame.getContentPane().add(panel);
            frame.pack();
            // init builds and shows a real frame, so it needs a display.
            frame.setVisible(true);
        }

        public void setGeneralTitle(String title) { }
        public void setTitlePlaying() { }
        /**
         * Only records the focus for tests to read; nothing is processed.
         */
        public void process(int focus) { lastFocus = focus; }
        public void setUpdater(Updater u) { updater = u; }
        public Updater getUpdater() { return updater; }
        public void setImageProcessor(ImageProcessor ip) { }
        /**
         * App is an inner class, so TestEffect.this is the effect that owns it.
         */
        public RenririaEffect getEffect() { return TestEffect.this; }
        public boolean getCalibrating() { return calibrating; }
        public void setCalibrating(boolean c) { calibrating = c; }
    }
}
