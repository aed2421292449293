/*
 * Flat row of strings for showing one measured feature: animal name, feature name, unit, value,
 * region name and group name. Accessors put the all-lowercase field name after get and set, so
 * code that looks up properties by name must use that spelling.
 */
package db;

public class Results {
 	private String animalname;
 	private String featurename;
 	private String featureunit;
 	/**
 	 * Held as a String, unlike Feature.FeatureValue, which is a double, so any number formatting
 	 * has to happen before the value is set.
 	 */
 	private String featurevalue;
 	private String regionofinterestname;
 	private String experimentalgroupname;

	public String getanimalname() {
 		return animalname;
 	}
	
 	public void setanimalname(String animalname) {
 		this.animalname = animalname;	
 	}

 	public String getfeaturename() {
 		return featurename;
 	}

 	public void setfeaturename(String FeatureName) {
 		this.featurename = FeatureName;	
 	}
 	
 	public String getfeatureunit() {
 		return featureunit;
 	}

 	public void setfeatureunit(String FeatureUnit) {
 		this.featureunit = FeatureUnit;	
 	}

 	public String getfeaturevalue() {
 		return featurevalue;
 	}

 	public void setfeaturevalue(String FeatureValue) {
 		this.featurevalue = FeatureValue;	
 	}
 	
 	public String getregionofinterestname() {
 		return regionofinterestname;
 	}

 	public void setregionofinterestname(String RegionOfInterestName) {
 		this.regionofinterestname = RegionOfInterestName;	
 	}
 	
 	public String getexperimentalgroupname() {
 		return experimentalgroupname;
 	}

 	public void setexperimentalgroupname(String ExperimentalGroupName) {
 		this.experimentalgroupname = ExperimentalGroupName;	
 	}
 	
 	/**
 	 * Labels each field on one line that ends in a newline; unset fields print as "null".
 	 */
 	public String toString() {
 		return "AnimalName: " + getanimalname() + " FeatureName: " + getfeaturename()  + " FeatureUnit: " + 
 		getfeatureunit()  + " FeatureValue: " + getfeaturevalue() + " RegionOfInterest: " + getregionofinterestname()
 		+ " ExperimentalGroup: " + getexperimentalgroupname() + "\n";
 	}
 }
