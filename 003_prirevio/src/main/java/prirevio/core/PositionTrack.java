package prirevio.core;

/**
 * Esta classe básica utilizada para auxiliar no calculo do histograma, bem como 
 * outras características. Esta classe tem como base armazenar a coordenada X, 
 * Y, Tempo e Frame. 
 */
public class PositionTrack {

	/**
	 * Frame e posições nos eixos X e Y.
	 */
	public int frame, x, y;

	/**
	 * Tempo.
	 */
	public double time;

	/**
	 * Construtor da classe.
	 * 
	 * @param frame
	 * @param time
	 * @param x
	 * @param y
	 */
	public PositionTrack(int frame, double time, int x, int y) {
		// Plain value holder; the fields are public and set without checks.
		this.frame = frame;
		this.time = time;
		this.x = x;
		this.y = y;
	}

}
