/*
 * Data holder for a researcher: a code, a name, an email, an institution and a raw set named
 * Experiment.
 */
package db;

import java.util.HashSet;
import java.util.Set;

public class Researcher {
 	private Integer ResearcherCode;
 	private String ResearcherName;
 	private String Email;
 	private String Institution;
 	private Set Experiment;

 	public Integer getResearcherCode() {
 		return ResearcherCode;
 	}

 	public void setResearcherCode(Integer ResearcherCode) {
 		this.ResearcherCode = ResearcherCode;
 	}

 	public String getResearcherName() {
 		return ResearcherName;
 	}

 	public void setResearcherName(String ResearcherName) {
 		this.ResearcherName = ResearcherName;	
 	}

 	public String getEmail() {
 		return Email;
 	}

 	public void setEmail(String Email) {
 		this.Email = Email;	
 	}

	public String getInstitution() {
		return Institution;
	}

	public void setInstitution(String Institution) {
		this.Institution = Institution;	
	}

 	public void setExperiment(Set Experiment){
 		this.Experiment = Experiment;
 	}

 	/**
 	 * Replaces a null set with a stored empty HashSet, so the result is never null and additions
 	 * remain attached to this researcher.
 	 */
 	public Set getExperiment() {
 		if (this.Experiment == null) {
 			this.Experiment = new HashSet();
 		}
 		return Experiment;	
 	}

 }
