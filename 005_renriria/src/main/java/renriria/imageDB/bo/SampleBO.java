package renriria.imageDB.bo;

/**
 * SampleBO.java
 * Objeto de Negócio da entidade Amostra (Sample)
 */
public class SampleBO {

	private int id;
	private String nm_sample;
	private byte[] img_sample;
	private MarkBO mark;
	private int width;
	private int height;
	
	/**
	 * The arguments run mark, width, height. ImageBO instead takes width and height before its
	 * type references.
	 */
	public SampleBO(int id, String nm_sample, byte[] img_sample, MarkBO mark, int width, int height){
		this.id = id;
		this.nm_sample = nm_sample;
		// The array is stored without a copy, so the caller and this sample share it.
		this.img_sample = img_sample;
		this.mark = mark;
		this.width = width;
		this.height = height;
	}
	
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prints the name, which is null until set.
        return nm_sample;
    }

	/**
	 * Leaves id, width and height at 0 and the name, bytes and mark null.
	 */
	public SampleBO(){
	}
	
	/**
	 * Returns the height.
	 * @return int
	 */
	public int getHeight() {
		return height;
	}
	
	/**
	 * Sets the height.
	 * @param height The height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * Sets the id.
	 * @param id The id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	public int getId() {
		return this.id;
	}
	
	/**
	 * Sets the img_sample.
	 * @param img_sample The img_sample to set
	 */
	public void setImg_sample(byte[] img_sample) {
		this.img_sample = img_sample;
	}
	
	/**
	 * Returns the img_sample.
	 * @return byte[]
	 */
	public byte[] getImg_sample() {
		return img_sample;
	}
	
	/**
	 * Sets the mark.
	 * @param mark The mark to set
	 */
	public void setMark(MarkBO mark) {
		this.mark = mark;
	}
	
	/**
	 * Returns the mark.
	 * @return MarkBO
	 */
	public MarkBO getMark() {
		return mark;
	}
	
	/**
	 * Sets the nm_sample.
	 * @param nm_sample The nm_sample to set
	 */
	public void setNm_sample(String nm_sample) {
		this.nm_sample = nm_sample;
	}
	
	/**
	 * Returns the nm_sample.
	 * @return String
	 */
	public String getNm_sample() {
		return nm_sample;
	}
	
	/**
	 * Returns the width.
	 * @return int
	 */
	public int getWidth() {
		return width;
	}
	
	/**
	 * Sets the width.
	 * @param width The width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}
}
