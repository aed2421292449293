/*
 * A singly linked FIFO queue: Enqueue links a new node after Tail, Dequeue unlinks from Head, and
 * QueueSize counts nodes so getSize needs no walk.
 */
package renriria.preProcessing;

public class Queue {

	QueueNode Head;
	QueueNode Tail;
	int QueueSize = 0;

	Queue() {
		Head = Tail = null;
	}

	public boolean Enqueue(Object v) {
		QueueNode p = new QueueNode();
		if (p == null)
			return false;
		else {
			p.v = v;
			p.next = null;
			if (Head == null && Tail == null) {
				Head = Tail = p;
				// this is only for the first element
			} else {
				Tail.next = p;
				Tail = p;
			}
			QueueSize++;
			return true;
		}
	}

	public Object Dequeue() {
		Object v;

		if (Head == null)
			return null;
		else {
			v = Head.v;
			// Tail is cleared too so Enqueue's both-null test holds once empty; an enqueued null
			// also returns null, like an empty queue.
			if (Head == Tail) // only one element is in this Queue
				Head = Tail = null;
			else
				Head = Head.next;
			QueueSize--;
			return v;

		}
	}

	public void makeClear() {
		Head = Tail = null;
		QueueSize = 0;
	}

	/**
	 * Returns the node, not its stored value.
	 */
	public Object getHead() {
		return Head;
	}

	public Object getTail() {
		return Tail;
	}

	public int getSize() {
		return QueueSize;
	}

	public boolean isEmpty() {
		return Head == null;
	} // end of isEmpty()

	class QueueNode {
		Object v;
		QueueNode next;
	}
}
