/*
 * Data holder for a drug row: its generated code, name, acronym, description and an untyped set of
 * experiments. DrugDAO reads and writes every field except the experiment set.
 */
package prirevio.db;

import java.util.Set;

public class Drug {

    private Integer DrugCode;
    private String DrugName;
    private String Acronym;
    private String Description;
    private Set Experiment;

    public Integer getDrugCode() {
        return DrugCode;
    }

    public void setDrugCode(Integer DrugCode) {
        this.DrugCode = DrugCode;
    }

    public String getDrugName() {
        return DrugName;
    }

    public void setDrugName(String DrugName) {
        this.DrugName = DrugName;
    }

    public String getAcronym() {
        return Acronym;
    }

    public void setAcronym(String Acronym) {
        this.Acronym = Acronym;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public void setExperiment(Set Experiment) {
        this.Experiment = Experiment;
    }

    public Set getExperiment() {
        return Experiment;
    }

}
