/*
 * Carries one flattened result row as strings: the animal, feature, region of interest and
 * experimental group names, with the feature's unit and value; only its setters fill it.
 */
package prirevio.db;

public class Results {
	private String animalname;
	private String featurename;
	private String featureunit;
	/**
	 * The value is kept as text rather than a number, so its formatting is whatever string the
	 * setter was given.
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
	public void setfeaturename(String featurename) {
		this.featurename = featurename;
	}
	public String getfeatureunit() {
		return featureunit;
	}
	public void setfeatureunit(String featureunit) {
		this.featureunit = featureunit;
	}
	public String getfeaturevalue() {
		return featurevalue;
	}
	public void setfeaturevalue(String featurevalue) {
		this.featurevalue = featurevalue;
	}
	public String getregionofinterestname() {
		return regionofinterestname;
	}
	public void setregionofinterestname(String regionofinterestname) {
		this.regionofinterestname = regionofinterestname;
	}
	public String getexperimentalgroupname() {
		return experimentalgroupname;
	}
	public void setexperimentalgroupname(String experimentalgroupname) {
		this.experimentalgroupname = experimentalgroupname;
	}
	
	@Override
    public String toString() {       
        // Unit and value are left out; for animal A1, feature Area, region R1 and group G1 the
        // result is "A1-Area-R1 - G1", with spaces only around the last dash.
        return animalname+"-"+featurename+"-"+regionofinterestname+" - "+experimentalgroupname;
    }
	
}
