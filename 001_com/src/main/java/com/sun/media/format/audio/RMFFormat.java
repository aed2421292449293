/*
 * MIDI format that differs only in reporting the RMF encoding; frame size handling is inherited.
 */
package com.sun.media.format.audio;

public class RMFFormat extends MIDIFormat {

    public RMFFormat(int frameSizeInBytes) {
	super(frameSizeInBytes);
    }

    public RMFFormat() {
	this(0);
    }

    public String getEncoding() {
	return new String("RMF");
    }
}
