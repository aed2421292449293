package renriria.imageDB.bo;

/**
 * BackgroundTypeBO.java
 * Objeto de negócio para a entidade Tipo de Background (BackgroundType)
 */
public class BackgroundTypeBO {

	private int id;
	private String nm_backgroundtype;

	/**
	 * This is a plain holder with no checks.
	 */
	public BackgroundTypeBO(int id, String nm_backgroundType) {
		this.id = id;
		this.nm_backgroundtype = nm_backgroundType;
	}
	
	/**
	 * Leaves id at 0 and the name null until the setters are called.
	 */
	public BackgroundTypeBO(){}
	
	/**
	 * Sets the id.
	 * @param id The id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Returns the id.
	 * @return int
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * Sets the nm_backgroundtype.
	 * @param nm_backgroundType The nm_backgroundType to set
	 */
	public void setNm_backgroundtype(String nm_backgroundType) {
		this.nm_backgroundtype = nm_backgroundType;
	}
	
	/**
	 * Returns the nm_backgroundtype.
	 * @return String
	 */
	public String getNm_backgroundtype() {
		return nm_backgroundtype;
	}
}
