/*
 * Replaces only the cut point computation of Weka's supervised Discretize, so the parent still
 * applies the cut points and builds the output. calculateCutPoints fills m_CutPoints, one array
 * per attribute, from the parent's MDL code, from a throwaway unsupervised Discretize run over the
 * buffered input, or from cutPointsByCutMean. Both bin paths use the same column test: in the
 * selected range, numeric and not the class; every other attribute keeps a null entry.
 */
package renriria.machineLearning.classifiers.adaptree;

import weka.core.Instance;
import weka.core.Instances;
import weka.filters.Filter;

/**
 * Discretizes every numeric attribute for AdapTree. It is Weka's supervised Discretize with the
 * unsupervised binning added, so one filter covers all AdapTree discretization types:
 * <ul>
 * <li>useMDL true: MDL split (Fayyad and Irani, or Kononenko with setUseKononenko, and
 * setUseBetterEncoding), done by the supervised Discretize;</li>
 * <li>useMDL false and cutMean 0: equal-width bins (or findNumBins), done by
 * weka.filters.unsupervised.attribute.Discretize;</li>
 * <li>useMDL false and cutMean &gt; 0: bins centred on the attribute mean, with consecutive cut
 * points cutMean*(max-min) apart.</li>
 * </ul>
 * The settings are read when the first batch is finished, so they may be set after
 * setInputFormat.
 */
public class DiscretizeFilterAdapTree extends weka.filters.supervised.attribute.Discretize {

    private boolean m_UseMDL = true;
    private int m_NumBins = 10;
    private boolean m_FindNumBins = false;
    private double m_CutMean = 0;


    /**
     * Computes the cut points of every numeric attribute with the method selected by the
     * settings.
     */
    protected void calculateCutPoints() {

        if (m_UseMDL) {
            super.calculateCutPoints();
            return;
        }

        Instances data = getInputFormat();
        m_CutPoints = new double[data.numAttributes()][];

        // A positive cutMean overrides equal-width binning but still takes its number of bins from
        // m_NumBins.
        if (m_CutMean > 0) {
            for (int i = 0; i < data.numAttributes(); i++)
                if (m_DiscretizeCols.isInRange(i) && data.attribute(i).isNumeric()
                    && i != data.classIndex())
                    m_CutPoints[i] = cutPointsByCutMean(data, i);
            return;
        }

        weka.filters.unsupervised.attribute.Discretize binning =
            new weka.filters.unsupervised.attribute.Discretize();
        binning.setBins(m_NumBins);
        binning.setFindNumBins(m_FindNumBins);
        // The helper gets the same column selection so its cut points line up with the indices
        // read back below.
        binning.setAttributeIndices(getAttributeIndices());
        binning.setInvertSelection(getInvertSelection());
        try {
            binning.setInputFormat(data);
            // The discretized copy is discarded; running the filter only makes the helper compute
            // its cut points.
            Filter.useFilter(data, binning);
        }
        catch (Exception e) {
            // Failures surface as an unchecked exception with the cause kept.
            throw new IllegalStateException("DiscretizeFilterAdapTree: " + e.getMessage(), e);
        }
        for (int i = 0; i < data.numAttributes(); i++)
            if (m_DiscretizeCols.isInRange(i) && data.attribute(i).isNumeric()
                && i != data.classIndex())
                m_CutPoints[i] = binning.getCutPoints(i);
    }


    /**
     * Cut points centred on the weighted mean of the attribute. For n bins there are n-1 cut
     * points, mean + (j - (n-2)/2) * cutMean * (max-min), j = 0..n-2. For example, 3 bins with
     * cutMean 0.1 cut at mean -/+ 5% of the range.
     *
     * @return the cut points, or null (a single bin) when the attribute has no range
     */
    private double[] cutPointsByCutMean(Instances data, int index) {

        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        double sum = 0, weight = 0;
        for (int i = 0; i < data.numInstances(); i++) {
            Instance inst = data.instance(i);
            // Missing values are left out of min, max and mean.
            if (inst.isMissing(index))
                continue;
            double value = inst.value(index);
            min = Math.min(min, value);
            max = Math.max(max, value);
            // The mean is weighted by instance weight; min and max are not.
            sum += inst.weight() * value;
            weight += inst.weight();
        }

        // Fewer than two bins, no weighted values or a constant attribute give null, one bin.
        if (m_NumBins < 2 || weight <= 0 || max <= min)
            return null;

        double mean = sum / weight;
        double step = m_CutMean * (max - min);
        double[] cutPoints = new double[m_NumBins - 1];
        for (int j = 0; j < cutPoints.length; j++)
            cutPoints[j] = mean + (j - (m_NumBins - 2) / 2.0) * step;
        return cutPoints;
    }


    /**
     * @param useMDL If true use the MDL split criteria, otherwise bins.
     */
    public void setUseMDL(boolean useMDL) {
        this.m_UseMDL = useMDL;
    }

    /**
     * @param numBins The number of bins used when MDL is off.
     */
    public void setBins(int numBins) {
        this.m_NumBins = numBins;
    }

    /**
     * @param findNumBins If true the number of equal-width bins is optimized (at most bins).
     */
    public void setFindNumBins(boolean findNumBins) {
        this.m_FindNumBins = findNumBins;
    }

    /**
     * @param cutMean Distance between consecutive cut points, as a fraction of the attribute
     * range; the bins are centred on the mean. 0 turns it off.
     */
    public void setCutMean(double cutMean) {
        this.m_CutMean = cutMean;
    }
}
