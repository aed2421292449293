/*
 * Flat row of strings for a per-group feature summary: a feature name, a unit, fields named mean
 * and stdv, and a group name, plus two int counters. Every value except the counters is text, so
 * the numbers arrive already formatted.
 */
package db;

public class ResultsStatistics {
 	private String featurename;
 	private String featureunit;
 	private String featuremean;
	private String featurestdv;
 	private String experimentalgroupname;
 	/**
 	 * The two counters have getters but no setters here, so through this class they read 0;
 	 * toString leaves them out.
 	 */
 	private int qtdMean;
 	private int qtdStdv;
 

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

 	public String getfeaturemean() {
 		return featuremean;
 	}

 	public void setfeaturemean(String FeatureMean) {
 		this.featuremean = FeatureMean;	
 	}
 	
 	public String getfeaturestdv() {
 		return featurestdv;
 	}

 	public void setfeaturestdv(String FeatureStdv) {
 		this.featurestdv = FeatureStdv;	
 	}
 	
 	
 	public String getexperimentalgroupname() {
 		return experimentalgroupname;
 	}

 	public void setexperimentalgroupname(String ExperimentalGroupName) {
 		this.experimentalgroupname = ExperimentalGroupName;	
 	}
 	
 	public int getqtdMean(){
 		return qtdMean;
 	}
 	
 	public int getqtdStdv(){
 		return qtdStdv;
 	}
 	
 	/**
 	 * Prints mean and stdv exactly as the stored strings; unset fields print as "null".
 	 */
 	public String toString() {
 		return "FeatureName: " + getfeaturename()  + " FeatureUnit: " + 
 		getfeatureunit()  + " FeatureMean: " + getfeaturemean() + " FeatureStdv: " + getfeaturestdv()
 		+ " ExperimentalGroup: " + getexperimentalgroupname() + "\n";
 	}
 }
