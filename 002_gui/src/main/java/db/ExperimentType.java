/*
 * Data holder for an experiment type: a code, a name, a description and a raw set named
 * Experiment.
 */
package db;

import java.util.HashSet;
import java.util.Set;

public class ExperimentType {
	private Integer ExperimentTypeCode;
	private String ExperimentTypeName;
	private String Description;
	private Set Experiment;

	public Integer getExperimentTypeCode() {
		return ExperimentTypeCode;
	}

	public void setExperimentTypeCode(Integer ExperimentTypeCode) {
		this.ExperimentTypeCode = ExperimentTypeCode;
	}

	public String getExperimentTypeName() {
		return ExperimentTypeName;
	}

	public void setExperimentTypeName(String ExperimentTypeName) {
		this.ExperimentTypeName = ExperimentTypeName;	
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String Description) {
		this.Description = Description;
	}

 	public void setExperiment(Set Experiment){
 		this.Experiment = Experiment;
 	}

 	/**
 	 * Stores and returns an empty HashSet when the field is null, so the result is never null and
 	 * additions persist on this object.
 	 */
 	public Set getExperiment() {
 		if (this.Experiment == null) {
 			this.Experiment = new HashSet();
 		}
 		return Experiment;	
 	}
 }
