package prirevio.db;

import java.util.Set;

/**
 * Holder for one ExperimentType row: code, name and description.
 */
public class ExperimentType {
    
    private Integer ExperimentTypeCode;
    private String ExperimentTypeName;
    private String Description;
    /**
     * Raw set of the experiments of this type, reached through setExperiment and getExperiment.
     * ExperimentTypeDAO never fills it, so loaded types keep it null.
     */
    private Set Experiment;
    
    /**
     * @return the ExperimentTypeCode
     */
    public Integer getExperimentTypeCode() {
        return ExperimentTypeCode;
    }
    
    /**
     * @param ExperimentTypeCode the ExperimentTypeCode to set
     */
    public void setExperimentTypeCode(Integer ExperimentTypeCode) {
        this.ExperimentTypeCode = ExperimentTypeCode;
    }
    
    /**
     * @return the ExperimentTypeName
     */
    public String getExperimentTypeName() {
        return ExperimentTypeName;
    }
    
    /**
     * @param ExperimentTypeName the ExperimentTypeName to set
     */
    public void setExperimentTypeName(String ExperimentTypeName) {
        this.ExperimentTypeName = ExperimentTypeName;
    }
    
    /**
     * @return the Description
     */
    public String getDescription() {
        return Description;
    }
    
    /**
     * @param Description the Description to set
     */
    public void setDescription(String Description) {
        this.Description = Description;
    }
    
    /**
     * @param Experiments the Experiments to set
     */
    public void setExperiment(Set Experiments) {
        this.Experiment = Experiments;
    }

    /**
     * @return the Experiments
     */
    public Set getExperiment() {
        return Experiment;
    }
}
