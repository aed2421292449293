/*
 * Holds the mean and standard deviation of one feature for one experimental group as strings, and
 * counts how many times each of the two was set.
 */
package prirevio.db;

public class ResultsStatistics {
	private String featurename;
	private String featureunit;
	/**
	 * Both start as "0.0", so a statistic never set reads as zero while its count stays 0.
	 */
	private String featuremean = "0.0";
	private String featurestdv = "0.0";
	private String experimentalgroupname;
	private int qtdMean = 0;
	private int qtdStdv = 0;
	
	public String getfeaturename() {
		return featurename;
	}
	public void setfeaturename(String featurename) {
		this.featurename = featurename;
	}
	public String getfeatureunit() {
		return featureunit;
	}
	public void setfeatureunit(String featureunit) {
		this.featureunit = featureunit;
	}
	public String getfeaturemean() {
		return featuremean;
	}
	public void setfeaturemean(String featuremean) {
		// Each call replaces the mean and adds one to qtdMean, so three calls leave the last value
		// and a count of 3; it counts calls, not distinct values.
		this.featuremean = featuremean;
		qtdMean+=1;
	}
	public String getfeaturestdv() {
		return featurestdv;
	}
	public void setfeaturestdv(String featurestdv) {
		this.featurestdv = featurestdv;
		qtdStdv+=1;
	}
	public String getexperimentalgroupname() {
		return experimentalgroupname;
	}
	public void setexperimentalgroupname(String experimentalgroupname) {
		this.experimentalgroupname = experimentalgroupname;
	}
	
	public int getqtdMean() {
		return qtdMean;
	}
	
	public int getqtdStdv() {
		return qtdStdv;
	}

	
	@Override
    public String toString() {       
        // Joins only the feature and group names, for example "Area-G1".
        return featurename+"-"+experimentalgroupname;
    }
}
