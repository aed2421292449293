package renriria.preProcessing;

/**
 * Blob determines a set of points in an image that are connected, it uses a
 * structure in a queue.
 * 
 * 
 */
public class Blob {

	/* size of the blob */
	int blobSize;
	/* queue that is used to store the points, labeling the blob */
	public Queue queue = new Queue();

	/**
	 * constructor of class
	 */
	Blob() {
		blobSize = 0;
	}

	/**
	 * used to add a blob point
	 * 
	 * @param p
	 *            blob point
	 * @return true it success, false if not
	 */
	public boolean add(Object p) {
		// Mirrors the queue's result; the same point added twice is stored and counted twice.
		if (!queue.Enqueue(p))
			return false;
		else
			return true;
	}

	/**
	 * returns a blob point and removes it from the queue
	 * 
	 * @return blob point
	 */
	public Object getBlob() {
		return queue.Dequeue();
	}

	/**
	 * remove a blob point
	 * 
	 * @return blob point
	 */
	public Object remove() {
		return queue.Dequeue();
	}

	/**
	 * returns the size of blob
	 * 
	 * @return Blob size
	 */
	public int BlobSize() {
		// Size is read from the queue on every call, so it stays correct after add, getBlob or
		// remove.
		setBlobSize();
		return blobSize;
	}

	/**
	 * defines the size of the blob
	 */
	private void setBlobSize() {
		blobSize = queue.getSize();
	}
}
