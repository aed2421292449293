/*
 * Holds one researcher row (code, name, email, institution) and a raw Set of experiments that
 * ResearcherDAO neither reads nor writes.
 */
package prirevio.db;

import java.util.Set;

public class Researcher {

	private Integer ResearcherCode;
	/**
	 * The text fields start as empty strings, so a Researcher inserted without calling the setters
	 * stores "" in all three columns.
	 */
	private String ResearcherName = "";
	private String Email = "";
	private String Institution = "";
	private Set Experiment;

	public Integer getResearcherCode() {
		return ResearcherCode;
	}
	public void setResearcherCode(Integer researcherCode) {
		ResearcherCode = researcherCode;
	}
	public String getResearcherName() {
		return ResearcherName;
	}
	public void setResearcherName(String researcherName) {
		ResearcherName = researcherName;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getInstitution() {
		return Institution;
	}
	public void setInstitution(String institution) {
		Institution = institution;
	}
	public void setExperiment(Set ex) {
		Experiment = ex;
	}
	public Set getExperiment() {
		return Experiment;
	}	
}
