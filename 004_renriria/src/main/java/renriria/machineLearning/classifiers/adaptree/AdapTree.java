/*
 * Weka classifier that builds a tree with one level for each non-class attribute, tested in the
 * order the attributes have after preprocessing. buildClassifier can replace missing values, then
 * discretizes using the scheme chosen by discr_Type, can apply AdapTreeFilter, and rejects any
 * non-nominal attribute. It then pushes each training instance down the tree, creating a child for
 * each value it sees and counting classes at every node. To classify, the root runs the test
 * instance through the same trained filters and follows the child that matches each attribute
 * value. A missing or unseen value is settled by the node's majority class or by combining all
 * children, depending on apply_NonDet and StopInFirstMiss, which each child copies from its parent
 * when it is created.
 */
package renriria.machineLearning.classifiers.adaptree;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Option;
import weka.core.OptionHandler;
import weka.core.Utils;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.ReplaceMissingValues;

public class AdapTree extends Classifier implements OptionHandler {


    /**
     * Last preprocessing stage; the attribute order of its output header is the order in which the
     * tree levels test attributes, because learning enumerates m_Data's attributes.
     */
    protected AdapTreeFilter m_Filter = new AdapTreeFilter();
    protected ReplaceMissingValues m_MissFilter = new ReplaceMissingValues();
    protected DiscretizeFilterAdapTree m_DiscretizeFilter = new DiscretizeFilterAdapTree();
    /**
     * Longest attribute name, in characters, that toVertexString prints before cutting it short.
     */
    private int m_maxSizeVertexString = 20;
    /**
     * Sentinel that intValue returns for a missing value; it cannot clash with a real value,
     * because nominal value indices start at 0.
     */
    private static int MISSING_VALUE = -1;
    /**
     * Children indexed by the value index of m_Attribute; a null entry means no training instance
     * with that value reached this node.
     */
    private AdapTree [] m_Successors;
    /**
     * Attribute this node tests; null marks a leaf once learning has run, and is also the state
     * before any model exists.
     */
    private Attribute    m_Attribute;
    /**
     * Class of the most recent training instance that reached this leaf; classifyInstance returns
     * it as is.
     */
    private double       m_ClassValue;
    /**
     * Class counts of every training instance passing through this node; distributionForInstance
     * normalizes this array in place, while m_Totals keeps the raw counts that toVertexString
     * sums.
     */
    private double []    m_Distribution;
    private double []    m_Totals;
    /**
     * Option text for -D gives 6 as the Fayyad and Irani MDL scheme; setOptions also falls back to
     * this value.
     */
    private int Default_Discr_Type=6;
    private boolean apply_Filter=true;
    private boolean apply_InfoGain=true;
    private boolean apply_AntiBayes=false;
    private boolean ReplaceMiss=true;
    private boolean StopInFirstMiss=true;
    private boolean apply_NonDet=false;
    private int discr_Type=Default_Discr_Type;
    private Attribute m_ClassAttribute;
    //Statics Variables for toString method
    private static int total_nodes=0;
    /**
     * Static, like total_nodes, so every AdapTree object shares it; the public toString resets
     * both before each walk.
     */
    private static int max_domain=0;
    ///////////////////////////////////
    //Data
    public Instances m_Data;


    /**
     * Clears the counts, children and header so that a rebuild starts from an empty root instead
     * of adding to the old tree.
     */
    public void deletePreviousModel(){
    this.m_Attribute = null;
    this.m_Successors=null;
    this.m_Totals = null;
    this.m_Distribution=null;
    // Only the root keeps m_Data; the other nodes read numClasses and classAttribute from the
    // instance's own header.
    this.m_Data=null;
    }


     /**
     * Builds Classifier 
     *
     * @param data the training data.
     * @exception Exception if the classifier could not be built successfully
     */
    public void buildClassifier(Instances data) throws Exception {

     
        System.gc();
  
        // Without this, buildClassifier on a reused object would add the new counts to those of
        // the previous training run.
        deletePreviousModel();

        Instances data2, data3;

        // Filters must get setInputFormat before useFilter; when ReplaceMiss is off, missing
        // values reach the tree unchanged.
        if (this.ReplaceMiss){
            m_MissFilter.setInputFormat(data);
           data2 = Filter.useFilter(data,m_MissFilter);
        }
        else
            data2=data;
      
        m_DiscretizeFilter.setInputFormat(data2);
        // Parameters are set after setInputFormat but before useFilter, which is the step that
        // processes the batch with them.
        this.setDiscretizeParameters(this.m_DiscretizeFilter);
        data3 = Filter.useFilter(data2, m_DiscretizeFilter);

        if (apply_Filter){
           
            // Info gain takes precedence, so when both apply_InfoGain and apply_AntiBayes are
            // true, only setInfoGain is called.
            if (apply_InfoGain)
                m_Filter.setInfoGain(true);
            else if (apply_AntiBayes)
                m_Filter.setAntiBayes(true);

            m_Filter.setInputFormat(data3);
            m_Data = Filter.useFilter(data3, m_Filter);
        }
        else
            m_Data = data3;

        // Can classifier handle the data?
        if( !m_Data.classAttribute().isNominal() )
            throw new Exception("AdapTree: don't handle non-nominal class, yet.");

        // enumerateAttributes skips the class attribute, so the class itself may be nominal while
        // all other attributes must already be discretized.
        Enumeration enu = m_Data.enumerateAttributes();
        while (enu.hasMoreElements()) {
            Attribute attr = (Attribute) enu.nextElement();
            if( !attr.isNominal() )
                throw new Exception("AdapTree: don't handle continuos attributes, yet.");
        }

        
        // Each instance is learned in turn against the filtered header; the first call finds
        // m_Data set and uses it to pick the root attribute.
        Enumeration ie = m_Data.enumerateInstances();
        while (ie.hasMoreElements()) {
            Instance i = (Instance) ie.nextElement();
            learnInstance(m_Data, i);
        }

        
        // Only the empty header is kept after training; later learning and filterInstance need the
        // structure, not the instances.
        m_Data = m_Data.stringFreeStructure();

        System.out.println("chegou aqui");
        // Reports heap use after training on standard output.
        Runtime r = Runtime.getRuntime();
        System.out.println("Total mem = " + r.totalMemory() + " Free mem = " + r.freeMemory() + " Memory used = " + (r.totalMemory() - r.freeMemory()));
        
    }


    /**
     * Entry point for learning at the root; it can also be called on its own to add one instance
     * to a built tree.
     */
    public void learnInstance(Instances data, Instance instance) throws Exception {

          

            // This lets learnInstance be called without buildClassifier, using the caller's
            // dataset as the header.
            if (m_Data==null)
                m_Data=data;

            // A fresh enumeration is passed down the recursion; each level calls nextElement once,
            // so tree depth equals the number of non-class attributes.
            Enumeration attribEnum = m_Data.enumerateAttributes();

            m_Attribute = (Attribute) attribEnum.nextElement();

            // Initiate the distribution by the new values.
           int intValue=intValue(instance,m_Attribute);
          
            // Arrays are created lazily on the first instance, sized to the class count of the
            // header in use.
            if (m_Distribution == null) {
                m_Distribution = new double [m_Data.numClasses()];
            }
            if (m_Totals == null) {
                m_Totals = new double[m_Data.numClasses()];
             
            }

           
            // The class value is a nominal index, so it addresses its own counter directly; for
            // example, class index 2 of 3 increments slot 2.
            m_Totals[(int) instance.classValue()]++;
            m_Distribution[(int)instance.classValue()]++;

            // Extend the size of the children
            if (m_Successors == null) {
                // Sized to the attribute's domain, so a 3-valued attribute gives slots 0 to 2
                // whether or not every value occurs.
                m_Successors = new AdapTree [m_Attribute.numValues()];

            }

            if (m_Successors[intValue] == null) {
                m_Successors[intValue] = new AdapTree();
                 // Children copy these two flags only when created, so changing them on an
                 // existing parent later does not reach children that already exist.
                 m_Successors[intValue].setApplyNonDet(this.getApplyNonDet());
                 m_Successors[intValue].setStopInFirstMiss(this.getStopInFirstMiss());
            }

       
            // The last attribute's child becomes a leaf; otherwise the child consumes the next
            // attribute from the same enumeration.
            if (attribEnum.hasMoreElements())
                m_Successors[intValue].learnInstance(instance,attribEnum);
            else
                m_Successors[intValue].learnLeafInstance(instance,attribEnum);
            
    }


    /**
     * Ignores its second argument and resolves m_Attribute by name in the instance's own header,
     * so attribute indices may differ between headers.
     */
    private int intValue(Instance instance,Attribute subatt) {


        Attribute att = instance.dataset().attribute(m_Attribute.name());


         if (instance.isMissing(att))
            return MISSING_VALUE;
              
         if (att.type() != m_Attribute.type()){
         }

         // Nominal values are stored as doubles holding the value index, so truncation gives that
         // index, e.g. 1.0 becomes 1.
         double val=instance.value(att);
         val=(int) val;
         return (int)val;

         }

    /**
     * Same steps as the public learnInstance, but the attribute comes from the enumeration the
     * parent has already advanced.
     */
    private void learnInstance(Instance i, Enumeration attribEnum) throws Exception {

       
        // Callers check this too, so the branch is always taken when reached through the
        // recursion.
        if( attribEnum.hasMoreElements() ){

            if (m_Distribution == null) {
                m_Distribution = new double [i.numClasses()];
            }
            if (m_Totals == null) {
                m_Totals = new double[i.numClasses()];

            }


            m_Totals[(int)i.classValue()]++;
            m_Distribution[(int)i.classValue()]++;

           //get the new variable
           m_Attribute = (Attribute) attribEnum.nextElement();

           //Compute his value
           int intValue=intValue(i, m_Attribute);

            // Extend the size of the children
            if (m_Successors== null) {
                m_Successors = new AdapTree [m_Attribute.numValues()];
                
            }

            // Create the child for this value
            if (m_Successors[intValue] == null) {
                m_Successors[intValue] = new AdapTree();
                 m_Successors[intValue].setApplyNonDet(this.getApplyNonDet());
                 m_Successors[intValue].setStopInFirstMiss(this.getStopInFirstMiss());
            }


            if (attribEnum.hasMoreElements())
                m_Successors[intValue].learnInstance(i,attribEnum);
            else
                m_Successors[intValue].learnLeafInstance(i,attribEnum);

        }

    }


    /**
     * Marks this node as a leaf and records the class, replacing the value left by any earlier
     * instance that reached the same leaf.
     */
    private void learnLeafInstance(Instance i, Enumeration attribEnum) throws Exception {

           

            // Initiate the distribution by the new values.
           if (m_Distribution == null) {
                m_Distribution = new double [i.numClasses()];
            }
            if (m_Totals == null) {
                m_Totals = new double[i.numClasses()];

            }

           // Kept so that toString and toVertexString can print the class label without the
           // dataset header.
           m_ClassAttribute = i.classAttribute();
           m_ClassValue = i.classValue();
           m_Attribute = null;

           m_Distribution[(int)i.classValue()]++;
           m_Totals[(int)i.classValue()]++;
      
    }

     /**
      * Follows the test instance's values down the tree and returns a class index.
      */
     public double classifyInstance(Instance instance) throws Exception {

        // Only the root has trained filters, so the instance is transformed once and children
        // receive it unchanged.
        instance = filterInstance(instance);
        if( m_Attribute == null )
            return(m_ClassValue);

            // Name lookup, because the instance's header after filtering need not share index
            // positions with the training header.
            Attribute mAtt=instance.dataset().attribute(m_Attribute.name());
            int intValue=intValue(instance, mAtt);

            if( intValue == MISSING_VALUE || m_Successors[intValue] == null)
            {

               // Example: with apply_NonDet false and StopInFirstMiss false, a missing value goes
               // to the vote, while a present but unseen value returns this node's majority; with
               // apply_NonDet true, both cases vote. Rescaling m_Distribution by normalization
               // does not change its maximum index.
               if (!apply_NonDet && (intValue!=MISSING_VALUE || this.StopInFirstMiss))
                   return(Utils.maxIndex(m_Distribution));
               else{

                 // Vote among the classes predicted by all existing children
                 double classCount[] = new double [(int)instance.numClasses()];
                 for (int i=0;i<(int)instance.numClasses(); i++)
                      classCount[i] = 0;

                 // Each existing child classifies the instance recursively under the same rules
                 // and casts one vote for its class.
                 for (int i=0;i<(int)m_Attribute.numValues(); i++)
                     if (m_Successors[i] != null)
                     classCount[(int)m_Successors[i].classifyInstance(instance)]++;

                 // Utils.maxIndex returns the first maximum, so a tie goes to the lowest class
                 // index.
                 return(Utils.maxIndex(classCount));

               }
            }
            else
                return(m_Successors[intValue].classifyInstance(instance));

    }



    /**
     * Same descent and fallback rules as classifyInstance, but returns probabilities instead of
     * one class.
     */
    public double [] distributionForInstance(Instance instance) throws Exception {

        instance = filterInstance(instance);

        if( m_Attribute == null )
        {
            // Build Leaf Distribution
            Utils.normalize(m_Distribution);
            // The node's own array is normalized in place and returned, so the caller holds the
            // node's stored array, not a copy.
            return m_Distribution;
        }

        Attribute mAtt=instance.dataset().attribute(m_Attribute.name());

        int intValue=intValue(instance, mAtt);
       
        if(intValue == MISSING_VALUE || m_Successors[intValue] == null)
        {
     

            // Falls back to this node's class distribution unless the same conditions as in
            // classifyInstance call for combining the children.
            if (!apply_NonDet && (intValue!=MISSING_VALUE || this.StopInFirstMiss))
            {
                Utils.normalize(m_Distribution);
                return m_Distribution;
            }
            else
            {

              // Sum the distributions of all existing children
              int size = (int) instance.numClasses();
              double classCount[] = new double [size];
              for (int i=0; i<size; i++)
                   classCount[i] = 0;

              for (int i=0; i<m_Attribute.numValues(); i++)
                 if (m_Successors[i] != null)
                 {
                     // Each child returns an already normalized distribution, so every existing
                     // child has equal weight in the sum.
                     double[] temp = m_Successors[i].distributionForInstance(instance);
        
                     if (temp != null)
                     {
                     for (int j=0; j<size; j++){
                         classCount[j] += temp[j];
                     }
                     }
                 }

              // Example: children giving [1, 0] and [0.5, 0.5] sum to [1.5, 0.5], which normalizes
              // to [0.75, 0.25].
              Utils.normalize(classCount);
              return classCount;
            }

        }
        else
            return m_Successors[intValue].distributionForInstance(instance);
    }


    /**
     * Passes a test instance through the filters buildClassifier trained. Only the root's filters
     * are trained, so child nodes get the instance back unchanged.
     */
    private Instance filterInstance(Instance instance) throws Exception {
        // Stages run in training order, because each filter was trained on the output of the
        // previous one; Filter.input returns false when no output is ready, and the instance then
        // passes that stage unchanged.
        Filter[] chain = {ReplaceMiss ? m_MissFilter : null, m_DiscretizeFilter, apply_Filter ? m_Filter : null};
        for (int i = 0; i < chain.length && m_DiscretizeFilter.isOutputFormatDefined(); i++)
            if (chain[i] != null && chain[i].input(instance))
                instance = chain[i].output();
        return instance;
    }


    public void setStepByStep(boolean newstep) {
     
    }



    /**
     * Prints the tree with one line per child edge and adds the edge count and the largest
     * attribute domain.
     */
    public String toString() {

        if (m_Distribution == null && m_Successors == null)
            return "AdapTree: No model built yet.";

       // The counters are static and accumulate during the recursion, so they must start at zero
       // on every top-level call.
       total_nodes=0;
       max_domain=0;
            
        return "AdapTree\n\n" + toString(0) + "\nSize of the tree = "+ total_nodes + "\nMax(size of attribute domain) = " + max_domain;
    }


   /**
    * Builds the text for this subtree; each child line is indented with one "|  " per level of
    * depth.
    */
   private String toString(int level) {


       StringBuffer text = new StringBuffer();

       if (m_Attribute == null) {

           // Leaves built by learnLeafInstance always have a class value; this branch covers a
           // class value stored as missing.
           if (Instance.isMissingValue(m_ClassValue))
               text.append(": null");
           else
               text.append(": " + m_ClassAttribute.value((int) m_ClassValue));
       }
       else {

           // Keeps the largest domain seen over all internal nodes walked in this call.
           if (m_Attribute.numValues()>max_domain)
               max_domain=m_Attribute.numValues();
           for (int j = 0; j < m_Attribute.numValues(); j++){
               if (m_Successors[j] != null) {

                 // Counts edges to existing children, so a root with two leaf children reports a
                 // size of 2.
                 total_nodes++;
                 text.append("\n");
                 for (int i = 0; i < level; i++) {
                     text.append("|  ");
                 }
                 text.append(m_Attribute.name() + " = " + m_Attribute.value(j));
                                 text.append(m_Successors[j].toString(level + 1));

             }
           }
       }


       return text.toString();
   }




    ////////////////////////////////////////////////////////////////////
    /////////////////////////// HELPER FUNCTIONS  //////////////////////
    ////////////////////////////////////////////////////////////////////

    private double computeInfoGain(Instances data, Attribute att) throws Exception {


        // Gain is the entropy of the whole set minus the entropy of each value's subset, weighted
        // by the subset's share of instances; empty subsets add nothing.
        double infoGain = computeEntropy(data);
        Instances[] splitData = splitData(data, att);
        for (int j = 0; j < att.numValues(); j++) {
            if (splitData[j].numInstances() > 0) {
                infoGain -= ((double) splitData[j].numInstances() /
                    (double) data.numInstances()) *
                    computeEntropy(splitData[j]);
            }
        }
        return infoGain;
    }


    /**
     * Computes class entropy in bits from the class counts.
     */
    private double computeEntropy(Instances data) throws Exception {

        double [] classCounts = new double[data.numClasses()];
        Enumeration instEnum = data.enumerateInstances();
        while (instEnum.hasMoreElements()) {
            Instance inst = (Instance) instEnum.nextElement();
            classCounts[(int) inst.classValue()]++;
        }
        double entropy = 0;
        for (int j = 0; j < data.numClasses(); j++) {
            if (classCounts[j] > 0) {
                entropy -= classCounts[j] * Utils.log2(classCounts[j]);
            }
        }
        entropy /= (double) data.numInstances();
        // Uses the identity -Σ(c/n)log2(c/n) = -Σc·log2(c)/n + log2(n); counts [2, 2] give -4/4 +
        // 2 = 1 bit.
        return entropy + Utils.log2(data.numInstances());
    }


    /**
     * Splits a dataset according to the values of a nominal attribute.
     *
     * @param data the data which is to be split
     * @param att the attribute to be used for splitting
     * @return the sets of instances produced by the split
     */
    private Instances[] splitData(Instances data, Attribute att) {

        Instances[] splitData = new Instances[att.numValues()];
        for (int j = 0; j < att.numValues(); j++) {
            // Each subset copies the header of data and reserves room for every instance, since
            // one value could take them all.
            splitData[j] = new Instances(data, data.numInstances());
        }
        Enumeration instEnum = data.enumerateInstances();
        while (instEnum.hasMoreElements()) {
            Instance inst = (Instance) instEnum.nextElement();
            // The nominal value index picks the bucket, so the order of instances within each
            // subset follows the source data.
            splitData[(int) inst.value(att)].add(inst);
        }
        return splitData;
    }





    /**
     * Short node label: the class label for a leaf, or the attribute name cut to
     * m_maxSizeVertexString characters, followed by the total count.
     */
    private String toVertexString() {


        StringBuffer text = new StringBuffer();

        if(m_Attribute ==null)
            text.append(m_ClassAttribute.value((int)m_ClassValue));
        else{
           String attrib =m_Attribute.name();
           if  (attrib.length() > m_maxSizeVertexString)
               text.append(attrib.substring(0,m_maxSizeVertexString));
           else
            text.append(attrib);
        }

        // m_Totals is never normalized, so this sum equals the number of training instances that
        // passed through the node.
        text.append(" [" +Utils.sum(m_Totals)+ "]");

        return text.toString();


    }

      ////////////////////////////////////////////////////////////////////
    /////////////////////////// OPTIONS FUNCTIONS //////////////////////
    ////////////////////////////////////////////////////////////////////

    public Enumeration listOptions()
	{
		Vector newVector = new Vector(8);

                newVector.addElement(new
		    Option("\tDon't reorder the attributes.\n","N", 0,"-N"));

                newVector.addElement(new
		    Option("\t.Reorder using Information Gain (Default: Bayes)\n","I", 0,"-I"));

                newVector.addElement(new
		    Option("\t.Reorder using AntiBayes (Default: Bayes)\n","S", 0,"-S"));

                newVector.addElement(new
		    Option("\t.Use non-determinism when classifying (Default: No)\n","Z", 0,"-Z"));

                newVector.addElement(new
		    Option("\t.Apply Replace Missing Value Filter (Default: No)\n","R", 0,"-R"));

                newVector.addElement(new
		    Option("\t.Stop to descend the tree when the first missing as found (Default: No)\n","F", 0,"-F"));
               
                newVector.addElement(new
		    Option("\t.Use discretization type n, where n may be: (Default: 6)\n" +
                                     "1) 3 Bins\n" +
                                     "2) 5 Bins\n" +
                                     "3) 3 Bins with 10% increment in Cut Mean\n" +
                                     "4) 5 Bins with 10% increment in Cut Mean\n" +
                                     "5) Use Kononenko MDL Split Criteria\n" +
                                     "6) Use Fayyad And Iranis MDL Split Criteria\n" +
                                     "7) Use Fayyad And Iranis with Diferent Split Encoding\n" +
                                     "8) 10 Bins\n","D n", 0,"-D"));
	


		return newVector.elements();
	}

    /**
     * Emits the current settings in the form setOptions reads, so the two round-trip.
     */
    public String[] getOptions()
    {

	// Eight slots hold the most this method can emit: six flags plus "-D" and its value.
	String[] options = new String[8];
	int current = 0;



        if (apply_Filter==false)
            options[current++] ="-N";
        if (apply_InfoGain)
            options[current++] ="-I";
        if (apply_AntiBayes)
            options[current++] ="-S";
        if (apply_NonDet)
            options[current++] ="-Z";
        if (ReplaceMiss)
            options[current++] ="-R";
        if (StopInFirstMiss)
            options[current++] ="-F";

        options[current++] = "-D";
        // The discretization type is always written, even when it is the default.
        options[current++] = ""+	discr_Type;


     	// Unused slots are filled with empty strings, which Weka option handling skips.
     	while (current < options.length) {
	    options[current++] = "";
	}
	return options;
    }


    /**
     * Each flag is set from its presence alone, so a flag missing from options becomes false
     * (apply_Filter becomes true), whatever the field initializers say.
     */
    public void setOptions(String[] options) throws Exception
    {

        // Utils.getFlag and getOption blank out the entries they consume, which the final
        // remaining-options check relies on.
        apply_Filter=!Utils.getFlag('N', options);
        apply_InfoGain=Utils.getFlag('I', options);
        apply_AntiBayes=Utils.getFlag('S', options);
        apply_NonDet=Utils.getFlag('Z', options);
        ReplaceMiss=Utils.getFlag('R', options);
        StopInFirstMiss=Utils.getFlag('F', options);

     
     
        try
          {
        // getOption returns an empty string when -D is absent; parseInt then throws, and the catch
        // falls back to the default, as it also does for non-numeric text.
        discr_Type =Integer.parseInt(Utils.getOption('D',options));
          }
        catch (Exception e)
          {
            discr_Type =Default_Discr_Type;
          }


        // Throws if any option was not consumed by the calls above.
        Utils.checkForRemainingOptions(options);
    }


    /**
     * @return Returns the apply_Filter.
     */
    public boolean getApplyFilter() {
        return apply_Filter;
    }
    /**
     * @param apply_Filter The apply_Filter to set.
     */
    public void setApplyFilter(boolean apply_Filter) {
        this.apply_Filter = apply_Filter;
    }
    /**
     * @return Returns the apply_InfoGain.
     */
    public boolean getApplyInfoGain() {
        return apply_InfoGain;
    }
    /**
     * @param apply_InfoGain The apply_InfoGain to set.
     */
    public void setApplyInfoGain(boolean apply_InfoGain) {
        this.apply_InfoGain = apply_InfoGain;
    }
    /**
     * @return Returns the apply_NonDet.
     */
    public boolean getApplyNonDet() {
        return apply_NonDet;
    }
    /**
     * @param apply_NonDet The apply_NonDet to set.
     */
    public void setApplyNonDet(boolean apply_NonDet) {
        this.apply_NonDet = apply_NonDet;
    }

    /**
     * @return Returns the apply_AntiBayes.
     */
    public boolean getApplyAntiBayes() {
        return apply_AntiBayes;
    }

    /**
     * @param apply_AntiBayes If true use the antibayes filter instead of the bayes filter.
     */
    public void setApplyAntiBayes(boolean apply_AntiBayes) {
        this.apply_AntiBayes = apply_AntiBayes;
    }

    /**
     * @return Returns the ReplaceMiss.
     */
    public boolean getReplaceMiss() {
        return ReplaceMiss;
    }
    /**
     * @param ReplaceMiss If true apply the ReplaceMissingValues filter.
     */
    public void setReplaceMiss(boolean ReplaceMiss) {
        this.ReplaceMiss = ReplaceMiss;
    }
    /**
     * @return Returns the StopInFirstMiss.
     */
    public boolean getStopInFirstMiss() {
        return StopInFirstMiss;
    }

    /**
     * @param StopInFirstMiss If true stop to descend the tree when the first missing is found.
     */
    public void setStopInFirstMiss(boolean StopInFirstMiss) {
        this.StopInFirstMiss = StopInFirstMiss;
    }


     /**
     * @return The discr_Type parameter.
     */
    public int getDiscrType() {
        return discr_Type;
    }
    /**
     * @param discr_Type The parameter used to descretize variables.
     */
    public void setDiscrType(int discr_Type) {
        this.discr_Type = discr_Type;
    }


    /**
     * Sets the parameters of the discretize filter.
     */
    private void setDiscretizeParameters(DiscretizeFilterAdapTree discretizeFilter) {

        // These three switches are turned off first, so each type below turns on only what it
        // needs.
        discretizeFilter.setFindNumBins(false);
        discretizeFilter.setUseMDL(false);
         discretizeFilter.setUseBetterEncoding(false);

        // Types 1, 2 and 8 set a fixed bin count, 3 and 4 also set a cut mean, 5 to 7 use MDL, and
        // any other value only prints a message, leaving the three switches off.
        if (discr_Type ==1)
            discretizeFilter.setBins(3);
        else if (discr_Type ==2)
            discretizeFilter.setBins(5);
        else if (discr_Type ==8)
            discretizeFilter.setBins(10);
        else if (discr_Type ==3){
            discretizeFilter.setBins(3);
            discretizeFilter.setCutMean(0.1);
        }
        else if (discr_Type ==4){
            discretizeFilter.setBins(5);
            discretizeFilter.setCutMean(0.1);
        }
        else if (discr_Type ==5){
            discretizeFilter.setUseMDL(true);
            discretizeFilter.setUseKononenko(true);
        }
        else if (discr_Type ==6){
            discretizeFilter.setUseMDL(true);
            discretizeFilter.setUseKononenko(false);
        }
        else if (discr_Type ==7){
            discretizeFilter.setUseMDL(true);
            discretizeFilter.setUseKononenko(false);
            discretizeFilter.setUseBetterEncoding(true);
        }
        else
            System.out.println("PROBLEMAS COM DISCR_TYPE = " + discr_Type);
     }


      /**
       * Writes the dataset's text form to the named file; an IOException is printed to standard
       * error and not thrown.
       */
      private void save(Instances data, String file){


     

      try{
        FileOutputStream out = new FileOutputStream(file);
        out.write(data.toString().getBytes());
        out.close();

      }
      catch(IOException ex)
      {
        System.err.println(ex);
      }


}

   /**
    * Main method for testing this class
    *
    * @param args options for classififer.
    */
    public static void main(String[] args) {

     

      try {

        // Evaluation.evaluateModel reads the standard evaluation options and passes the rest to
        // setOptions; any failure's message goes to standard error.
        System.out.println(Evaluation.evaluateModel(new AdapTree(), args));

      }
      catch (Exception e) {
        System.err.println(e.getMessage());
      }
    }
}
