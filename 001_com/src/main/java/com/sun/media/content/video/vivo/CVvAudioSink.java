/*
 * Audio sink that always passes false for the last flag and sets plast on flush, or when a buffer
 * is present and fewer than 40 bytes remain past its offset.
 */
package com.sun.media.content.video.vivo;

public class CVvAudioSink extends CVvMediaSink {

    int frameCount;

    /**
     * Constructor
     */
    public CVvAudioSink(boolean isLastSink) {
	super(false);
    }
    
    public synchronized void setData(byte[] data, long ts, 
    boolean isLast) {
    	super.setData(data, ts, false);
    }
    
    public synchronized void setLength(int length) {
	if (mCurrent != null) {
	    if (getBufferOffset()+40 >
	    ((byte[])mCurrent.getBuffer()).length) plast = true;
	}
	super.setLength(length);
    } 
    
    public synchronized void flush() {
	plast = true;
	setLength(getBufferOffset());
    }

}
