/*
 * Holds one mark tied to an ImageBO, with a description, the strings vet_x and vet_y, and an
 * integer lengthMark. Either the six-argument constructor sets every field, or the no-argument
 * constructor leaves defaults for the setters to fill.
 */
package renriria.imageDB.bo;

/**
 * MarkBO.java
 * Objeto de Negócios para a tabela Marca
 */
public class MarkBO {
    
	private int id;
	/**
	 * Stored as a reference, not a copy, so changes made through getImage() affect every holder of
	 * the same ImageBO.
	 */
	private ImageBO image;
	private String desc_mark;
	private String vet_x;
	private String vet_y;
	private int lengthMark;
	
	public MarkBO(int id, ImageBO image, String desc_mark, String vet_x, String vet_y, int lengthMark){
	    this.id = id;
	    this.image = image;
	    this.desc_mark = desc_mark;
	    this.vet_x = vet_x;
	    this.vet_y = vet_y;
	    this.lengthMark = lengthMark;
	}

	/*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Appending to an empty string turns the int id into text, so id 7 prints as "7" and an
        // unset mark prints as "0".
        return "" + this.id;
    }

	public MarkBO(){
	    
	}
	
	public String getDesc_mark() {
	    return desc_mark;
	}
	
	public void setDesc_mark(String dec_mark) {
	    this.desc_mark = dec_mark;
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
	 * getImage
	 */
	public ImageBO getImage() {
		return image;
	}

	/**
	 * setImage
	 * @param image
	 */
	public void setImage(ImageBO image) {
		this.image = image;
	}
	
	public int getLengthMark() {
	    return lengthMark;
	}
	
	public void setLengthMark(int lengthMark) {
	    this.lengthMark = lengthMark;
	}
	
	public String getVet_x(){
	    return vet_x;
	}
	
	public void setVet_x(String vet_x){
	    this.vet_x = vet_x;
	}
	
	public String getVet_y(){
	    return vet_y;
	}
	
	public void setVet_y(String vet_y){
	    this.vet_y = vet_y;
	}
}
