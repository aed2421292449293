/*
 * Data holder for a species row: its generated code, name, description and an untyped set of
 * experiments. AnimalSpeciesDAO reads and writes the first three fields but never touches the
 * experiment set.
 */
package prirevio.db;

import java.util.Set;

public class AnimalSpecies {

    private Integer AnimalSpeciesCode;
    private String AnimalSpeciesName;
    private String Description;
    private Set Experiment;

    public Integer getAnimalSpeciesCode() {
        return AnimalSpeciesCode;
    }

    public void setAnimalSpeciesCode(Integer AnimalSpeciesCode) {
        this.AnimalSpeciesCode = AnimalSpeciesCode;
    }

    public String getAnimalSpeciesName() {
        return AnimalSpeciesName;
    }

    public void setAnimalSpeciesName(String AnimalSpeciesName) {
        this.AnimalSpeciesName = AnimalSpeciesName;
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
