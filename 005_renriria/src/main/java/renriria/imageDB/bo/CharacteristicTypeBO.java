/*
 * Holds one characteristic type as an id, a name and a description. Either the three-argument
 * constructor fills all three at once, or the no-argument constructor is followed by the setters.
 * toString shows the description, not the name.
 */
package renriria.imageDB.bo;

/**
 * CharacteristicTypeBO.java
 * Objeto de Negócios da entidade Tipo de Característica
 */
public class CharacteristicTypeBO {
    
	private int id;
	private String nm_characteristictype;
	private String desc_characteristictype;
	
	public CharacteristicTypeBO(int id, String nm_defectType, String desc_defectType){
	    this.id = id;
	    this.nm_characteristictype = nm_defectType;
	    this.desc_characteristictype = desc_defectType;
	}
	
	 /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Returns null when no description was set, as after the no-argument constructor.
        return desc_characteristictype;
    }

	/**
	 * Leaves id at 0 and both strings null until the setters run.
	 */
	public CharacteristicTypeBO(){
	    
	}
    
	/**
	 * getDesc_characteristicType
	 */
	public String getDesc_characteristicType(){
	    return desc_characteristictype;
	}
	
	/**
	 * setDesc_characteristicType
	 * @param desc_defectType
	 */
	public void setDesc_characteristicType(String desc_defectType){
	    this.desc_characteristictype = desc_defectType;
	}
	
	/**
	 * getId
	 */
	public int getId() {
		return id;
	}

	/**
	 * setId
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * getNm_characteristicType
	 */
	public String getNm_characteristicType() {
		return nm_characteristictype;
	}

	/**
	 * setNm_characteristicType
	 * @param minutiaeName
	 */
	public void setNm_characteristicType(String minutiaeName) {
		this.nm_characteristictype = minutiaeName;
	}
}
