/*
 * Data holder for one group within an experiment: a code, a name, a date, a dose as text, the
 * expected number of animals and the raw set of animals. isCompleted combines the expected count
 * with the set's size and each animal's tracking flag to decide whether the group is finished.
 */
package db;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ExperimentalGroup {
	private Integer ExperimentalGroupCode;
	private Experiment Experiment;
	private String ExperimentalGroupName;
	private Date ExperimentalGroupDate;
	private String Dose;
	/**
	 * Expected count, set independently of the Animal set; isCompleted compares the two.
	 */
	private int AnimalsAmount;
	private Set Animal;

	public Integer getExperimentalGroupCode() {
		return ExperimentalGroupCode;
	}

	public void setExperimentalGroupCode(Integer ExperimentalGroupCode) {
		this.ExperimentalGroupCode = ExperimentalGroupCode;
	}

	public String getExperimentalGroupName() {
		return ExperimentalGroupName;
	}

	public void setExperimentalGroupName(String ExperimentalGroupName) {
		this.ExperimentalGroupName = ExperimentalGroupName;	
	}

	public Date getExperimentalGroupDate() {
		return ExperimentalGroupDate;
	}

	public void setExperimentalGroupDate(Date ExperimentalGroupDate) {
		this.ExperimentalGroupDate = ExperimentalGroupDate;
	}

	public String getDose() {
		return Dose;
	}

	public void setDose(String Dose) {
		this.Dose = Dose;	
	}

 	public Experiment getExperiment() {
		return Experiment;
	}

	public void setExperiment(Experiment Experiment) {
		this.Experiment = Experiment;
	} 
	  
	/**
	 * Lazily stores an empty HashSet, which also lets isCompleted call size() and iterator()
	 * without a null check.
	 */
	public Set getAnimal(){
		if (this.Animal == null) {
			this.Animal = new HashSet();
		}
		return this.Animal;
	}

	public void setAnimal(Set animal) {
		this.Animal = animal;
	}
	
	public int getAnimalsAmount() {
		return AnimalsAmount;
	}

	public void setAnimalsAmount(int amount) {
		this.AnimalsAmount = amount;
	}

	public String toString() {
		return "ExperimentalGroup: " + getExperimentalGroupCode() + " | " + getExperimentalGroupName() + " | " +
		getDose() + " | " + "Animals: " + getAnimalsAmount() + "\n";
	}

	// Completed once all expected animals exist and every one of them has been tracked
	public boolean isCompleted() {
		// Fewer stored animals than expected ends the check early; e.g. AnimalsAmount 5 with 3
		// animals returns false before any flag is read. More animals than expected passes this
		// step.
		if (getAnimal().size() < getAnimalsAmount()) {
			return false;
		}
		// Each element is cast to Animal, so the set must hold only Animal objects or a
		// ClassCastException follows. With AnimalsAmount 0 and an empty set the loop is skipped
		// and the group counts as complete.
		Iterator it = getAnimal().iterator();
		while (it.hasNext()) {
			Animal animal = (Animal) it.next();
			if (!animal.getTracking()) {
				return false;
			}
		}
		return true;
	}
 
}
