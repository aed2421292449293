/*
 * Data holder for an animal species: a code, a name, a description and a raw set named Experiment.
 */
package db;

import java.util.HashSet;
import java.util.Set;

public class AnimalSpecies {
 	private Integer AnimalSpeciesCode;
 	private String AnimalSpeciesName;
 	private String Description;
 	private Set Experiment;

 	public Integer getAnimalSpeciesCode() {
 		return AnimalSpeciesCode;
 	}

 	public void setAnimalSpeciesCode(Integer AnimalSpeciesCode) {
 		this.AnimalSpeciesCode = AnimalSpeciesCode;
 	}

 	public String getAnimalSpeciesName() {
 		return AnimalSpeciesName;
 	}

 	public void setAnimalSpeciesName(String AnimalSpeciesName) {
 		this.AnimalSpeciesName = AnimalSpeciesName;	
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
 	 * Replaces a null set with an empty HashSet and stores it, so this never returns null and
 	 * items added to the returned set stay on this object.
 	 */
 	public Set getExperiment() {
 		if (this.Experiment == null) {
 			this.Experiment = new HashSet();
 		}
 		return Experiment;	
 	}
 }
