package renriria.parameterExtraction;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.Arrays;

/**
 * Extract parameters from the images by the configured extractor classes.
 *
 */
public class ParameterExtractors {

    /**
     * The number of parameters present in the current sample, which depends on the extractors setup.
     */
    private int numberOfParameters;

    /**
     * Array that stores the values for this each parameter obtained from the current sample.
     */
    private double[] pars;

    /**
     * Array that stores the names of all parameters present in the current sample
     * in the same order they are stored for each value in pars array.
     */
    private String[] names = null;

    /**
     * A marker that indicates the number of parameters already stored to be used as
     * index for pars.
     */
    private int paramIndex = -1;

    // mark if the sample is or not considered valuable to be used as a train sample:
    // bad samples are samples of non-interest or samples from images qhere
    // no process of selection of object of interest was made (in this case the sample
    // is considered as a local of the object rather).
    // this attribute is marked by the classifySample methods
    private boolean BadSample = true;

    /**
     * All ParameterExtractor_ objects configured to extract parameters from a
     * sample.
     */
    private ParameterExtractor_[] extractors;

    /**
     * Creates a new feature extractor.
     */
    public ParameterExtractors() {
        // With no extractors, every later call reports on the error stream and does nothing.
        init(null, null);
    }

    /**
     * Creates a new feature extractor.
     */
    public ParameterExtractors(ParameterExtractor_ featureExtractor) {
        init(null, featureExtractor);
    }

    /**
     * Creates a new feature extractor.
     */
    public ParameterExtractors(ParameterExtractor_[] featureExtractors) {
        init(featureExtractors, null);
    }

    /**
     * Initializes a new object with a given sample extractors.
     */
    private void init(ParameterExtractor_[] featureExtractors, ParameterExtractor_ featureExtractor) {
        // if extractor is informed, create an extractors array with it
        if (featureExtractor != null) {
            // A single extractor takes precedence over the array argument.
            featureExtractors = new ParameterExtractor_[1];
            featureExtractors[0] = featureExtractor;
        }

        setParameterExtractors(featureExtractors);
    }

    /**
     * Set the extractors for this object.
     */
    public synchronized void setParameterExtractors(ParameterExtractor_[] featureExtractors) {
        extractors = featureExtractors;
        // Clearing names forces the next extract to reallocate storage even if the count is
        // unchanged.
        numberOfParameters = 0;
        pars = null;
        names = null;
        paramIndex = -1;
    }

    /**
     * Set the number of parameters of this object.
     *
     * @param number number of parameters to be stored.
     */
    private void setNumberOfParameters(int number) {
        // if a new number of parameters is given, a new struct is created
        if (numberOfParameters != number || names == null) {
            // Storage is reused when the total is unchanged and names exists.
            numberOfParameters = number;
            names = new String[number];
            pars = new double[number];
        }

        // restarts the parameter index
        paramIndex = -1;

        // zero all names stored in this storage to avoid ghost parameters
        Arrays.fill(names, null);
    }

    /**
     * Adjusts the extractors and allocates the storage for their required features.
     *
     * @return false if there is no extractor or no required feature.
     */
    private boolean prepare() {
        int numberOfParameters = 0;

        if (extractors == null) {
            System.err.println("N\ufffdo existe um extrator de caracter\ufffdsticas configurado!");
            return false;
        }

        for (int i = 0; i < extractors.length; i++) {
            // adjustExtractor runs before the count is read, so the total reflects each
            // extractor's current required set. Example: extractors requiring 3 and 2 features
            // give 5 slots.
            extractors[i].adjustKeepingRequiredFeatures();
            numberOfParameters += extractors[i].getNumberOfRequiredFeatures();
        }

        if (numberOfParameters == 0) {
            // No storage is allocated, and extract stops before running any extractor or
            // classifying the sample, so isBadSample keeps its previous value.
            return false;
        }

        setNumberOfParameters(numberOfParameters);
        return true;
    }

    /**
     * Execute all parameter extractors configured in this object.
     *
     * @param imp Image Plus of the object of interest.
     */
    public synchronized void extract(ImagePlus imp) {
        if (extractors == null) {
            System.err.println("N\ufffdo existe um extrator de caracter\ufffdsticas configurado!");
            return;
        }

        if (!prepare()) {
            return;
        }

        // run the configured extractors
        for (int i = 0; i < extractors.length; i++) {
            // The index is reassigned on every extraction, so it always matches the extractor's
            // position in the array. Extractors run in array order.
            extractors[i].setManager(this, i);
            extractors[i].extract(imp);
        }

        // classify sample: an image with roi i equals to its size can not be considered as an object of interest
        classifySample(imp);

    }

    public String getParamName(int i) {
        if (extractors == null) {
            System.err.println("N\ufffdo existe um extrator de caracter\ufffdsticas configurado!");
            return null;
        }
        // Valid only after a successful extract has allocated names; i must be below
        // getNumberOfParameters().
        return names[i];
    }

    public double getParameter(int i) {
        return pars[i];
    }

    public double[] getParameters() {
        return pars;
    }

    public int getNumberOfParameters() {
        return numberOfParameters;
    }

    public ParameterExtractor_[] getExtractors() {
        return extractors;
    }

    public boolean isBadSample() {
        return BadSample;
    }

    /**
     * Mark weather a sample is or not a valid sample for processing. 
     * This method should be chosen by the extractors and not by the manager.
     * 
     * @param bad true if the sample is a bad sample.
     */
    public void classifySample(boolean bad) {
        this.BadSample = bad;
    }

    /**
     * Mark weather a sample is or not a valid sample for processing.
     */
    public void classifySample(ImagePlus imp) {
        ImageProcessor ip = imp.getProcessor();
        Rectangle r = ip.getRoi();
        // getRoi covers the whole image when no ROI is set, so an image without a selection counts
        // as bad. Example: a 512x512 image with a 100x80 ROI is not bad. Because extract calls
        // this after all extractors have run, it replaces any mark made through
        // classifySample(boolean) during extraction.
        BadSample = r.width == ip.getWidth() && r.height == ip.getHeight();
    }

    /**
     * Get the index of a given parameter in synchronized mode.
     *
     * @param name The name of the parameter
     *
     * @return index number of the parameter in the parameter list. return -1 if the parameter don't exists.
     */
    public synchronized int getParamIndex(String name) {
        if (extractors == null) {
            System.err.println("N\ufffdo existe um extrator de caracter\ufffdsticas configurado!");
            return -1;
        }

        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && names[i].compareTo(name) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Add a new parameter. This addition don't verify if another param with such
     * name has already been added.
     *
     * @TODO check if an already informed param has been informed again, take the
     * last calculated value. params won't be mixed.
     *
     * @param extractorIndex Index of the extractor that is seting the parameter.
     * @param name Param name.
     * @param value Param value.
     */
    public void addNewParam(int extractorIndex, String name, double value) {
        if (extractors == null) {
            System.err.println("N\ufffdo existe um extrator de caracter\ufffdsticas configurado!");
            return;
        }

        // Once every slot is filled, further new parameters are dropped without notice. Example:
        // with 5 slots, paramIndex stops at 4.
        if (paramIndex >= (pars.length - 1)) {
            return; // no room left for a new parameter
        }

        paramIndex++;
        // Stored names carry the extractor index, for example "_1_area" for feature "area" of
        // extractor 1.
        putParam(paramIndex, "_" + String.valueOf(extractorIndex) + "_" + name, value);
    }

    /**
     * Add a new parameter. If a feature has already been added
     * it simply update the param in the list.
     *
     * @param extractorIndex Index of the extractor that is seting the parameter.
     * @param name Param name.
     * @param value Param value.
     */
    public void addParam(int extractorIndex, String name, double value) {
        if (extractors == null) {
            System.err.println("N\ufffdo existe um extrator de caracter\ufffdsticas configurado!");
            return;
        }

        int i = getParamIndex("_" + String.valueOf(extractorIndex) + "_" + name);
        if (i == -1) { // param has not been already added to the param list
            addNewParam(extractorIndex, name, value);
        } else { // actualize the param value
            putParam(i, "_" + String.valueOf(extractorIndex) + "_" + name, value);
        }
    }

    /**
     * Put a parameter to the parameter list in an already created position.
     * For this reason is necessary to known the index position where it will be put.
     *
     * @param i Index of the parameter in the list of the system.
     * @param name Param name.
     * @param value Param value.
     */
    private void putParam(int i, String name, double value) {
        if (extractors == null) {
            System.err.println("N\ufffdo existe um extrator de caracter\ufffdsticas configurado!");
            return;
        }
        // There is no bounds check here; i must lie between 0 and getNumberOfParameters() - 1.
        names[i] = name;
        pars[i] = value;
    }
}
