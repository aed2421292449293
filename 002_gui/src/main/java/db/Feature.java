/*
 * Data holder for one measured value: a code, a name, a unit and a double value, tied both to a
 * RegionOfInterest and to an Animal.
 */
package db;

public class Feature {
	private Integer FeatureCode;
	private RegionOfInterest RegionOfInterest;
	private Animal Animal;
	private String FeatureName;
	private String FeatureUnit;
	private double FeatureValue;

	public Integer getFeatureCode() {
		return FeatureCode;
	}

	public void setFeatureCode(Integer FeatureCode) {
		this.FeatureCode = FeatureCode;
	}

	public String getFeatureName() {
		return FeatureName;
	}

	public void setFeatureName(String FeatureName) {
		this.FeatureName = FeatureName;	
	}

	public String getFeatureUnit() {
		return FeatureUnit;
	}

	public void setFeatureUnit(String FeatureUnit) {
		this.FeatureUnit = FeatureUnit;
	}

	public double getFeatureValue() {
		return FeatureValue;
	}

	public void setFeatureValue(double FeatureValue) {
		this.FeatureValue = FeatureValue;	
	}

 	public RegionOfInterest getRegionOfInterest() {
		return RegionOfInterest;
	}

	public void setRegionOfInterest(RegionOfInterest RegionOfInterest) {
		this.RegionOfInterest = RegionOfInterest;
	} 
 	   
 	public Animal getAnimal() {
		return Animal;
	}

	public void setAnimal(Animal Animal) {
		this.Animal = Animal;
	} 

	/**
	 * Prints value then unit separated by a space, e.g. value 2.5 with unit "cm" gives "2.5 cm"; a
	 * null unit prints "null".
	 */
	public String toString() {
		return "Feature: " + getFeatureCode() + " | " + getFeatureName() + " | " +
		getFeatureValue() + " " + getFeatureUnit() + "\n";
	}
  
}
