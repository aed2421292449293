package renriria.imageDB.bo;

/**
 * ImageBO.java
 * Objeto de Negócio da entidade Imagem (Image)
 */
public class ImageBO {

	private int id;
	private String nm_image;
	private byte[] img_image;
	private int width;
	private int height;
	private BackgroundTypeBO backgroundtype;
	private ImageTypeBO imagetype;
	
	public ImageBO(int id, String nm_image, byte[] img_image, int width, int height, BackgroundTypeBO backgroundtype, ImageTypeBO imagetype){
		this.id = id;
		this.nm_image = nm_image;
		// The caller's array is stored without a copy, so changes made to it later show through
		// getImg_image.
		this.img_image = img_image;
		// The parameters take width before height. Swapping the arguments would quietly swap the
		// size.
		this.height = height;
		this.width = width;
		this.backgroundtype = backgroundtype;
		this.imagetype = imagetype;
	}
	
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prints the name, which is null for an image built with no arguments.
        return nm_image;
    }

	/**
	 * Leaves id, width and height at 0, and the name, bytes and type references null.
	 */
	public ImageBO(){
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
	 * Sets the img_image.
	 * @param img_image The img_image to set
	 */
	public void setImg_image(byte[] img_image) {
		this.img_image = img_image;
	}
	
	/**
	 * Returns the img_image.
	 * @return byte[]
	 */
	public byte[] getImg_image() {
		// Returns the stored array itself, so writing into it changes this image.
		return img_image;
	}
	
	/**
	 * Sets the nm_image.
	 * @param nm_image The nm_image to set
	 */
	public void setNm_image(String nm_image) {
		this.nm_image = nm_image;
	}
	
	/**
	 * Returns the nm_image.
	 * @return String
	 */
	public String getNm_image() {
		return nm_image;
	}
    
    /**
     * getHeight
     */
    public int getHeight() {
        return height;
    }

    /**
     * setHeight
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * getWidth
     */
    public int getWidth() {
        return width;
    }

    /**
     * setWidth
     * @param width
     */
    public void setWidth(int width) {
        this.width = width;
    }
    
    /**
     * getBackgroundType
     */
    public BackgroundTypeBO getBackgroundtype() {
        return backgroundtype;
    }

    /**
     * setBackgroundType
     * @param backgroundtype
     */
    public void setBackgroundtype(BackgroundTypeBO backgroundtype) {
        this.backgroundtype = backgroundtype;
    }
    
    /**
     * getImageType
     */
    public ImageTypeBO getImagetype() {
        return imagetype;
    }

    /**
     * setImageType
     * @param imagetype
     */
    public void setImagetype(ImageTypeBO imagetype) {
        this.imagetype = imagetype;
    }

}
