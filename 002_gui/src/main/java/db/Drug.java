/*
 * Data holder for a drug: a code, a name, an acronym, a description and a raw set named
 * Experiment; Experiment objects hold a reference of this type.
 */
package db;

import java.util.HashSet;
import java.util.Set;

public class Drug {
	private Integer DrugCode;
	private String DrugName;
	private String Acronym;
	private String Description;
	private Set Experiment;

	public Integer getDrugCode() {
		return DrugCode;
	}

	public void setDrugCode(Integer DrugCode) {
		this.DrugCode = DrugCode;
	}

	public String getDrugName() {
		return DrugName;
	}

	public void setDrugName(String DrugName) {
		this.DrugName = DrugName;	
	}

	public String getAcronym() {
		return Acronym;
	}

	public void setAcronym(String Acronym) {
		this.Acronym = Acronym;	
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
	 * Lazily stores an empty HashSet when the field is null, so callers always get a set they can
	 * iterate or add to.
	 */
	public Set getExperiment() {
		if (this.Experiment == null) {
			this.Experiment = new HashSet();
		}
		return Experiment;	
	}

}
