/*
 * Holds one region of interest as fields that mirror the RegionOfInterest table columns, plus a
 * link to its Experiment and a raw Set of features; RegionOfInterestDAO fills and stores it, and
 * FeatureDAO attaches it to each Feature it loads.
 */
package prirevio.db;

import java.util.Set;

public class RegionOfInterest {

	/**
	 * Integer rather than int, so it is null until insert or getList sets it; update and delete
	 * unbox it through setInt, which throws NullPointerException while it is null.
	 */
	private Integer RegionOfInterestCode;
	private Experiment Experiment;
	private String RegionOfInterestName;
	/**
	 * Coordinates are kept as strings and passed to setString unchanged, with no parsing in this
	 * class.
	 */
	private String X;
	private String Y;
	private int AmountPoints;
	private int RegionOfInterestShape;
	private int RegionOfInterestType;
	/**
	 * RegionOfInterestDAO.getList never sets this field, so loaded regions keep it null unless a
	 * caller sets it.
	 */
	private Set Feature;
	
	public int getAmountPoints() {
		return AmountPoints;
	}
	public void setAmountPoints(int amountPoints) {
		AmountPoints = amountPoints;
	}
	public Experiment getExperiment() {
		return Experiment;
	}
	public void setExperiment(Experiment experiment) {
		Experiment = experiment;
	}
	public Set getFeature() {
		return Feature;
	}
	public void setFeature(Set feature) {
		Feature = feature;
	}
	public Integer getRegionOfInterestCode() {
		return RegionOfInterestCode;
	}
	public void setRegionOfInterestCode(Integer regionOfInterestCode) {
		RegionOfInterestCode = regionOfInterestCode;
	}
	public String getRegionOfInterestName() {
		return RegionOfInterestName;
	}
	public void setRegionOfInterestName(String regionOfInterestName) {
		RegionOfInterestName = regionOfInterestName;
	}
	public int getRegionOfInterestShape() {
		return RegionOfInterestShape;
	}
	public void setRegionOfInterestShape(int regionOfInterestShape) {
		RegionOfInterestShape = regionOfInterestShape;
	}
	public int getRegionOfInterestType() {
		return RegionOfInterestType;
	}
	public void setRegionOfInterestType(int regionOfInterestType) {
		RegionOfInterestType = regionOfInterestType;
	}
	public String getX() {
		return X;
	}
	public void setX(String x) {
		X = x;
	}
	public String getY() {
		return Y;
	}
	public void setY(String y) {
		Y = y;
	}
	
}
