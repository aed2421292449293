/*
 * Audio format that reports the MIDI encoding and keeps only a frame size, which is 0 when none is
 * given.
 */
package com.sun.media.format.audio;

public class MIDIFormat extends AudioFormat {

    public MIDIFormat(int frameSizeInBytes) {
	setFrameSize(frameSizeInBytes);
    }

    public MIDIFormat() {
	this(0);
    }

    public Object clone() {
	Class thisClass = this.getClass();
	AudioFormat fmt;

	try {
	    // Reflective creation keeps the runtime subclass; if it fails, a plain MIDIFormat with the
	    // same frame size is built instead.
	    fmt = (MIDIFormat)thisClass.newInstance();
	} catch (Exception e) {
	    fmt = new MIDIFormat(getFrameSize());
	}
	fmt.setFrameSize(getFrameSize());
	return fmt;
    }

    public String getEncoding() {
	return new String("MIDI");
    }
}
