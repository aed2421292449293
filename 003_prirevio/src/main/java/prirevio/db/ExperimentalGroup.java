package prirevio.db;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Holder for one ExperimentalGroup row. toString and isCompleted query the Animal table on every
 * call.
 */
public class ExperimentalGroup {
    
    private Integer ExperimentalGroupCode;
    private Experiment Experiment;
    private String ExperimentalGroupName;
    private Date ExperimentalGroupDate;
    private String Dose;
    /**
     * Stored as given and never compared with the number of Animal rows.
     */
    private int AnimalsAmount;
    private Set Animal;
    
    /**
     * @return the AnimalsAmount
     */
    public int getAnimalsAmount() {
        return AnimalsAmount;
    }
    
    /**
     * @param AnimalsAmount the AnimalsAmount to set
     */
    public void setAnimalsAmount(int AnimalsAmount) {
        this.AnimalsAmount = AnimalsAmount;
    }
    
    /**
     * @return the Animal
     */
    public Set getAnimal() {
        return Animal;
    }
    
    /**
     * @param Animal the Animal to set
     */
    public void setAnimal(Set Animal) {
        this.Animal = Animal;
    }
    
    /**
     * @return the Dose
     */
    public String getDose() {
        return Dose;
    }
    
    /**
     * @param Dose the Dose to set
     */
    public void setDose(String Dose) {
        this.Dose = Dose;
    }
    
    /**
     * @return the Experiment
     */
    public Experiment getExperiment() {
        return Experiment;
    }
    
    /**
     * @param Experiment the Experiment to set
     */
    public void setExperiment(Experiment Experiment) {
        this.Experiment = Experiment;
    }
    
    /**
     * @return the ExperimentalGroupCode
     */
    public Integer getExperimentalGroupCode() {
        return ExperimentalGroupCode;
    }
    
    /**
     * @param ExperimentalGroupCode the ExperimentalGroupCode to set
     */
    public void setExperimentalGroupCode(Integer ExperimentalGroupCode) {
        this.ExperimentalGroupCode = ExperimentalGroupCode;
    }
    
    /**
     * @return the ExperimentalGroupDate
     */
    public Date getExperimentalGroupDate() {
        return ExperimentalGroupDate;
    }
    
    /**
     * @param ExperimentalGroupDate the ExperimentalGroupDate to set
     */
    public void setExperimentalGroupDate(Date ExperimentalGroupDate) {
        this.ExperimentalGroupDate = ExperimentalGroupDate;
    }
    
    /**
     * @return the ExperimentalGroupName
     */
    public String getExperimentalGroupName() {
        return ExperimentalGroupName;
    }
    
    /**
     * @param ExperimentalGroupName the ExperimentalGroupName to set
     */
    public void setExperimentalGroupName(String ExperimentalGroupName) {
        this.ExperimentalGroupName = ExperimentalGroupName;
    }
    
    /**
     * Shows the group name with the count of tracked animals out of all animals.
     */
    @Override
    public String toString() {
        // A group with a null code builds "= null", which matches no rows, so the label shows
        // (0/0).
        List<Animal> animals = new AnimalDAO().getList("SELECT * FROM Animal a WHERE a.ExperimentalGroupCode = " + getExperimentalGroupCode());
        // set counts tracked animals and notSet counts all animals. With three animals, two of
        // them tracked, the label reads "Name (2/3)".
        int set = 0, notSet = 0;
        if(animals != null)
            for(int i=0; i<animals.size(); i++) {
                if(animals.get(i).getTracking())
                    set++;
                notSet++;
            }
        return ExperimentalGroupName + " (" + set + "/" + notSet + ")";
    }
    
    public boolean isCompleted() {
        // True only when every animal has tracking set. A group with no animals, including an
        // unsaved one with a null code, counts as completed.
        List<Animal> animals = new AnimalDAO().getList("SELECT * FROM Animal a WHERE a.ExperimentalGroupCode = " + getExperimentalGroupCode());
        for(int i=0; i<animals.size(); i++) {
            if(animals.get(i).getTracking() == false)
                return false;
        }
        return true;
    }
}
