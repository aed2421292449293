/*
 * Data holder for one experiment: references to its Researcher, ExperimentType, Drug and
 * AnimalSpecies, scalar settings such as step, calibration and its unit, segmentation and tracking
 * names, a real-time flag, a time, an object count, and raw sets of regions and groups. Unlike the
 * other entity classes here, its two set getters create no empty set, so they return null until
 * the matching setter is called.
 */
package db;

import java.util.Date;
import java.util.Set;

public class Experiment {
	private Integer ExperimentCode;
	private Researcher Researcher;
	private ExperimentType ExperimentType;
	private Drug Drug;
	private AnimalSpecies AnimalSpecies;
	private String ExperimentName;
	private Date ExperimentDate;
	private String Period;
	private int	Step;  
	/**
	 * The number carries no unit by itself; CalibrationUnit holds it as separate text.
	 */
	private double  Calibration;
	private String  CalibrationUnit;
	private String Segmentation;
	/**
	 * Kept as a String here, while Animal keeps its own tracking state as a boolean; the two
	 * fields are independent.
	 */
	private String Tracking;
	private boolean RealTime;
	private int ExperimentTime;
	private int ObjectNumber;
	private String  Description;
	private String VideoPath;
	private Set RegionOfInterest;
	private Set ExperimentalGroup;

	public AnimalSpecies getAnimalSpecies() {
		return AnimalSpecies;
	}

	public void setAnimalSpecies(AnimalSpecies animalSpecies) {
		this.AnimalSpecies = animalSpecies;
	}

	public double getCalibration() {
		return Calibration;
	}

	public void setCalibration(double calibration) {
		this.Calibration = calibration;
	}

	public String getCalibrationUnit() {
		return CalibrationUnit;
	}

	public void setCalibrationUnit(String calibrationUnit) {
		this.CalibrationUnit = calibrationUnit;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public Drug getDrug() {
		return Drug;
	}

	public void setDrug(Drug drug) {
		this.Drug = drug;
	}

	/**
	 * Returns the stored set as is, possibly null, so code that iterates it must check first,
	 * unlike ExperimentalGroup.getAnimal, which never returns null.
	 */
	public Set getExperimentalGroup() {
		return ExperimentalGroup;
	}

	public void setExperimentalGroup(Set experimentalGroup) {
		this.ExperimentalGroup = experimentalGroup;
	}

	public Integer getExperimentCode() {
		return ExperimentCode;
	}

	public void setExperimentCode(Integer experimentCode) {
		this.ExperimentCode = experimentCode;
	}

	public Date getExperimentDate() {
		return ExperimentDate;
	}

	public void setExperimentDate(Date experimentDate) {
		this.ExperimentDate = experimentDate;
	}

	public String getExperimentName() {
		return ExperimentName;
	}

	public void setExperimentName(String experimentName) {
		this.ExperimentName = experimentName;
	}

	public int getExperimentTime() {
		return ExperimentTime;
	}

	public void setExperimentTime(int experimentTime) {
		this.ExperimentTime = experimentTime;
	}

	public ExperimentType getExperimentType() {
		return ExperimentType;
	}

	public void setExperimentType(ExperimentType experimentType) {
		this.ExperimentType = experimentType;
	}

	public int getObjectNumber() {
		return ObjectNumber;
	}

	public void setObjectNumber(int objectNumber) {
		this.ObjectNumber = objectNumber;
	}

	public String getPeriod() {
		return Period;
	}

	public void setPeriod(String period) {
		this.Period = period;
	}

	/**
	 * Boolean getter with the is- prefix, whereas Animal.getTracking uses get-; code that looks up
	 * properties by name must use the matching form.
	 */
	public boolean isRealTime() {
		return RealTime;
	}

	public void setRealTime(boolean realTime) {
		this.RealTime = realTime;
	}

	/**
	 * Same rule as getExperimentalGroup: no lazy creation, so null is possible before
	 * setRegionOfInterest.
	 */
	public Set getRegionOfInterest() {
		return RegionOfInterest;
	}

	public void setRegionOfInterest(Set regionOfInterest) {
		this.RegionOfInterest = regionOfInterest;
	}

	public Researcher getResearcher() {
		return Researcher;
	}

	public void setResearcher(Researcher researcher) {
		this.Researcher = researcher;
	}

	public String getSegmentation() {
		return Segmentation;
	}

	public void setSegmentation(String segmentation) {
		this.Segmentation = segmentation;
	}

	public int getStep() {
		return Step;
	}

	public void setStep(int step) {
		this.Step = step;
	}

	public String getTracking() {
		return Tracking;
	}

	public void setTracking(String tracking) {
		this.Tracking = tracking;
	}

	public String getVideoPath() {
		return VideoPath;
	}

	public void setVideoPath(String videoPath) {
		this.VideoPath = videoPath;
	}

	/**
	 * Summary shows only code, name, date and video path; the date prints through Date.toString
	 * and null fields print as "null".
	 */
	public String toString() {
		return "Experiment: " + getExperimentCode() + " | " + getExperimentName() + " | " +
		getExperimentDate() + " | " + getVideoPath() + "\n";
	}
	
}
