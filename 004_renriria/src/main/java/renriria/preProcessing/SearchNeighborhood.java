package renriria.preProcessing;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.util.Vector;

/**
 * Classe que faz a vizinhanca, incluindo a cadeia de caracteristicas
 * 
 */
public class SearchNeighborhood {

	private ImageProcessor ip;
	private int width, height, contPrint;
	private boolean print;
	private CharacteristicsOfContour contour;
	private Point[] neighbor;

	/**
	 * Construtor de classe
	 * 
	 * @param img
	 *            imagem
	 */
	public SearchNeighborhood(ImagePlus img) {
		// The index is recorded as the chain code and sets the order in which neighbours are
		// tried. Adjacent directions differ by 1, or by 7 across the 7/0 wrap.
		neighbor = new Point[8];
		ip = null;
		width = 0;// largura da imagem
		height = 0;// altura da imagem
		contour = null;
		contPrint = 0;
		print = true;

		// 0-E, 1-NE, 2-N, 3-NW, 4-W, 5-SW, 6-S, 7-SE
		neighbor[0] = new Point(1, 0);
		neighbor[1] = new Point(1, -1);
		neighbor[2] = new Point(0, -1);
		neighbor[3] = new Point(-1, -1);
		neighbor[4] = new Point(-1, 0);
		neighbor[5] = new Point(-1, 1);
		neighbor[6] = new Point(0, 1);
		neighbor[7] = new Point(1, 1);

		// 3 | 2 | 1
		// ----------
		// 4 | P | 0
		// ----------
		// 5 | 6 | 7

		ip = img.getProcessor();
		width = img.getWidth();
		height = img.getHeight();
	}

	/**
	 * Obtem os pontos de contorno
	 * 
	 * @return Vector com os pontos
	 */
	public Vector getContourPoints() {
		// ou pega a area do contorno ou os pixeis que compoem o contorno.

		Point position = getPositionInitial();

		// Null when the image has no pixel of value 0.
		if (position == null)
			return null;

		else {
			Vector vectorContour = new Vector();
			vectorContour.addElement(position);

			// This always traces again from the start and replaces any contour kept from an
			// earlier call.
			if (contour == null)
				contour = new CharacteristicsOfContour();

			contour.setVectorContour(vectorContour);
			contour.setVectorChainCode(new Vector());
			contour = findChainCode(position.x, position.y, contour);

			return contour.getVectorContour();
		}
	}

	/**
	 * Obtem a cadeia de caracteristicas do contorno
	 * 
	 * @param flagConvert
	 *            flag para converter ou nao a cadeia
	 * @return Vector com a cadeia de caracteristicas
	 */
	public Vector getChainCode(boolean flagConvert) {
		Point position = getPositionInitial();

		if (position == null)
			return null;
		else {
			Vector vectorContour = new Vector();
			vectorContour.addElement(position);

			// Traces only when no contour is kept yet; later calls reuse the chain from the first
			// trace.
			if (contour == null) {
				contour = new CharacteristicsOfContour();
				contour.setVectorContour(vectorContour);
				contour.setVectorChainCode(new Vector());
				contour = findChainCode(position.x, position.y, contour);
			}

			Vector vectorChain = contour.getVectorChainCode();
			if (flagConvert)
				vectorChain = convertChainCode(vectorChain);
			return vectorChain;
		}
	}

	/**
	 * Converte a cadeia de caracteristicas
	 * 
	 * @param vectorChain
	 *            cadeia de caracteristicas
	 * @return a cadeia de caracteristicas convertida
	 */
	private Vector convertChainCode(Vector vectorChain) {
		Vector vectorChainCode = new Vector();
		int a = 0, b = 0;
		if (vectorChain.isEmpty())
			return null;

		// Turning absolute directions into differences between consecutive codes makes the result
		// unchanged when every code is rotated by the same amount.
		for (int i = 0; i < vectorChain.size() - 1; i++) {
			a = Integer.parseInt(vectorChain.get(i) + "");
			b = Integer.parseInt(vectorChain.get(i + 1) + "");
			vectorChainCode.add(getInvariantCode(a, b) + "");

		}
		a = Integer.parseInt(vectorChain.firstElement() + "");
		b = Integer.parseInt(vectorChain.lastElement() + "");
		// The pair formed by the first and last codes closes the cycle, so n codes yield n
		// differences.
		vectorChainCode.add(0, getInvariantCode(a, b) + "");

		vectorChain = getLesserNumber(vectorChainCode);
		return vectorChain;
	}

	/**
	 * Transforma um valor da cadeia de caracteristicas em um codigo invariante
	 * 
	 * @param a
	 *            valor inicial
	 * @param b
	 *            valor final
	 * @return o codigo invariante
	 */
	private int getInvariantCode(int a, int b) {
		// For codes 0..7 this equals (b - a) mod 8. For example, a=2, b=0 gives 6 and a=0, b=2
		// gives 2.
		int c = a - b;
		if (a > b)
			return (8 - c);
		else
			return Math.abs(c);
	}

	/**
	 * Obtem o menor numero formado a partir de uma codigo da cadeia de
	 * caracteristicas
	 * 
	 * @param original
	 *            codigo original
	 * @return Codigo de invariancia
	 */
	private Vector getLesserNumber(Vector original) {
		// Chains of two or fewer codes yield null instead of a rotation.
		if (original.size() <= 2) {
			return null;
		}

		Vector vector = new Vector();
		String anumber = "";
		String lessernumber = "";
		int lresult = 0;
		int start = 0;
		int size_chain = original.size();

		lresult = 1;
		// For growing window lengths, finds the first smallest window of digits. The search stops
		// at the first length where no later window ties with it. Windows do not wrap past the
		// end.
		for (int tam = 1; tam < size_chain; tam++) {
			lessernumber = getNumber(original, 0, tam);
			lresult = 1;
			start = 0;

			for (int ini = 1; ini + tam <= size_chain; ini++) {
				anumber = getNumber(original, ini, tam);
				int result = comparatorMinor(anumber, lessernumber);

				if (result == 1) {
					lessernumber = anumber;
					start = ini;
					lresult = 1;
				} else if (result == 0)
					lresult = 0;
			}

			if (lresult == 1)
				break;
		}

		// Rotates the chain to begin at start, wrapping to index 0. The output has the same length
		// as the input.
		int aux = start;
		do {
			vector.add(original.get(aux));
			aux = aux + 1;
			if (aux >= size_chain)
				aux = 0;
		} while (aux != start);
		return vector;
	}

	/**
	 * Compara duas strings de numeros e define o menor
	 * 
	 * @param anumber
	 *            numero
	 * @param lessernumber
	 *            numero
	 * @return flag informando qual sequência é menor
	 */
	private int comparatorMinor(String anumber, String lessernumber) {
		// Digit by digit; relies on both strings having equal length and single-digit entries.
		// Returns 1 if anumber is smaller, -1 if it is larger, 0 if they are equal.
		for (int i = 0; i < anumber.length(); i++) {
			int valor = Integer.parseInt(anumber.charAt(i) + "");
			int lesservalor = Integer.parseInt(lessernumber.charAt(i) + "");
			if (valor < lesservalor)
				return 1;
			if (valor > lesservalor)
				return -1;
		}
		return 0;
	}

	private String getNumber(Vector original, int ini, int tam) {
		String result = "";
		for (int aux = ini; aux < ini + tam; aux++) {
			result += original.get(aux) + "";
		}
		return result;
	}

	/**
	 * Encontra a cadeia de caracteristicas do contorno
	 * 
	 * @param aux_x
	 *            posicao em x
	 * @param aux_y
	 *            posicao em y
	 * @param contour_char
	 *            dados do contorno
	 * 
	 * @return o mairo conotrno possivel
	 */
	public CharacteristicsOfContour findChainCode(int aux_x, int aux_y, CharacteristicsOfContour contour_char) {

		Vector valid_points = new Vector();
		Vector valid_point_numbers = new Vector();
		Vector pointsContour = contour_char.getVectorContour();
		Vector chainCode = contour_char.getVectorChainCode();

		Vector longest = copyVector(pointsContour);
		Vector longest_numbers = copyVector(chainCode);

		// Collects neighbours of value 0 not yet on the contour, in direction order. Each is then
		// followed recursively, so recursion depth grows with contour length.
		for (int r_count = 0; r_count < neighbor.length; r_count++) {
			int dest_x = 0, dest_y = 0;
			Point actual_point = new Point();
			actual_point.x = neighbor[r_count].x;
			actual_point.y = neighbor[r_count].y;

			dest_x = actual_point.x + aux_x;
			dest_y = actual_point.y + aux_y;
			actual_point.x = dest_x;
			actual_point.y = dest_y;

			if (dest_x < width && dest_x >= 0 && dest_y < height && dest_y >= 0) {

				if (ip.getPixel(dest_x, dest_y) == 0)

					if (!verifyPoint(pointsContour, actual_point)) {
						valid_points.addElement(actual_point);
						valid_point_numbers.addElement(r_count + "");
					}
			}
		}

		Vector temp_contour = copyVector(pointsContour);
		Vector temp_chain = copyVector(chainCode);

		for (int count = 0; count < valid_points.size(); count++) {
			Point actual_point = (Point) valid_points.get(count);
			String r_number = "" + valid_point_numbers.get(count);
			// A candidate already added by a deeper call is not appended again, but the search
			// still recurses from it.
			if (!temp_contour.contains(actual_point)) {
				int r_x = -1, r_y = -3;
				if (count + 1 < valid_points.size()) {

					r_x = Integer.parseInt((String) valid_point_numbers.get(count));
					r_y = Integer.parseInt((String) valid_point_numbers.get(count + 1));

					// When two consecutive candidates point in adjacent directions and the second
					// is even (E, N, W or S), the step takes that one instead. For example,
					// candidates 1 and 2 step along 2.
					if ((Math.abs(r_x - r_y) == 1 || Math.abs(r_x - r_y) == 7) && r_y % 2 == 0) {
						actual_point = (Point) valid_points.get(count + 1);
						r_number = "" + valid_point_numbers.get(count + 1);
					}
				}
				temp_contour.addElement(actual_point);
				temp_chain.addElement(r_number);
			}

			contour_char.setVectorContour(temp_contour);
			contour_char.setVectorChainCode(temp_chain);
			contour_char = findChainCode(actual_point.x, actual_point.y, contour_char);
			temp_contour = contour_char.getVectorContour();
			temp_chain = contour_char.getVectorChainCode();

			if (temp_contour.size() >= longest.size()) {
				longest = copyVector(temp_contour);
				longest_numbers = copyVector(temp_chain);
			}

		}

		return contour_char;
	}

	/**
	 * Obtem ponto inicial
	 * 
	 * @return o ponto inicial
	 */
	public Point getPositionInitial() {
		int color = 0;
		// Column-major scan: the start is the leftmost pixel of value 0, and the topmost one in
		// that column.
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				color = ip.getPixel(i, j);
				if (color == 0)
					return new Point(i, j);
			}
		}
		return null;
	}

	/**
	 * Obtem o maior cotnorno possivel que o atual
	 * 
	 * @param old_long
	 *            contorno atual
	 * @param new_long
	 *            contorno candidato
	 * 
	 * @return o maior contorno de todos
	 */
	public Vector biggerChainPoints(Vector old_long, Vector new_long) {
		// returns the biggest chain points.

		Vector temp = null;

		// Returns a copy of new_long only if it is non-null and either old_long is null or
		// new_long is strictly longer. Otherwise returns null.
		if (old_long != null) {
			if (new_long != null && new_long.size() > old_long.size())
				temp = copyVector(new_long);
		} else {
			if (new_long != null)
				temp = copyVector(new_long);
		}
		return temp;
	}

	/**
	 * Copia um vetor
	 * 
	 * @param points
	 *            vetor original de pontos
	 * @return o vetor copiado
	 */
	public Vector copyVector(Vector points) {

		Vector aux = new Vector();
		for (int count = 0; count < points.size(); count++) {
			aux.addElement(points.get(count));
		}

		return aux;
	}

	/**
	 * Copia um vetor
	 * 
	 * @param points
	 *            vetor original de pontos
	 * @param put2
	 *            ponto
	 * @return o vetor copiado
	 */
	public Vector copyVector(Vector points, Point put2) {

		Vector aux = copyVector(points);
		aux.addElement(put2);

		return aux;
	}

	/**
	 * Concatena dois vetores
	 * 
	 * @param vector_1
	 *            1 vetor
	 * @param vector_2
	 *            2 vetor
	 * @return Vetor concatenado
	 */
	public Vector concatVectors(Vector vector_1, Vector vector_2) {
		Vector temp = new Vector();
		Point p = null;
		// Points of vector_1 are kept as they are, duplicates included. Points of vector_2 are
		// added only when no point with equal coordinates is present.
		for (int count = 0; count < vector_1.size(); count++)
			temp.add((Point) vector_1.get(count));
		for (int count = 0; count < vector_2.size(); count++) {
			p = (Point) vector_2.get(count);
			if (!verifyPoint(temp, p))
				temp.add(p);
		}
		return temp;
	}

	/**
	 * Verifica se um dado ponto está em uma lista de pontos
	 * 
	 * @param p
	 *            vetor de pontos
	 * @param points
	 *            ponto candidato
	 * @return flag informando se o ponto está na lista ou não
	 */
	public boolean verifyPoint(Vector p, Point points) {
		Point aux = null;
		for (int r_count = 0; r_count < p.size(); r_count++) {
			aux = (Point) p.get(r_count);
			// Compares coordinates, not object identity.
			if (aux.x == points.x && aux.y == points.y)
				return true;
		}
		return false;
	}

	/**
	 * Verifica se dois pontos são iguais
	 * 
	 * @param p1
	 *            1 ponto
	 * @param p2
	 *            2 ponto
	 * @return flag informando se os pontos são iguais
	 */
	public boolean verifyPoint(Point p1, Point p2) {
		if (p1.x == p2.x && p1.y == p2.y)
			return true;
		return false;
	}

	/**
	 * Classe para representar a cadeia de caracteristicas do contorno
	 * 
	 */
	private class CharacteristicsOfContour {

		private Vector pointsContour;
		private Vector chainCodeContour;

		/**
		 * Construtor de classe
		 */
		public CharacteristicsOfContour() {
			pointsContour = null;
			chainCodeContour = null;
			chainCodeContour = new Vector();
			pointsContour = new Vector();
		}

		public void setVectorContour(Vector vectorContour) {

			this.pointsContour = vectorContour;
		}

		public void setVectorChainCode(Vector vectorChainCode) {

			this.chainCodeContour = vectorChainCode;
		}

		public void addElementContour(Point position) {

			this.chainCodeContour.addElement(position);
		}

		public void addElementChainCode(String r_number) {

			this.chainCodeContour.addElement(r_number);
		}

		public Vector getVectorContour() {

			return pointsContour;
		}

		public Vector getVectorChainCode() {

			return chainCodeContour;
		}
	}
}
