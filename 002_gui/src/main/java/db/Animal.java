/*
 * Plain data holder for one animal: a numeric code, the experimental group it belongs to, a name,
 * a video path, a tracking flag and a raw set named Feature. ExperimentalGroup.isCompleted reads
 * the tracking flag through getTracking and counts a group as finished only when every stored
 * animal returns true.
 */
package db;

import java.util.HashSet;
import java.util.Set;

public class Animal {
	private Integer AnimalCode;
	private ExperimentalGroup ExperimentalGroup;
	private String AnimalName;
	private String VideoPath;
	private boolean Tracking;
	private Set Feature;

	public Integer getAnimalCode() {
return AnimalCode;
}

public void setAnimalCode(Integer animalCode) {
this.AnimalCode = animalCode;
}

public String getAnimalName() {
return AnimalName;
}

public void setAnimalName(String animalName) {
this.AnimalName = animalName;	
}

public void setTracking(boolean Tracking){
	this.Tracking = Tracking;
}

public ExperimentalGroup getExperimentalGroup() {
return ExperimentalGroup;
}

public void setExperimentalGroup(ExperimentalGroup experimentalGroup) {
this.ExperimentalGroup = experimentalGroup;
}

/**
 * Creates an empty HashSet on first read, so this never returns null and callers can add to the
 * result directly; a later setFeature(null) is undone by the next read.
 */
public Set getFeature() {
	if (this.Feature == null) {
		this.Feature = new HashSet();
	}
	return Feature;
}

public void setFeature(Set feature) {
	this.Feature = feature;	
}

public String getVideoPath() {
return VideoPath;
}

public void setVideoPath(String videoPath) {
this.VideoPath = videoPath;
}


/**
 * Ends with a newline so several animals can be joined into one block of text; null fields print
 * as "null".
 */
public String toString() {
 		return "Animal: " + getAnimalCode()  + " | " + getAnimalName() + " | " + 
 		getVideoPath()  + " | " + "Tracking: " + getTracking() + "\n";
 	}
	public boolean getTracking(){
		return Tracking;
	}
	
}
