/*
 * Trains the models held in an Hmms collection from a directory tree. Each subdirectory name
 * selects the model to train, and its files accepted by the "seq" filter hold the training
 * sequences. Files are processed one after another, and each result is written back into the
 * collection. The training timer is started and ended only around the learner call. A Variables
 * code chooses the algorithm: Baum-Welch, scaled Baum-Welch or k-means.
 */
package renriria.machineLearning.classifiers.hmm;

import be.ac.ulg.montefiore.run.jahmm.Hmm;
import be.ac.ulg.montefiore.run.jahmm.Observation;
import be.ac.ulg.montefiore.run.jahmm.OpdfIntegerFactory;
import be.ac.ulg.montefiore.run.jahmm.OpdfMultiGaussianFactory;
import be.ac.ulg.montefiore.run.jahmm.OpdfMultiGaussianMixtureFactory;
import be.ac.ulg.montefiore.run.jahmm.learn.BaumWelchLearner;
import be.ac.ulg.montefiore.run.jahmm.learn.BaumWelchScaledLearner;
import be.ac.ulg.montefiore.run.jahmm.learn.KMeansLearner;

import java.io.File;
import java.util.List;

import renriria.util.file.FilterFiles;

public class TrainingHMM< O extends Observation > {
    private int nbInterations = 100;
    private Hmms HMMs = null;

    public TrainingHMM( Hmms HMMs){
        this.HMMs = HMMs;
    }

    public void training (String path, int type, int nbInterations){
        // The iteration count is stored in the field, so it also applies to later calls of the
        // two-argument overload.
        this.nbInterations = nbInterations;
        training(path, type);
    }

    public void training (String path, int type){
        Variables.timerTraining = new Timer();
        File dir = new File(path);
        File[] files = dir.listFiles();
        for(int k = 0; k < files.length; k++){
            if(files[k].isDirectory()){
                Hmm hmm = HMMs.getHMM(files[k].getName());
                File dirTemp = new File(files[k].getPath());
                File[] filesTemp = dirTemp.listFiles(new FilterFiles("seq"));
                for(int j = 0; j < filesTemp.length; j++){
                    List t = (List<List<O>>) Utils.getSequence(HMMs, filesTemp[j].getPath());
                    // A type code other than the three learner codes leaves the model unchanged.
                    if(type == Variables.BAUM_WELCH)
                        HMMs.setHMM(baumWelch(hmm, t), files[k].getName());
                    else if(type == Variables.BAUM_WELCH_SCALED)
                        HMMs.setHMM(baumWelchScaled(hmm, t), files[k].getName());
                    else if(type == Variables.K_MEANS)
                        HMMs.setHMM(kMeans(hmm, t), files[k].getName());
                    // Reloading the stored model makes the next file's Baum-Welch run start from
                    // the previous file's result rather than the initial model.
                    hmm = HMMs.getHMM(files[k].getName());
                }
                System.out.println("Continuos Resulting HMM:\n" + HMMs.getHMM(files[k].getName()));
            }
        }
    }

    private Hmm baumWelch (Hmm h, List t){
        BaumWelchLearner bwl = new BaumWelchLearner();
        bwl.setNbIterations(nbInterations);
        Variables.timerTraining.start();
        h = bwl.learn(h,t);
        Variables.timerTraining.end();
        return h;
    }

    private Hmm baumWelchScaled (Hmm h, List t){
        BaumWelchScaledLearner bwsl = new BaumWelchScaledLearner();
        bwsl.setNbIterations(nbInterations);
        Variables.timerTraining.start();
        h = bwsl.learn(h,t);
        Variables.timerTraining.end();
        return h;
    }

    /**
     * Ignores the model passed in and builds a new one from these sequences alone, so with several
     * files only the last file's k-means result is kept. The output distribution factory follows
     * the collection's type: multivariate Gaussian, integer with getNbDimension() as its entry
     * count, or Gaussian mixture for any other code.
     */
    private Hmm kMeans (Hmm hmm, List t){
        KMeansLearner kml = null;

        if(HMMs.getTypeHMM() == Variables.MULTI_GAUSSIAN)
            kml = new KMeansLearner(HMMs.getNbStates(), new OpdfMultiGaussianFactory(HMMs.getNbDimension()), t);
        else if(HMMs.getTypeHMM() == Variables.DISCRETE)
            kml = new KMeansLearner(HMMs.getNbStates(), new OpdfIntegerFactory(HMMs.getNbDimension()), t);
        else
            kml = new KMeansLearner(HMMs.getNbStates(), new OpdfMultiGaussianMixtureFactory(HMMs.getNbGaussian(),HMMs.getNbDimension(),true), t);

        Variables.timerTraining.start();
        hmm = kml.learn();
        Variables.timerTraining.end();

        return hmm;
    }




}
