/*
 * Fixed-capacity FIFO ring buffer: put writes at tail and get reads at head, both wrapping modulo
 * the array length, while num tells a full queue from an empty one.
 */
package com.sun.media.util;

public class CircularQueue {

    private Object buf[];
    private int head = 0;
    private int tail = 0;
    private int num = 0;

    public CircularQueue(int size) {
	buf = new Object[size];
    }

    public synchronized Object get() {
	if (num == 0) {
	    return null;
	}
	Object o = buf[head];
	// Clearing the slot lets the queue drop its reference to the returned object.
	buf[head] = null;
	head = ++head % buf.length;
	--num;
	return o;
    }

    public synchronized void put(Object o) {
	if (num == buf.length) {
	    throw new ArrayIndexOutOfBoundsException(
					"CircularQueue.put()");
	}
	buf[tail] = o;
	tail = ++tail % buf.length;
	++num;
    }

    public boolean isEmpty() {
	return (num == 0);
    }

    public boolean isFull() {
	return (num == buf.length);
    }

    public int length() {
	return num;
    }
}
