package prirevio.db;

/**
 * Holder for one named, measured value of an Animal within a RegionOfInterest, together with its
 * unit.
 */
public class Feature {
    private Integer FeatureCode;
    private RegionOfInterest RegionOfInterest;
    private Animal Animal;
    private String FeatureName;
    private String FeatureUnit;
    private double FeatureValue;
    
    
    /**
     * @return the Animal
     */
    public Animal getAnimal(){
        return Animal;
    }
    
    public void setAnimal(Animal Animal){
        this.Animal = Animal;
    }
    
    
    /**
     * @return the FeatureCode
     */
    public Integer getFeatureCode() {
        return FeatureCode;
    }
    
    /**
     * @param FeatureCode the FeatureCode to set
     */
    public void setFeatureCode(Integer FeatureCode) {
        this.FeatureCode = FeatureCode;
    }

    /**
     * @return the FeatureName
     */
    public String getFeatureName() {
        return FeatureName;
    }

    /**
     * @param FeatureName the FeatureName to set
     */
    public void setFeatureName(String FeatureName) {
        this.FeatureName = FeatureName;
    }

    /**
     * @return the FeatureUnit
     */
    public String getFeatureUnit() {
        return FeatureUnit;
    }

    /**
     * @param FeatureUnit the FeatureUnit to set
     */
    public void setFeatureUnit(String FeatureUnit) {
        this.FeatureUnit = FeatureUnit;
    }

    /**
     * @return the FeatureValue
     */
    public double getFeatureValue() {
        return FeatureValue;
    }

    /**
     * @param FeatureValue the FeatureValue to set
     */
    public void setFeatureValue(double FeatureValue) {
        this.FeatureValue = FeatureValue;
    }
    
    
    /**
     * @return the RegionOfInterest
     */
    public RegionOfInterest getRegionOfInterest(){
        return RegionOfInterest;
    }
    
    /**
     * @param RegionOfInterest the RegionOfInterest to set
     */
    public void setRegionOfInterest(RegionOfInterest RegionOfInterest){
        this.RegionOfInterest = RegionOfInterest;
    }
    
    
    @Override
    public String toString() {
        // RegionOfInterest and Animal must both be set, or this throws NullPointerException. The
        // value prints in Java's default double form, so 12 shows as "12.0".
        return RegionOfInterest.getRegionOfInterestName() + ", " + Animal.getAnimalName() + ", " + FeatureName + ", " + FeatureUnit +", "+ FeatureValue;
    }
}
