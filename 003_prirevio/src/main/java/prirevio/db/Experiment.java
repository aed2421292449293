package prirevio.db;

import java.util.Date;
import java.util.Set;

/**
 * Plain holder for one row of the Experiment table plus the linked Researcher, ExperimentType,
 * Drug and AnimalSpecies objects. ExperimentDAO reads and writes every scalar field here, and of
 * the linked objects it stores only their codes.
 */
public class Experiment{
    
    /**
     * Null until ExperimentDAO.insert assigns it or getList loads the row. Update and delete unbox
     * it, so they need it set.
     */
    private Integer ExperimentCode;
    private Researcher Researcher;
    private ExperimentType ExperimentType;
    private Drug Drug;
    private AnimalSpecies AnimalSpecies;
    private String ExperimentName;
    /**
     * Saved as an SQL DATE through java.sql.Date, so objects loaded by ExperimentDAO hold a
     * java.sql.Date here.
     */
    private Date ExperimentDate;
    private String Period;
    private int Step;
    /**
     * Paired with CalibrationUnit. The two are saved and loaded together, and nothing here
     * converts between units.
     */
    private double Calibration;
    private String CalibrationUnit;
    private String Segmentation;
    private String Tracking;
    /**
     * Primitive fields default to false or 0 until set, and insert writes those defaults for an
     * experiment that never set them.
     */
    private boolean RealTime;
    private int ExperimentTime;
    private int ObjectNumber;
    private String Description;
    private String VideoPath;
    /**
     * Raw sets with no element type. ExperimentDAO neither saves nor loads them, so experiments it
     * loads keep them null.
     */
    private Set RegionOfInterest;
    private Set ExperimentalGroup;
    
    /**
     * @return the AnimalSpecies
     */
    public AnimalSpecies getAnimalSpecies() {
        return AnimalSpecies;
    }
    
    /**
     * @param AnimalSpecies the AnimalSpecies to set
     */
    public void setAnimalSpecies(AnimalSpecies AnimalSpecies) {
        this.AnimalSpecies = AnimalSpecies;
    }
    
    /**
     * @return the Calibration
     */
    public double getCalibration() {
        return Calibration;
    }
    
    /**
     * @param Calibration the Calibration to set
     */
    public void setCalibration(double Calibration) {
        this.Calibration = Calibration;
    }
    
    /**
     * @return the CalibrationUnit
     */
    public String getCalibrationUnit() {
        return CalibrationUnit;
    }
    
    /**
     * @param CalibrationUnit the CalibrationUnit to set
     */
    public void setCalibrationUnit(String CalibrationUnit) {
        this.CalibrationUnit = CalibrationUnit;
    }
    
    /**
     * @return the Description
     */
    public String getDescription() {
        return Description;
    }
    
    /**
     * @param Description the Description to set
     */
    public void setDescription(String Description) {
        this.Description = Description;
    }

    /**
     * @return the Drug
     */
    public Drug getDrug() {
        return Drug;
    }
    
    /**
     * @param Drug the Drug to set
     */
    public void setDrug(Drug Drug) {
        this.Drug = Drug;
    }
    
    /**
     * @return the ExperimentalGroup
     */
    public Set getExperimentalGroup() {
        // Returns the stored set itself, so changes made by the caller show up in this object.
        return ExperimentalGroup;
    }
    
    /**
     * @param ExperimentalGroup the ExperimentalGroup to set
     */
    public void setExperimentalGroup(Set ExperimentalGroup) {
        this.ExperimentalGroup = ExperimentalGroup;
    }
    
    /**
     * @return the ExperimentCode
     */
    public Integer getExperimentCode() {
        return ExperimentCode;
    }
    
    /**
     * @param ExperimentCode the ExperimentCode to set
     */
    public void setExperimentCode(Integer ExperimentCode) {
        this.ExperimentCode = ExperimentCode;
    }
    
    /**
     * @return the ExperimentDate
     */
    public Date getExperimentDate() {
        return ExperimentDate;
    }
    
    /**
     * @param ExperimentDate the ExperimentDate to set
     */
    public void setExperimentDate(Date ExperimentDate) {
        this.ExperimentDate = ExperimentDate;
    }
    
    /**
     * @return the ExperimentName
     */
    public String getExperimentName() {
        return ExperimentName;
    }
    
    /**
     * @param ExperimentName the ExperimentName to set
     */
    public void setExperimentName(String ExperimentName) {
        this.ExperimentName = ExperimentName;
    }
    
    public int getExperimentTime() {
        return ExperimentTime;
    }
    
    public void setExperimentTime(int ExperimentTime) {
        this.ExperimentTime = ExperimentTime;
    }
    
    /**
     * @return the ExperimentType
     */
    public ExperimentType getExperimentType() {
        return ExperimentType;
    }

    /**
     * @param ExperimentType the ExperimentType to set
     */
    public void setExperimentType(ExperimentType ExperimentType) {
        this.ExperimentType = ExperimentType;
    }

    /**
     * @return the ObjectNumber
     */
    public int getObjectNumber() {
        return ObjectNumber;
    }

    /**
     * @param ObjectNumber the ObjectNumber to set
     */
    public void setObjectNumber(int ObjectNumber) {
        this.ObjectNumber = ObjectNumber;
    }

    /**
     * @return the Period
     */
    public String getPeriod() {
        return Period;
    }

    /**
     * @param Period the Period to set
     */
    public void setPeriod(String Period) {
        this.Period = Period;
    }

    /**
     * @return the RealTime
     */
    public boolean isRealTime() {
        return RealTime;
    }

    /**
     * @param RealTime the RealTime to set
     */
    public void setRealTime(boolean RealTime) {
        this.RealTime = RealTime;
    }

    /**
     * @return the RegionOfInterest
     */
    public Set getRegionOfInterest() {
        return RegionOfInterest;
    }

    /**
     * @param RegionOfInterest the RegionOfInterest to set
     */
    public void setRegionOfInterest(Set RegionOfInterest) {
        this.RegionOfInterest = RegionOfInterest;
    }
    
    /**
     * @return the Researcher
     */
    public Researcher getResearcher() {
        return Researcher;
    }

    /**
     * @param Researcher the Researcher to set
     */
    public void setResearcher(Researcher Researcher) {
        this.Researcher = Researcher;
    }
    
    /**
     * @return the Segmentation
     */
    public String getSegmentation() {
        return Segmentation;
    }
    
    /**
     * @param Segmentation the Segmentation to set
     */
    public void setSegmentation(String Segmentation) {
        this.Segmentation = Segmentation;
    }
    
    /**
     * @return the Step
     */
    public int getStep() {
        return Step;
    }
    
    /**
     * @param Step the Step to set
     */
    public void setStep(int Step) {
        this.Step = Step;
    }
    
    /**
     * @return the Tracking
     */
    public String getTracking() {
        return Tracking;
    }
    
    /**
     * @param Tracking the Tracking to set
     */
    public void setTracking(String Tracking) {
        this.Tracking = Tracking;
    }
    
    /**
     * @return the VideoPath
     */
    public String getVideoPath() {
        return VideoPath;
    }
    
    /**
     * @param VideoPath the VideoPath to set
     */
    public void setVideoPath(String VideoPath) {
        this.VideoPath = VideoPath;
    }
    
    @Override
    public String toString() {
        // Returns the name alone, or null if none was set.
        return ExperimentName;
    }
}
