package renriria.imageDB.bo;

/**
 * CharacteristicMarkBO.java
 * Objeto de Negócios para a tabela Característica de uma Marca
 */
public class CharacteristicMarkBO {
    
	private int id;
	private CharacteristicTypeBO characteristictype;
	private MarkBO mark;
	
	public CharacteristicMarkBO(int id, CharacteristicTypeBO characteristictype, MarkBO mark){
	    this.id = id;
	    this.characteristictype = characteristictype;
	    this.mark = mark;
	}

	public CharacteristicMarkBO(){
	    
	}
	
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prints only the id, so an instance built with no arguments prints "0".
        return "" + this.id;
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
	public void setId(int id){
		this.id = id;
	}
	
	/**
	 * getCharacteristicType
	 */
	public CharacteristicTypeBO getCharacteristicType() {
		return characteristictype;
	}

	/**
	 * setDefecttype
	 * @param defecttype
	 */
	public void setDefecttype(CharacteristicTypeBO defecttype) {
		// This is the setter for the value getCharacteristicType returns. The class has no
		// setCharacteristicType.
		this.characteristictype = defecttype;
	}
	
	/**
	 * getMark
	 */
	public MarkBO getMark() {
		return mark;
	}

	/**
	 * setMark
	 * @param defectmark
	 */
	public void setMark(MarkBO defectmark) {
		this.mark = defectmark;
	}
	
}
