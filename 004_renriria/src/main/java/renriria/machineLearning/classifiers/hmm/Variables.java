/*
 * Holds integer codes shared by the classifier classes, plus their static run state. Codes 0 to 2
 * select the model type and 3 to 5 the training algorithm. The timers are replaced at the start of
 * each training or recognition run, and correctClassification holds the last recognition
 * percentage.
 */
package renriria.machineLearning.classifiers.hmm;

public class Variables {
    public final static int MULTI_GAUSSIAN           = 0;
    public final static int MULTI_GAUSSIAN_MIXTURE   = 1;
    public final static int DISCRETE                 = 2;
    public final static int BAUM_WELCH               = 3;
    public final static int BAUM_WELCH_SCALED        = 4;
    public final static int K_MEANS                  = 5;

    public static final int RANDOM                   = 6;
    public static final int EQUIVALENT               = 7;
    public static final int K_MEANS_INITIALIZATE     = 8;
    public static final int FILES                    = 9;
    public static Timer timerTraining = null;
    public static Timer timerRecognition = null;
    public static double correctClassification = 0;

    public Variables(){
    }
}
