/*
 * Implements a Weka supervised filter that only permutes attributes: the first batch is buffered,
 * scored and ranked, and from then on each instance is copied into the new order as soon as it
 * arrives. setInputFormat clears the order, input buffers while none exists, and batchFinished
 * computes it with computeOrder, which scores each non-class attribute from countsOf through
 * bayesAccuracy or infoGain. The output format lists copies of the input attributes in the new
 * order with the class last, so output instances have the same length as input ones.
 */
package renriria.machineLearning.classifiers.adaptree;

import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Utils;
import weka.filters.Filter;
import weka.filters.SupervisedFilter;

/**
 * Reorders the nominal attributes so that AdapTree tests the best one at the root. The class
 * attribute goes last. The order is computed from the first batch and kept for later instances.
 * <ul>
 * <li>Bayes (default): descending accuracy, on the first batch, of the one-attribute Bayes rule
 * (each value predicts its most frequent class);</li>
 * <li>InfoGain: descending information gain with the class;</li>
 * <li>AntiBayes: ascending one-attribute Bayes accuracy.</li>
 * </ul>
 * InfoGain takes precedence over AntiBayes. Ties keep the input order. Missing values count as
 * one more value.
 */
public class AdapTreeFilter extends Filter implements SupervisedFilter {

    private boolean m_InfoGain = false;
    private boolean m_AntiBayes = false;
    /**
     * Input index of each output attribute; null until the first batch is finished.
     */
    private int[] m_Order;


    public boolean setInputFormat(Instances instanceInfo) throws Exception {

        super.setInputFormat(instanceInfo);
        m_Order = null;
        // False because the output format is unknown until the first batch is ranked.
        return false;
    }


    public boolean input(Instance instance) throws Exception {

        if (getInputFormat() == null)
            throw new IllegalStateException("No input instance format defined");
        // m_NewBatch comes from Filter: the first input after batchFinished clears the previous
        // output queue.
        if (m_NewBatch) {
            resetQueue();
            m_NewBatch = false;
        }
        // After the first batch the order is fixed, so each instance is converted and ready for
        // output at once.
        if (m_Order != null) {
            convertInstance(instance);
            return true;
        }
        bufferInput(instance);
        return false;
    }


    public boolean batchFinished() throws Exception {

        if (getInputFormat() == null)
            throw new IllegalStateException("No input instance format defined");

        if (m_Order == null) {
            Instances data = getInputFormat();
            // Scores use only the buffered first batch; later batches never change the order.
            m_Order = computeOrder(data);

            FastVector atts = new FastVector(m_Order.length);
            for (int j = 0; j < m_Order.length; j++)
                atts.addElement(data.attribute(m_Order[j]).copy());
            Instances outputFormat = new Instances(data.relationName(), atts, 0);
            // computeOrder always puts the class in the last position, so the class index is the
            // last one.
            outputFormat.setClassIndex(m_Order.length - 1);
            setOutputFormat(outputFormat);

            for (int i = 0; i < data.numInstances(); i++)
                convertInstance(data.instance(i));
        }

        // The buffered first batch is already converted, so its input copy is dropped.
        flushInput();
        m_NewBatch = true;
        m_FirstBatchDone = true;
        return (numPendingOutput() != 0);
    }


    private void convertInstance(Instance instance) {

        double[] vals = new double[m_Order.length];
        for (int j = 0; j < m_Order.length; j++)
            vals[j] = instance.value(m_Order[j]);
        push(new Instance(instance.weight(), vals));
    }


    /**
     * Ranks the non-class attributes by the selected score and puts the class index last.
     */
    private int[] computeOrder(Instances data) {

        int numAtts = data.numAttributes();
        int classIndex = data.classIndex();
        // One slot per non-class attribute; the class index must be set, since it fills the last
        // output position.
        double[] scores = new double[numAtts - 1];
        int[] indices = new int[numAtts - 1];

        int k = 0;
        for (int i = 0; i < numAtts; i++) {
            if (i == classIndex)
                continue;
            double[][] counts = countsOf(data, i);
            double score = m_InfoGain ? infoGain(counts) : bayesAccuracy(counts);
            // Utils.stableSort is ascending and keeps ties in input order, so the scores are
            // negated for a descending order.
            scores[k] = (m_InfoGain || !m_AntiBayes) ? -score : score;
            indices[k] = i;
            k++;
        }

        // Example with attributes 0, 1, 2, class 3 and Bayes scores 0.6, 0.9, 0.6: negated -0.6,
        // -0.9, -0.6, the stable sort gives 1, 0, 2 and the order is 1, 0, 2, 3; AntiBayes keeps
        // the sign and gives 0, 2, 1, 3.
        int[] sorted = Utils.stableSort(scores);
        int[] order = new int[numAtts];
        for (int j = 0; j < sorted.length; j++)
            order[j] = indices[sorted[j]];
        order[numAtts - 1] = classIndex;
        return order;
    }


    /**
     * Weighted class counts per value of a nominal attribute; the last row holds missing values.
     * Instances with a missing class are skipped.
     */
    private double[][] countsOf(Instances data, int attIndex) {

        // One row per nominal value plus a missing row, one column per class; the attribute must
        // be nominal, since its value is the row index. Two values and two classes give a 3 x 2
        // array.
        double[][] counts = new double[data.attribute(attIndex).numValues() + 1][data.numClasses()];
        for (int i = 0; i < data.numInstances(); i++) {
            Instance inst = data.instance(i);
            if (inst.classIsMissing())
                continue;
            int row = inst.isMissing(attIndex) ? counts.length - 1 : (int) inst.value(attIndex);
            counts[row][(int) inst.classValue()] += inst.weight();
        }
        return counts;
    }


    /**
     * Fraction of the weight classified right when each value predicts its most frequent class.
     */
    private double bayesAccuracy(double[][] counts) {

        double right = 0, total = 0;
        for (int v = 0; v < counts.length; v++) {
            // maxIndex takes the first maximum on ties. Example rows [3,1], [0,2], [1,1]: right is
            // 3 + 2 + 1 = 6 of 8, accuracy 0.75.
            right += counts[v][Utils.maxIndex(counts[v])];
            total += Utils.sum(counts[v]);
        }
        // Zero when no instance has a class, which ranks the attribute last under Bayes and first
        // under AntiBayes.
        return (total > 0) ? right / total : 0;
    }


    /**
     * H(class) - H(class | attribute), in bits.
     */
    private double infoGain(double[][] counts) {

        int numClasses = counts[0].length;
        double[] classTotals = new double[numClasses];
        double total = 0, conditional = 0;
        for (int v = 0; v < counts.length; v++) {
            double rowTotal = Utils.sum(counts[v]);
            if (rowTotal > 0)
                conditional += rowTotal * entropy(counts[v], rowTotal);
            for (int c = 0; c < numClasses; c++)
                classTotals[c] += counts[v][c];
            total += rowTotal;
        }
        if (total <= 0)
            return 0;
        // Example rows [2,0], [0,2], [0,0]: class totals [2,2] give 1 bit, both value rows 0 bits,
        // so the gain is 1.
        return entropy(classTotals, total) - conditional / total;
    }


    private double entropy(double[] counts, double total) {

        double entropy = 0;
        for (int c = 0; c < counts.length; c++)
            if (counts[c] > 0)
                entropy -= (counts[c] / total) * Utils.log2(counts[c] / total);
        return entropy;
    }


    /**
     * @param infoGain If true order the attributes by information gain.
     */
    public void setInfoGain(boolean infoGain) {
        this.m_InfoGain = infoGain;
    }

    /**
     * @param antiBayes If true order the attributes by ascending Bayes accuracy (ignored when
     * InfoGain is set).
     */
    public void setAntiBayes(boolean antiBayes) {
        this.m_AntiBayes = antiBayes;
    }
}
