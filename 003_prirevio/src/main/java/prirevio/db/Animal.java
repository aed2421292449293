/*
 * Data holder for one animal row: its code, experimental group, name, video path, tracking flag
 * and an untyped feature set. AnimalDAO fills these fields from query results and reads them to
 * build insert and update statements. Statistics attaches the instance to every Feature it
 * creates.
 */
package prirevio.db;

import java.util.Set;

public class Animal {
    /**
     * Null until AnimalDAO.insert copies back the generated key or getList sets it from a row.
     */
    private Integer AnimalCode;
    private ExperimentalGroup ExperimentalGroup;
    private String AnimalName;
    private String VideoPath;
    private Set Feature;
    private boolean Tracking;

    public Integer getAnimalCode() {
        return AnimalCode;
    }

    public void setAnimalCode(Integer AnimalCode) {
        this.AnimalCode = AnimalCode;
    }

    public String getAnimalName() {
        return AnimalName;
    }

    public void setAnimalName(String AnimalName) {
        this.AnimalName = AnimalName;
    }

    public void setTracking(boolean tracking) {
        this.Tracking = tracking;
    }

    public ExperimentalGroup getExperimentalGroup() {
        return ExperimentalGroup;
    }

    public void setExperimentalGroup(ExperimentalGroup ExperimentalGroup) {
        this.ExperimentalGroup = ExperimentalGroup;
    }

    public Set getFeature() {
        return Feature;
    }

    public void setFeature(Set Feature) {
        this.Feature = Feature;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public void setVideoPath(String VideoPath) {
        this.VideoPath = VideoPath;
    }
    
    @Override
    public String toString() {
        return AnimalName;
    }
	
	public boolean getTracking() {
		return Tracking;
	}
}
