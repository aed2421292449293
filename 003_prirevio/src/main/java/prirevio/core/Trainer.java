package prirevio.core;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Roi;

import renriria.parameterExtraction.ImageMomentsExtractor_;
import renriria.parameterExtraction.ParameterExtractors;
import renriria.tracking.Particle;
import renriria.tracking.ParticleFilterController;

/**
 * Trainer coordinates the segmentation of the tracked objects and the
 * tracking of their positions. It segments the image, tracks the positions,
 * extracts information from the tracked regions and updates the training file.
 */
public class Trainer {
    private String CLASS;                                  // Class value used for the training examples
    private Updater updater;
    private ImageMomentsExtractor_ ime;
    private ParameterExtractors pe;
    public ParticleFilterController pfc=null;  // Control the particle filter
    private int numberObjects=1;
    /**
     * Half the side of the square ROI cut around each particle. The value 25 gives a 50x50 box.
     */
    private int shift=25;


    /**
     * Constructor
     *
     * @param c
     * Class value used for the training examples
     *
     */
    public Trainer(String c)
    {
        setClass(c);
        updater = new Updater();
        ime = new ImageMomentsExtractor_();
        pe = new ParameterExtractors(ime);
    }

    /**
     * Stop the Updater
     */
    public void stopTrainer()
    {
        // Stop the Updater
        if ( updater.isUpdating() )
            updater.stopUpdating();
    }

    /**
     * Set the Class used for the training examples.
     */
    public void setClass(String c)
    {
        CLASS = c;
    }

    /**
     * Segmentation process
     *
     * @param ip ImagePlus used in the segmentation
     */
    public static void segmentThreshold(ImagePlus ip)
    {
        // IJ.run acts on the current image. This makes ip current for this thread, so both
        // commands convert and threshold ip itself.
        WindowManager.setTempCurrentImage(ip);

        IJ.run("8-bit");
        IJ.run("Threshold");
    }

    /**
     * Tracking process
     *
     * @param ip ImagePlus used in the tracking
     */
    public ImagePlus[] tracking(ImagePlus ip)
    {
        Particle[] p;
        // pfc must be set by train or initParticleFilter first. The filter must return at least
        // numberObjects particles.
        p = pfc.run(ip,ip.getProcessor());
        ImagePlus[] imgsRois = new ImagePlus[numberObjects];
        for(int i = 0; i < numberObjects; i++){
            // Each result shares the frame's image and carries its own square ROI, titled "1", "2"
            // and so on.
            imgsRois[i] = new ImagePlus((i+1)+"",ip.getImage());
            imgsRois[i].setRoi(getRoiStatistcs(p[i]));
        }

        return imgsRois;
    }

    private Roi getRoiStatistcs(Particle p)
    {
        // The box is centred on the particle. Near the image edge x or y can be negative.
        int x = (int)(p.getX() - shift);
        int y = (int)(p.getY() - shift);
        int width = (2*shift);
        int height = (2*shift);

        Roi r = new Roi(x,y,width,height);
        return r;
    }

    /**
     * Run the extractors and update the training file with the new example.
     *
     * @param imp ImagePlus
     */
    private void extractAndUpdate(ImagePlus imp)
    {
        // Run all the extractors
        ime.extract(imp);
        // Test if the extracted values are OK
        if (pe.isBadSample())
            return;
        // Add extracted values to the updater
        updater.setParameterExtractors(pe);
        // If the Updater is not running, then start it
        if (!updater.isUpdating())
            updater.startUpdating(CLASS);
        // Update the training file with the new example
        updater.update();

    }

    public void train(ImagePlus ip)
    {
        // The filter is built once, so its state carries over between frames. initParticleFilter
        // uses the same arguments.
        if (pfc == null){  // execute when it is the first time
            // Initialize Particle Filter
                pfc = new ParticleFilterController(ip,1000,
                               50,50,
                               0.20,true,false,
                               false,false,false,false,false,numberObjects);
        }
        ImagePlus processed = new ImagePlus("Processed", ip.getImage());
        segmentThreshold(processed);
        ImagePlus imgs[] = tracking(processed);       
        for(int i = 0; i < numberObjects; i++){
           // Samples judged bad are skipped inside extractAndUpdate.
           extractAndUpdate(imgs[i]);
        }
    }

    public void initParticleFilter(ImagePlus ip)
    {
        pfc = new ParticleFilterController(ip,1000,
                               50,50,
                               0.20,true,false,
                               false,false,false,false,false,numberObjects);
    }
}
