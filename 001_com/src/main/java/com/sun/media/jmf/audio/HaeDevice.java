package com.sun.media.jmf.audio;

// Hae Device, MIDI Device, or other Device
class HaeDevice {

    /**
     * One mixer is shared by every stream. It is null if construction failed at class load, and
     * then getSystemMixer always throws.
     */
    static HaeMixer mixer;

    static {
	try {
	    mixer = new HaeMixer();
	} catch (HaeException e) {
	    System.err.println("Can't get a default mixer: " + e);
	    mixer = null;
	}
    }

    // returns a default mixer for playback
    public static HaeMixer getSystemMixer() throws HaeException {
	if (mixer == null) 
	    throw new HaeException("Default mixer not open");

	return mixer;
    }
}
