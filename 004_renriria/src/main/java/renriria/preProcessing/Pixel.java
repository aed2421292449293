/*
 * Holds one pixel position as two ints that never change after construction, with no bounds check
 * against any image.
 */
package renriria.preProcessing;

/**
 * Position (x, y) of a pixel in an image; a blob point.
 */
public class Pixel {

	private int x;
	private int y;

	public Pixel(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
