/*
 * Classifies observation sequences by picking the model in the shared Hmms collection that gives
 * the highest probability, and measures accuracy over a directory tree. The directory run reads
 * the files accepted by the "tes" filter in each subdirectory and classifies every sequence in
 * them. It counts a hit when the subdirectory name equals the chosen model's name, and stores the
 * percentage in Variables.correctClassification.
 */
package renriria.machineLearning.classifiers.hmm;

import be.ac.ulg.montefiore.run.jahmm.Observation;

import java.io.File;
import java.util.List;

import renriria.util.file.FilterFiles;

public class RecognitionBehavior< O extends Observation > {
    private Hmms HMMs;

    public RecognitionBehavior(Hmms HMMs){
        this.HMMs = HMMs;
    }

    /**
     * Returns the index of the model with the largest probability. Ties keep the earlier index,
     * and if every probability is 0 the result is index 0.
     */
    public int recognition (List< ? extends O> o){
        double valor = 0;
        int ponteiro = 0;
        for(int i = 0; i < HMMs.getNbBehavior(); i++){
            double a = HMMs.getHMM(i).probability(o);
            if(a > valor){
                valor = a;
                ponteiro = i;
            }
        }
        return ponteiro;
    }

    public void recognition (String path, String name){
        Variables.timerRecognition = new Timer();
        File dir = new File(path);
        File[] files = dir.listFiles();
        double sucess = 0;
        double NbFile = 0;
        for(int k = 0; k < files.length; k++){
            if(files[k].isDirectory()){
                File dirTemp = new File(files[k].getPath());
                File[] filesTemp = dirTemp.listFiles(new FilterFiles("tes"));
                for(int j = 0; j < filesTemp.length; j++){
                    List t = (List<List<O>>) Utils.getSequence(HMMs, filesTemp[j].getPath());
                    for(int i = 0; i < t.size(); i++){
                        // Only the classification call is timed; reading the file stays outside
                        // the timed span.
                        Variables.timerRecognition.start();
                        int nb = recognition((List<O>) t.get(i));
                        Variables.timerRecognition.end();
                        if(files[k].getName().equals(HMMs.getNameHMM(nb))){
                            sucess += 1;
                        }
                        NbFile += 1;
                    }
                }
            }
        }
        Variables.correctClassification = (sucess/NbFile)*100;
        System.out.println("ACERTOS: "+sucess +  " de "+NbFile+ " TIME: "+ Variables.timerRecognition.getTime());
    }

}
