/*
 * Base class for a unit of media data: subclasses provide the format and buffer access, and this
 * class holds the presentation time, duration and a discard flag.
 */
package com.sun.media;

public abstract class Data	
{
	protected long presentationTime;
	protected long duration;
	/**
	 * False until setDiscard is called.
	 */
	private boolean discard = false;

	/**
	 * A value of -1 that is kept as a constant; nothing in this class uses it.
	 */
	public static final int EOM = -1;
	
	public abstract Format getFormat();
	public abstract boolean setFormat(Format format);
	public abstract Object getBuffer();
	public abstract int getBufferSize();
	public abstract int getLength();
	public abstract void setLength(int length);

    public long getPresentationTime() { return presentationTime;}
    public  void setPresentationTime(long presentationTime) {
  	    this.presentationTime = presentationTime;
    }

    public long getDuration() {return duration;}    
    public  void setDuration(long duration) {
  	    this.duration = duration;
    }
    public void setDiscard(boolean discard)
    {
    	this.discard = discard;
    }
    public boolean getDiscard()
    {
    	return discard;
    }
}
