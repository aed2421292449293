package renriria.parameterExtraction;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.util.Arrays;

/**
 * Class that extends to new methods for feature extraction.
 *
 * This abstract class let defining new feature extraction methods. This methods
 * mut extend the class and implement the following methods:
 *
 * protect void onCreate(): This method should set the extractor to be able to
 * work. It should define the available features of the method as well as a
 * default sub set of required features, which should be stored in the arrays
 * availableFeatures and requiredFeatures , respectively.
 *
 * public void adjustExtractor(): This method allows reajust the extractors
 * parameters when it is changed dynamically. It is called before each
 * extraction managed by ParameterExtractors.
 *
 * public void extractFeatures(ImagePlus imp): This method calculates the
 * feature values of the sample and informs them through the addFeatureValue
 * and addNewFeatureValue methods.
 *
 * public void drawParameters(ImageProcessor ip): This method is used to enable
 * visual representation about the calculations over the sample.
 *
 */
public abstract class ParameterExtractor_ implements PlugInFilter {

    // mark if the sample is or not considered valuable to be used as a train sample:
    // bad samples are samples of non-interest or samples from images qhere
    // no process of selection of object of interest was made (in this case the sample
    // is considered as a local of the object rather).
    private boolean BadSample = true;

    /**
     * Image Plus of the sample.
     */
    protected ImagePlus imp;
    /**
     * A flag indicating if the image could or not be plotted over the sample
     */
    protected boolean draw = false;
    /**
     * Stores the number of features already added to the features in the current
     * extraction.
     */
    private int featureIndex = 0;
    /**
     * Stores the number of required features already stored in the current
     * extraction.
     */
    private int parsIndex = 0;
    /**
     * The name of all the parameters that can be used calculated by the
     * extractor.
     */
    protected String[] availableFeatures;
    /**
     * The name of all the parameters that should be calculated by the extractor.
     */
    protected String[] requiredFeatures;
    /**
     * The value of all calculated parameters for the current sample.
     */
    private double[] features;

    /**
     * The name of the available features from information should be extracted.
     */
    private String[] featuresNames;
    /**
     * The indicator of an executing feature extraction.
     */
    private volatile boolean running = false;
    /**
     * The indicator of the extractor being in setting up mode.
     */
    private boolean settingUp = false;

    /**
     * Manage the extractor to enable interchanging parameteres.
     */
    private ParameterExtractors manager = null;

    /**
     * the ordered set of required atributes' values. it is updated during each
     * extraction.
     */
    private double[] pars;

    /**
     * the ordered set of required atributes' names pointing to its values in the
     * values array.
     */
    private String[] names;

    /**
     * the index number of this extractor in the global managements of the
     * extractors.
     */
    private int extractorIndex;

    /**
     * Creates a new ParameterExtractor_ object and makes the method adjustment.
     */
    public ParameterExtractor_() {
        super();
        // These abstract calls run before the subclass's field initializers and constructor body,
        // so onCreate and adjustExtractor see those fields at their default values. onCreate must
        // set availableFeatures before any extraction sizes its storage from it.
        onCreate();
        adjustExtractor();
    }

    /**
     * Define the available features.
     */
    protected abstract void onCreate();

    /**
     * Define the features the extractor is responsible to obtain.
     */
    public abstract void adjustExtractor();

    /**
     * Runs adjustExtractor. While the feature list stays the same, the features ticked in the
     * extraction window stay required.
     */
    public final void adjustKeepingRequiredFeatures() {
        String[] oldAvailable = availableFeatures, oldRequired = requiredFeatures;
        adjustExtractor();
        if (Arrays.equals(oldAvailable, availableFeatures)) {
            requiredFeatures = oldRequired;
        }
    }

    /**
     * Define how will be obtained each feature.
     */
    public abstract void extractFeatures(ImagePlus imp);

    /**
     * Define how will be plotted the methods over the sample.
     */
    public abstract void drawParameters(ImageProcessor ip);

    /**
     * Defines which kind of images are allowed.
     */
    public int setup(String arg, ImagePlus imp) {
        // Only a launch through setup turns drawing on; an extractor driven by ParameterExtractors
        // keeps draw false unless setup was called on it earlier.
        draw = true;
        this.imp = imp;
        // arg must not be null. Returning DONE for "about" tells ImageJ not to call run.
        if (arg.equals("about")) {
            showAbout();
            return DONE;
        }
        // Accept every image type, call run for each stack slice, and let ImageJ restore pixels
        // outside a non-rectangular ROI after run.
        return DOES_ALL + DOES_STACKS + SUPPORTS_MASKING;

    }

    /**
     * Show information about the routine.
     */
    void showAbout() {
        IJ.showMessage("About ParameterExtractor...",
                "Extract Parameters to be used by a Learning Algorithm");
    }

    /**
     * The main routine in the ImageJ interface. It runs the extraction over
     * the image given in setup.
     */
    public void run(ImageProcessor ip) {
        // The processor passed in is not used; extraction always works on the image captured in
        // setup.
        extract(this.imp);
    }

    public final void extract(ImagePlus imp) {
        // Skipped silently in setting-up mode, so this call produces no features and no manager
        // parameters.
        if (isSettingUp()) {
            return;
        }

        // While running is true, startSetUp refuses to enter setting-up mode.
        running = true;

        // Must come before extractFeatures: it sizes the storage and resets both write positions
        // to 0.
        setNumberOfParameters();

        // proceed to the calculation of the sample parameters
        extractFeatures(imp);

        // draw the parameters that must be presented over the sample
        if (draw) {
            drawParameters(imp.getProcessor());
        }

        running = false;
    }

    /**
     * Sets the number of parameters that should be allocated for this train
     * sample.
     */
    private final void setNumberOfParameters() {
        int bf = getNumberOfAvailableFeatures();
        int fr = getNumberOfRequiredFeatures();

        // change the number of features if necessary
        if (features == null || features.length != bf) {
            // The arrays are reallocated only when the count changes; otherwise they are reused
            // across samples.
            features = new double[bf];
            featuresNames = new String[bf];
        }

        // zero all feature names to avoid ghost parameters
        Arrays.fill(featuresNames, null);

        // change the number of parameters if necessary
        if (pars == null || pars.length != fr) {
            pars = new double[fr];
            names = new String[fr];
        }

        // zero all parameter names to avoid ghost parameters
        Arrays.fill(names, null);

        // Each extraction writes from slot 0 again. Values from the previous sample stay in the
        // arrays, but with their names cleared, lookups by name no longer find them.
        featureIndex = 0;
        parsIndex = 0;
    }

    /**
     * Add a new feature to the list of features of this extractor. If the
     * feature is required, it is stored and the manager is informed.
     */
    protected final void addNewFeatureValue(String name, double value) {
        // At most getNumberOfAvailableFeatures() new features fit per extraction; one more
        // overflows the array. A name already added gets a second slot here, so use
        // addFeatureValue when a feature may repeat.
        featuresNames[featureIndex] = name;
        features[featureIndex++] = value;
        if (allowFeature(name)) {
            storeRequiredFeature(name, value);
        }
    }

    /**
     * In cases where a same feature may be repeatedly calculated, it can use
     * this method to inform the new values, inserting the new value instead of
     * classifying it as new feature.
     */
    protected final void addFeatureValue(String name, double value) {
        // Looking up the name first means repeated calls overwrite one slot instead of consuming
        // new ones.
        int i = getFeatureIndex(name);
        if (i == -1) {
            addNewFeatureValue(name, value);
        } else {
            featuresNames[i] = name;
            features[i] = value;
            if (allowFeature(name)) {
                storeRequiredFeature(name, value);
            }
        }
    }

    /**
     * To informa a new feature to be calculated with the possibility to force
     * this feature to be stored.
     */
    protected final void addNewFeatureValue(String name, double value, boolean forceFeature) {
        // The forced flag replaces the requiredFeatures check: false skips storing even a required
        // feature, and true stores any feature. Forced features take slots from the
        // requiredFeatures.length allotted to pars.
        featuresNames[featureIndex] = name;
        features[featureIndex++] = value;
        if (forceFeature) {
            storeRequiredFeature(name, value);
        }
    }

    /**
     * To updates the informed new feature to be calculated with the possibility
     * to force this feature to be stored.
     */
    protected final void addFeatureValue(String name, double value, boolean forceFeature) {
        int i = getFeatureIndex(name);
        if (i == -1) {
            addNewFeatureValue(name, value, forceFeature);
        } else {
            featuresNames[i] = name;
            features[i] = value;
            if (forceFeature) {
                storeRequiredFeature(name, value);
            }
        }
    }

    /**
     * Get the value of a calculated feature.
     *
     * @param name the name of the feature
     * @return the feature value, -1 if such feature wasn't calculated.
     */
    protected final double getFeatureValue(String name) {
        // Returns -1 both for an absent feature and for a feature whose value is -1.
        for (int i = 0; i < getNumberOfAvailableFeatures(); i++) {
            if (featuresNames[i] != null && featuresNames[i].compareTo(name) == 0) {
                return features[i];
            }
        }
        return -1;
    }

    protected final String getFeatureName(int i) {
        // Returns null past the end and for slots not yet filled in the current extraction.
        if (i >= featuresNames.length) {
            return null;
        }
        return featuresNames[i];
    }

    /**
     * Get the index of an available feature.
     *
     * @param name the name of the available feature
     * @return the index in the calculated features storage,
     * -1 if such feature don't exists.
     */
    protected final int getFeatureIndex(String name) {
        for (int i = 0; i < getNumberOfAvailableFeatures(); i++) {
            if (featuresNames[i] != null && featuresNames[i].compareTo(name) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Get the index of a required feature.
     *
     * @param name the name of the required feature
     * @return the index in the stored required features,
     * -1 if such feature don't exists.
     */
    public final int getRequiredFeatureIndex(String name) {
        // Only meaningful once setNumberOfParameters has sized names to requiredFeatures.length,
        // so requiredFeatures must not be replaced during an extraction.
        for (int i = 0; i < getNumberOfRequiredFeatures(); i++) {
            if (names[i] != null && names[i].compareTo(name) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Get the name of the certain available feature.
     *
     * @param i index of the feature in the available features array.
     * @return feature name.
     */
    public final String getAvailableFeatureName(int i) {
        if (availableFeatures == null || i >= availableFeatures.length) {
            return null;
        }
        return availableFeatures[i];
    }

    /**
     * Store the value of a required feature and inform the manager.
     */
    public final void storeRequiredFeature(String name, double value) {
        // New names take the next free slot, so pars follows the order in which features are first
        // stored, not the order of requiredFeatures. Example: with required {"b","a"} and "a"
        // computed first, "a" goes to slot 0.
        int i = getRequiredFeatureIndex(name);
        if (i == -1) {
            names[parsIndex] = name;
            pars[parsIndex++] = value;
        } else { // actualize the feature value
            names[i] = name;
            pars[i] = value;
        }

        // The manager is told on every store, whether new or updated.
        refreshManager(name, value);
    }

    public final String[] getRequiredFeatureNames() {
        // The internal arrays are returned; the next extraction of the same size refills them in
        // place.
        return names;
    }

    public final double[] getRequiredFeatureValues() {
        return pars;
    }

    /**
     * Check if a feature is allowed to be counted. A feature is only allowed if
     * it was selected by user
     */
    public final boolean allowFeature(String name) {

        // status not listed yet
        if (requiredFeatures == null) {
            // With no required list, nothing is stored unless forced.
            return false;
        }

        for (int i = 0; i < requiredFeatures.length; i++) {
            if (requiredFeatures[i] != null && requiredFeatures[i].compareTo(name) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the number of available features of a sample. it must be defined during
     * the adjustment of the extractor.
     *
     * @return the number of available features of a sample
     */
    public final int getNumberOfAvailableFeatures() {
        if (availableFeatures == null) {
            return 0;
        } else {
            return availableFeatures.length;
        }
    }

    /**
     * Get the number of required features of a sample. it must be defined during
     * the adjustment of the extractor.
     *
     * @return the number of required features of a sample.
     */
    public final int getNumberOfRequiredFeatures() {
        if (requiredFeatures == null) {
            return 0;
        } else {
            return requiredFeatures.length;
        }
    }

    public final void setRequiredFeatures(String[] names) {
        // Takes effect on the next extraction, when the storage is resized to the new length.
        requiredFeatures = names;
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * Starts the setting up mode, unless a feature extraction is running.
     *
     * @return true if the setting up mode was started.
     */
    public final boolean startSetUp() {
        // Setting-up mode cannot begin during an extraction; callers should check the result
        // before changing features.
        if (!isRunning()) {
            settingUp = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finishes the setting up mode.
     */
    public final void endSetUp() {
        settingUp = false;
    }

    /**
     * Verify whether or not this extractor is in a setting up mode. No
     * extraction runs while it is.
     */
    public final boolean isSettingUp() {
        return settingUp;
    }

    public String[] getAvailableFeatures() {
        return availableFeatures;
    }

    public String[] getRequiredFeatures() {
        return requiredFeatures;
    }

    public final void setManager(ParameterExtractors feature_extractor, int i) {
        manager = feature_extractor;
        // extractorIndex becomes part of every parameter name the manager stores for this
        // extractor.
        extractorIndex = i;
    }

    public final ParameterExtractors getManager() {
        return manager;
    }

    private final void refreshManager(String name, double value) {
        if (manager != null) {
            manager.addParam(extractorIndex, name, value);
        }
    }

}
