package renriria.imageDB.bo;

/**
 * ImageTypeBO.java
 * Objeto de Negócio da entidade Tipo de Imagem
 */
public class ImageTypeBO {
    
	private int id;
	private String nm_imagetype;
	
	/**
	 * This is a plain holder. The no-argument constructor leaves id 0 and the name null until the
	 * setters fill them.
	 */
	public ImageTypeBO(int id, String nm_imageType){
	    this.id = id;
	    this.nm_imagetype = nm_imageType;
	}

	public ImageTypeBO(){
	    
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
	 * getNm_imagetype
	 */
	public String getNm_imagetype() {
		return nm_imagetype;
	}

	/**
	 * setNm_imagetype
	 * @param nm_imagetype
	 */
	public void setNm_imagetype(String nm_imagetype) {
		this.nm_imagetype = nm_imagetype;
	}
}
