/*
 * Plays a MIDI song through native start, stop, position, tempo and track controls, and adds a
 * blocking play() and an isDone() check, both built on isPlaying().
 */
package com.sun.media.jmf.audio;

// Hae Midi Song
class HaeMidiSong extends HaeMidiNoise implements HaePlayable {

    // Constructor
    public HaeMidiSong(HaeMixer mixer) {
	super(mixer);
    }

    // HaePlayable
    public void play() throws HaeException {
	// Because it starts only when idle, calling play() on a song that is already playing waits for
	// it instead of restarting it.
	if (!isPlaying())                   
	    start();               

	// Polls once a second, so play() can return up to about a second after playback ends;
	// interrupts are caught and ignored, so an interrupted thread keeps waiting.
	while (isPlaying()) {
	    try {
		Thread.sleep(1000);   
	    } catch (InterruptedException e) {
		// do nothing
	    }
	}
    }

    public boolean isDone() {
	return !isPlaying();
    }

    // Native HAE methods
    public native void open(byte[] data) throws HaeException;
    public native void start() throws HaeException;
    public native boolean isPlaying();
    public native void stop(boolean returnToZero);
    public native void close();
    public native void pause();
    public native void resume();
    public native boolean isPaused();
    public native int getMicrosecondLength();
    public native void setMicrosecondPosition(int microsecondPosition)
	throws HaeException;
    public native int getTickPosition();
    public native void setTickPosition(int tickPosition) throws HaeException;
    public native int getTickLength();
    public native void muteTrack(int track);
    public native void unmuteTrack(int track);
    public native void soloTrack(int track);
    public native void unSoloTrack(int track);
    public native byte[] getTrackMuteStatus();
    public native byte[] getSoloTrackStatus();
    public native void setLoopFlag(boolean looping);
    public native void adjustTempo(double rate);

    // Native pointer to private MIDI data
    protected int m_stringData = 0;
}
