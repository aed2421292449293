/*
 * Data holder for a region in an experiment: a code, a name, X and Y coordinates kept as strings,
 * a point count, integer shape and type codes, a reference to its Experiment and a raw set named
 * Feature.
 */
package db;

import java.util.HashSet;
import java.util.Set;

public class RegionOfInterest {
	private Integer RegionOfInterestCode;
	private Experiment Experiment;
	private String RegionOfInterestName;
	/**
	 * Coordinates are stored as single strings rather than arrays; AmountPoints is set separately
	 * and nothing in this class checks it against them.
	 */
	private String  X;
	private String Y; 
	private int AmountPoints;
	/**
	 * Shape and type are plain ints with no meaning defined in this class; code that reads them
	 * must agree on the values with code that writes them.
	 */
	private int RegionOfInterestShape;
	private int RegionOfInterestType;
	private Set Feature;

	public Integer getRegionOfInterestCode() {
		return RegionOfInterestCode;
	}

	public void setRegionOfInterestCode(Integer regionOfInterestCode) {
		this.RegionOfInterestCode = regionOfInterestCode;
	}

	public String getRegionOfInterestName() {
		return RegionOfInterestName;
	}

	public void setRegionOfInterestName(String regionOfInterestName) {
		this.RegionOfInterestName = regionOfInterestName;	
	}

	public String getX() {
		return X;
	}

	public void setX(String x) {
		this.X = x;
	}

	public String getY() {
		return Y;
	}

	public void setY(String y) {
		this.Y = y;
	}
	

	public int getAmountPoints() {
		return AmountPoints;
	}

	public void setAmountPoints(int amount) {
		this.AmountPoints = amount;
	}

public int getRegionOfInterestShape() {
	return RegionOfInterestShape;
}
public void setRegionOfInterestShape(int regionOfInterestShape) {
	this.RegionOfInterestShape = regionOfInterestShape;
}


public int getRegionOfInterestType() {
		return RegionOfInterestType;
	}
public void setRegionOfInterestType(int regionOfInterestType) {
		this.RegionOfInterestType = regionOfInterestType;
	}
 	
	public Experiment getExperiment() {
	return Experiment;
	}
	
	public void setExperiment(Experiment Experiment) {
		this.Experiment = Experiment;
	}
	
		/**
		 * Creates and stores an empty HashSet when the field is null, so callers never receive
		 * null.
		 */
		public Set getFeature(){
			if (this.Feature == null) {
				this.Feature = new HashSet();
			}
			return this.Feature;
		}

		public void setFeature(Set feature) {
			this.Feature = feature;
		}
		
 }
