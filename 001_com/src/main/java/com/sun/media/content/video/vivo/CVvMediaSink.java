/*
 * Lends a record producer byte buffers to fill and lets a consumer thread collect each finished
 * record as a Data object. The producer calls getBuffer, writes from getBufferOffset, then calls
 * setData and setLength. setLength marks the record done, and feedIC, blocked until then, takes
 * mCurrent and clears the state so the next getBuffer fetches a fresh container from ic. All
 * hand-offs use this object's monitor with notifyAll. While discarding, writes go to a reusable
 * scratch buffer and nothing reaches feedIC.
 */
package com.sun.media.content.video.vivo;

import com.sun.media.AudData;
import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.InputConnectable;
import com.sun.media.VidData;
import com.sun.media.format.video.VidFormat;

public class CVvMediaSink implements IVvRecordSink {
    private InputConnectable ic;
    private long bitsRead;
    private boolean last = false;
    protected boolean plast = false;
    protected Data mCurrent;
    private int n;
    private int offset;
    String name;
    boolean isVideo = true;
    Format f;
    private Data mTemp;
    private boolean discard = false;

    public CVvMediaSink(boolean isVideo) {
	this.isVideo = isVideo;
    }

    public void setIC(InputConnectable ic) {
	this.ic = ic;
    }

    public void setName(String n) {
	this.name = n;
    }

    public void setFormat(Format f) {
	this.f = f;
    }

    public synchronized void setData(byte[] buff, long time, boolean plast) {
	// mCurrent must already exist, so getBuffer has to run first. The time is scaled by a million,
	// so 33 becomes 33,000,000.
	mCurrent.setPresentationTime(time*1000000);
	this.plast = plast;
    }

    public synchronized void setLength(int len) {
	offset = len;
	if (mCurrent != null) {
	    // A negative length forces the end of the record. A record that ends adds its length in
	    // bits, so 120 bytes adds 960.
	    if (offset < 0)
		plast = true;
	    mCurrent.setLength(len);
	    last = plast;
	    if (last) bitsRead += offset*8;
	    notifyAll();
	}
    }

    public synchronized Data feedIC() {
	try {
	    // Polls every 100 ms until setLength marks the record last. An interrupt ends the wait
	    // early: the record in progress is kept, the interrupt is kept set and null is returned.
	    while (!last) {
		wait(100);
	    }
	} catch (InterruptedException e) {
	    Thread.currentThread().interrupt();
	    return null;
	}

	last = false;
	plast = false;
	Data d = mCurrent;
	offset = 0;
	mCurrent = null;
	notifyAll();
	return d;
    }

    public byte[] getBuffer() {
	synchronized (this) {
	    notifyAll();
	    // Holds the producer while a finished record still waits for feedIC. Interrupts are
	    // ignored, and only setDiscard or feedIC ends the wait.
	    while (last && !discard) {
		try {
		    wait();
		} catch (InterruptedException e) {
		}
	    }
	}

	if (discard) {
	    // Discarded data goes into a scratch buffer
	    if (mTemp == null) {
		if (isVideo) {
		    mTemp = new VidData();
		    mTemp.setFormat(new VidFormat(160,120,49152, 1));
		    ((VidData) mTemp).allocateBuffer();
		} else {
		    mTemp = new AudData(new byte[2400], 2400);
		}
	    }
	    mCurrent = mTemp;
	    offset = 0;
	    last = false;
	} else {
	    if (mCurrent == null) {
		if (ic == null) {
		    synchronized (this) {
			while (ic == null) {
			    try {
				wait(100);
			    } catch (InterruptedException ie) {
			    }
			}
		    }
		}
		mCurrent = (Data) ic.getContainer(f);
		offset = 0;
		last = false;
	    }
	}

	return (byte[]) mCurrent.getBuffer();
    }

    public int getBufferOffset() {
	if (discard) return 0;
	return offset;
    }

    public synchronized void setDiscard(boolean discard) {
	this.discard = discard;
	notifyAll();
    }

    public synchronized long getBitsRead() {
	long r = bitsRead;
	return r;
    }
}
