package prirevio.core;

/**
 * The constructor calls init, so the file name, relation and class labels are set before any
 * update.
 */
public class Updater extends renriria.machineLearning.Updater {
    public Updater()
    {
        // Call the method init to set the variables
        init();
    }

    /**
     * Init method used to set the variables to their proper values. It is necessary
     * when inheriting the Updater class (basis) and use the methods
     *
     * Initialize
     *  - fileName          : String
     *  - classValue        : String
     *  - arffRelationName  : String
     *  - arffClasses       : String
     */
    public void init() {
        // Examples go to setTraining.arff, labelled "2" by default, out of the classes "1, 2".
        fileName = "setTraining.arff";
        classValue = "2";
        arffRelationName = "Prirevio";
        arffClasses = "1, 2";
    }
}
