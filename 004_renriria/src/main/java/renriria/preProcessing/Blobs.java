package renriria.preProcessing;

import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Caracteriza manchas na imagem
 * 
 */
public class Blobs {

	/* lista de blobs */
	private LinkedList blobs = new LinkedList();
	private boolean mask[][];

	/**
	 * Construtor de classe
	 */
	Blobs(Rectangle region) {
		// The mask is indexed relative to the region, so the ROI later passed to getAllBlobs must
		// have this region's width and height.
		mask = new boolean[region.width][region.height];
		for (int x = 0; x < region.width; x++) {
			for (int y = 0; y < region.height; y++) {
				mask[x][y] = false;
			}
		}
	}

	/**
	 * Obtem a lista de blobs
	 * 
	 * @return LinkedList
	 */
	public LinkedList getBlobsLinkedList() {
		return blobs;
	}

	/**
	 * Obtem todos os blos da imagem binaria
	 * 
	 * @param img
	 *            imagem binaria
	 */
	public void getAllBlobs(ImageProcessor img, Rectangle ROI, int ColorPixel) {
		int r_x0 = ROI.x;
		int r_y0 = ROI.y;
		int r_dimX = ROI.width;
		int r_dimY = ROI.height;

		// Scans column by column. Each unmasked pixel of the target value starts a new blob, and
		// VisitBlob marks its whole component, so later pixels of it are skipped.
		for (int x = r_x0; x < r_x0 + r_dimX; x++) {
			for (int y = r_y0; y < r_y0 + r_dimY; y++) {
				if (img.getPixel(x, y) == ColorPixel) {
					if (mask[x - r_x0][y - r_y0] == false) {
						Blob blob = new Blob();
						VisitBlob(img, mask, ROI, x, y, blob, ColorPixel);
						blobs.add(blob);
					}
				}
			}
		}
	}

	/**
	 * Procura ao redor de um ponto preto todos seus pontos vizinhos que
	 * tambem estao proximos, definindo assim um blob, todos de cor preta
	 * 
	 * @param img
	 *            imagem
	 * @param mask
	 *            mascara
	 * @param x
	 *            posicao x
	 * @param y
	 *            posicao y
	 */
	private void VisitBlob(ImageProcessor img, boolean mask[][], Rectangle ROI, int x, int y, Blob blob, int ColorPixel) {

		Pixel pos_actual = new Pixel(x, y);
		LinkedList to_process = new LinkedList();
		to_process.add(pos_actual);
		Blob blob2 = new Blob();
		blob2.add(pos_actual);

		while (to_process.size() > 0) {

			// Taking from the end makes this a depth-first fill with an explicit stack, so large
			// blobs do not deepen the call stack.
			Pixel act = (Pixel) to_process.removeLast();
			// A pixel can be pushed several times by different neighbours. The mask lets only its
			// first visit count, so each pixel enters the blob once.
			if (img.getPixel(act.getX(), act.getY()) != ColorPixel
					|| mask[act.getX() - ROI.x][act.getY() - ROI.y])
				continue;

			mask[act.getX() - ROI.x][act.getY() - ROI.y] = true;
			if (img.getPixel(act.getX(), act.getY()) == ColorPixel) {

				blob.add(act);

				// Uses 8-connectivity: all eight neighbours inside the ROI are pushed, diagonals
				// included.
				for (int i = act.getX() - 1; i <= act.getX() + 1; i++) {
					for (int j = act.getY() - 1; j <= act.getY() + 1; j++) {
						// nunca inserir a si proprio nem pontos fora da area definida
						if (!((i == act.getX()) && (j == act.getY()))
								&& i >= ROI.x && i < ROI.x + ROI.width
								&& j >= ROI.y && j < ROI.y + ROI.height)
							to_process.add(new Pixel(i, j));
						blob2.add(act);
					}
				}
			}
		}
	}

	/**
	 * retorna o numero de blobs
	 * 
	 * @return int Numero de blobs
	 */
	public int getNumberOfBlobs() {
		return blobs.size();
	}

	/**
	 * exclui os blob que nao posuem a sua area entre o intervalo
	 * 
	 * @param qteMin
	 *            area minima
	 * @param qteMax
	 *            area maxima
	 */
	public void coverThroughBlobs(int qteMin, int qteMax) {
		// Bounds are inclusive, so a blob of exactly qteMin or qteMax points is kept. Removing
		// through the iterator keeps the traversal valid.
		ListIterator iterator = blobs.listIterator();
		while (iterator.hasNext()) {
			Blob b = (Blob) iterator.next();
			int size = b.BlobSize();

			if (size < qteMin || size > qteMax) {
				iterator.remove();
			}
		}
	}
}
