/*
 * One pixel's mixture: m weights and match flags, m*d means and variances, learning rate, mask
 * flag.
 */
package renriria.segmentation.misturaGaussiana;

public class CGaussiana {
	public double[] media;
	public double[] variancia;
	public double aprendizado;
	public double[] peso;
	public boolean[] match;
	public boolean seg;

	public CGaussiana(int m, int d) {
		media = new double[m*d];
		variancia = new double[m*d];
		peso = new double[m];
		match = new boolean[m];
	}
}
