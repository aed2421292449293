/*
 * Reads observation sequences from text files with the jahmm vector reader and, for discrete
 * models, turns each vector into a codebook index. getSequence picks the path by the collection's
 * type: the two Gaussian codes return vector sequences, and any other code quantizes them.
 * Quantizing builds an LBG codebook from every vector passed in, with getNbQuantization() as its
 * size. It then replaces each vector with its index while keeping sequence boundaries. The
 * attribute methods flatten all sequences of a directory into one list.
 */
package renriria.machineLearning.classifiers.hmm;

import be.ac.ulg.montefiore.run.jahmm.Observation;
import be.ac.ulg.montefiore.run.jahmm.ObservationInteger;
import be.ac.ulg.montefiore.run.jahmm.ObservationVector;
import be.ac.ulg.montefiore.run.jahmm.io.ObservationReader;
import be.ac.ulg.montefiore.run.jahmm.io.ObservationSequencesReader;
import be.ac.ulg.montefiore.run.jahmm.io.ObservationVectorReader;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import renriria.util.file.FilterFiles;

public class Utils< O extends Observation > {

    public static List getSequence (Hmms HMMs, String filename){
        if(HMMs.getTypeHMM() == Variables.MULTI_GAUSSIAN || HMMs.getTypeHMM() == Variables.MULTI_GAUSSIAN_MIXTURE)
            return getSequenceContinuous(HMMs, filename);
        else
            return getSequenceDiscrete(HMMs, filename);
    }

    public static List<List<ObservationInteger>> getSequenceDiscrete (Hmms HMMs, String filename){
        // The codebook is built from this file's vectors only, so indices from different files
        // come from different codebooks.
        List<List<ObservationVector>> list = getSequenceContinuous(HMMs, filename);
        return discrete(list, HMMs);
    }

    public static List<List<ObservationVector>> getSequenceContinuous (Hmms HMMs, String filename){
        List<List<ObservationVector>> t = null;
        try {
            Reader reader = new FileReader(filename);
            ObservationReader<ObservationVector> oreader = null;
            // If the file cannot be opened or parsed, the exception is printed and null is
            // returned, because t is assigned only after the sequences are read.
            t = ObservationSequencesReader.readSequences(new ObservationVectorReader(), reader);
            reader.close();
        } catch (Exception e) {
            System.out.println("Erro " + e );
        }
        return t;
    }

    /**
     * Flattens the observations of every sequence in every "seq" file of the directory into one
     * list, so sequence boundaries are lost. All files are quantized with one shared codebook.
     */
    public static List< ObservationInteger> getAttributesDiscrete (Hmms HMMs, String path){
        File dir = new File(path);
        File[] files = dir.listFiles(new FilterFiles("seq"));
        List< ObservationInteger> data = new ArrayList<ObservationInteger>();
        List<List<ObservationVector>> all = new ArrayList<List<ObservationVector>>();
        for(int i = 0; i < files.length; i++)
            all.addAll(getSequenceContinuous(HMMs, files[i].getPath()));
        // Without this check an empty directory would reach getMatrixDouble, which takes its
        // column count from the first row.
        if(all.isEmpty())
            return data;
        List<List<ObservationInteger>> list = discrete(all, HMMs);
        for(int j = 0; j < list.size(); j++){
            List<ObservationInteger> aux = list.get(j); //dimensao-instantes
            for(int k = 0; k < aux.size(); k++){
                data.add((ObservationInteger)aux.get(k));
            }
        }
        return data;
    }

    public static List<ObservationVector> getAttributesContinuous (Hmms HMMs, String path){
        File dir = new File(path);
        File[] files = dir.listFiles(new FilterFiles("seq"));
        List<ObservationVector> data = new ArrayList<ObservationVector>();
        for(int i = 0; i < files.length; i++){
            List<List<ObservationVector>> list = getSequenceContinuous(HMMs, files[i].getPath());
            for(int j = 0; j < list.size(); j++){
                List<ObservationVector> aux = list.get(j); //dimensao-instantes
                for(int k = 0; k < aux.size(); k++){
                    data.add((ObservationVector)aux.get(k));
                }
            }
        }
        return data;
    }

    /**
     * Takes two passes over the same sequences. The first collects every observation's numbers as
     * rows for the codebook, and the second maps each observation to its index. Both passes get an
     * observation's numbers from its string form through getDouble, so they parse the same text.
     */
    private static List discrete (List list, Hmms HMM){
        LinkedList list2 = new LinkedList();
        for(int i = 0; i < list.size(); i++){
            for(int j = 0; j < ((List)list .get(i)).size(); j++){
                LinkedList l = new LinkedList();
                double[] a = getDouble(((List)list.get(i)).get(j)+"");
                for(int k = 0; k < a.length; k++)				l.add(a[k]);
                list2.add(l);
            }
        }

        LBG lbg = new LBG(getMatrixDouble(list2), HMM.getNbQuantization());

        List list3 = new LinkedList();
        for(int i = 0; i < list.size(); i++){
            List list4 = new LinkedList();
            for(int j = 0; j < ((List)list .get(i)).size(); j++){
                int v = (lbg.discrete(getDouble(""+((List)list.get(i)).get(j)))); //discretiza cada valor
                ObservationInteger o = new ObservationInteger(v);
                list4.add(o);
            }
            list3.add(list4);
        }
        return list3;
    }

    /**
     * Needs at least one row. The column count comes from the first row, so no later row may be
     * longer.
     */
    private static double[][] getMatrixDouble (LinkedList list){
        double[][] x = new double[list.size()][((LinkedList)list.get(0)).size()];
        for(int i = 0; i < list.size(); i++){
            LinkedList list2 = (LinkedList)list.get(i);
            for(int j = 0; j < list2.size(); j++){
                x[i][j] = Double.parseDouble(""+list2.get(j));
            }
        }
        return x;
    }

    /**
     * Splits on whitespace, turns decimal commas into points, and keeps only tokens that parse as
     * numbers. The array is sized as the token count minus two, so the string must hold exactly
     * two non-numeric tokens. For example, five tokens with two skipped give a three-value array.
     */
    private static double[] getDouble (String valor){
        StringTokenizer st = new StringTokenizer(valor);
        double vlr[] = new  double[st.countTokens() - 2];
        int i = 0;
        while(st.hasMoreTokens())
            try {
                vlr[i]= Double.parseDouble(st.nextToken().replace(',', '.'));
                i++;
            } catch (NumberFormatException e) {
            }//pula dimensao e quantidade de instantes
        return vlr;
    }

    /**
     * Parses each element's string form as a double, giving one output value per input element.
     */
    private static double[] object2Double (Object[] obj){
        double[] number = new double[obj.length];
        for(int i = 0; i < obj.length; i++){
            number[i] = Double.parseDouble(""+obj[i]);
        }
        return number;
    }
}
