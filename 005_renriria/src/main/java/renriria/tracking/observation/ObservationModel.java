package renriria.tracking.observation;

import ij.ImagePlus;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;

import imagescience.random.GaussianGenerator;

import renriria.tracking.Particle;

/**
 * Observation Model
 *
 */
public class ObservationModel {

    //variaveis para comparar as caracteristicas do objeto obeservado com o objeto procurado.
    private int meansurements;
    /**
     * The fields below are kept so setMinMax can rebuild the analyzer with the same options,
     * measurements and results table.
     */
    private int options;
    private double minSize;
    private double maxSize;
    private ResultsTable rt;
    /**
     * Writes its rows into rt, which sense() then reads back by row index and column name.
     */
    private ParticleAnalyzer pa;
    //Determinar o erro das observacoes
    private GaussianGenerator gg;

    /**
     *Create observation model to obeservation objects.
     *
     * @param options the ParticeAnalyzer options.
     * @param meansurements the ParticleAnalyzer measurements.
     * @param minSize minimum obeservated object.
     * @param maxSize maximum obeservated object.
     * @param rt the project table results.
     */
    public ObservationModel(int options, int meansurements, double minSize, double maxSize, ResultsTable rt) {

        this.options = options;
        this.meansurements = meansurements;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.rt = rt;
        //define the analyze of particle analyzer
        pa = new ParticleAnalyzer(options, meansurements, rt, minSize, maxSize);
        //error of observation
        gg = new GaussianGenerator();

    }

    /**
     * Create observation model to obeservation objects.
     *
     * @param options the ParticeAnalyzer options.
     * @param meansurements the ParticleAnalyzer measurements.
     * @param minSize minimum obeservated object.
     * @param maxSize maximum obeservated object.
     * @param mean the gaussian mean.If not known use 0.
     * @param deviation The  deviation. If not known, use de measurement error.
     * @param rt The project table results.
     */
    public ObservationModel(int options, int meansurements, double minSize, double maxSize, double mean, double deviation, ResultsTable rt) {
        this.options = options;
        this.meansurements = meansurements;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.rt = rt;
        //define the analyze of particle analyzer
        pa = new ParticleAnalyzer(options, meansurements, rt, minSize, maxSize);
        //error of observation.
        gg = new GaussianGenerator(mean, deviation);
    }

    /**
     * Retorna the an element of the observations. Used to position sensor.
     *
     * @param imp the actual image
     * @param ip the image processor.
     * @param element select element to particle analyzers observation.
     * @return Return a particle with all the carachteristcs estimated to the measurement.
     */
    public Particle sense(ImagePlus imp, ImageProcessor ip, int element) {
        Particle p = new Particle();
        //Resete the result table
        rt.reset();
        // The blobs are the black (0) pixels of the binary image, whatever ImageJ's "Black
        // background" setting says (ImageJ sets it once its commands have been loaded).
        ip.setThreshold(0, 0, ImageProcessor.NO_LUT_UPDATE);
        pa.analyze(imp, ip);
        // If element is past the last particle, or no particle was found, the result is null
        // rather than an empty Particle.
        if (element >= rt.getCounter()) {
            p = null;
        } else {
            //set the sensor theirs measurements.
            p.setX((rt.getValue("X", element) + gg.next()));
            p.setY(rt.getValue("Y", element) + gg.next());
            p.setMajorAxis(rt.getValue("Major", element));
            p.setMinorAxis(rt.getValue("Minor", element));
            p.setCircularity(rt.getValue("Circ.", element));
            p.setAngle(rt.getValue("Angle", element));
            p.setArea(rt.getValue("Area", element));

        }
        return p;
    }

    /**
     * Return the observations the particle analyzer.
     *
     * @param imp the actual image.
     * @param ip the image processor.
     * @return return array of position x,y  of the particle analyzer.
     */
    public Particle[] sense(ImagePlus imp, ImageProcessor ip) {
        rt.reset();
        ip.setThreshold(0, 0, ImageProcessor.NO_LUT_UPDATE);
        pa.analyze(imp, ip);
        // No particles found gives an empty array, never null.
        Particle[] p = new Particle[rt.getCounter()];
        for (int i = 0; i < p.length; i++) {
            p[i] = new Particle();
            //set the sensor theirs measurements.
            p[i].setX(rt.getValue("X", i) + gg.next());
            p[i].setY(rt.getValue("Y", i) + gg.next());
            p[i].setMajorAxis(rt.getValue("Major", i));
            p[i].setMinorAxis(rt.getValue("Minor", i));
            p[i].setCircularity(rt.getValue("Circ.", i));
            p[i].setAngle(rt.getValue("Angle", i));
            p[i].setArea(rt.getValue("Area", i));
        }
        return p;
    }

    /*
     * Get observations of the image passed.
     *
     * @param imp the online image to get the observations.
     * @return array of position x,y  of the particle analyzer.
     */
    public Particle[] sense(ImagePlus imp) {

        // Converts the caller's image in place. The processor is fetched afterwards so that it is
        // the 8-bit one that gets thresholded and inverted.
        new ImageConverter(imp).convertToGray8();
        ImageProcessor ip = imp.getProcessor();
        ip.autoThreshold();
        ip.invert();
        return sense(imp, ip);

    }

    /**
     * Define the particle analyzer max particle size.
     *
     * @param minSize the minimum size (usually on pixels) to be studied.
     * @param maxSize the maximum size (usually on pixels) to be studied.
     */
    public void setMinMax(double minSize, double maxSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
        // The analyzer is rebuilt because the size limits are passed to it only at construction.
        pa = new ParticleAnalyzer(options, meansurements, rt, this.minSize, this.maxSize);
    }
}
