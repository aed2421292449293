/*
 * Sorts an int array in place with a top-down merge sort over half-open ranges [start, end):
 * mergeSort splits each range at its midpoint, recurses on both halves, then Merge interleaves
 * them through a scratch array and copies the result back.
 */
package renriria.util.sort;

public class MergeSort {
	int vector[];
	
	public MergeSort(int[] vector) {
		this.vector = vector;
	}
	
	public int[] getVector() {
		return vector;
	}
	
	public int []orderAndReturn() {
		mergeSort(this.vector, 0, this.vector.length);
		return this.vector;
	}
	
	// Metodo que ordena um vetor
	public void mergeSort(int A[], int posicaoInicial, int posicaoFinal) {
		int blocoEsquerda = 0;

		// Ranges of fewer than two elements are already sorted; for example [3,5) splits at 4 into
		// [3,4) and [4,5).
		if (posicaoInicial < posicaoFinal - 1) {
			int meio = (posicaoInicial + posicaoFinal) / 2;

			mergeSort(A, posicaoInicial, meio);
			mergeSort(A, meio, posicaoFinal);
			Merge(posicaoInicial, meio, posicaoFinal, A);
		}
	}

	// Metodo que intercala um vetor
	private void Merge(int posicaoInicial, int meio, int posicaoFinal, int[] A) {
		int[] B = new int[posicaoFinal - posicaoInicial];

		int h = posicaoInicial, i = meio, j = 0;
		while (h < meio && i < posicaoFinal) {
			// Taking the left element on ties keeps equal values in their original order.
			if (A[h] <= A[i]) {
				B[j++] = A[h++];
			} else {
				B[j++] = A[i++];
			}
		}

		while (h < meio) {
			B[j++] = A[h++];
		}

		while (i < posicaoFinal) {
			B[j++] = A[i++];
		}

		// Copiando resultado para o vetor original
		for (i = posicaoInicial; i < posicaoFinal; i++) {
			A[i] = B[i - posicaoInicial];
		}
	}

	// Metodo que imprime um vetor
	public void show() {
		for (int i = 0; i < vector.length; i++) {
			System.out.print(" " + vector[i] + " ");
		}

		System.out.println("");
	}

}
