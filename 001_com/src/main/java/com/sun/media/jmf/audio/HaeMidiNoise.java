/*
 * Exposes MIDI note, controller, patch, volume, pitch and channel mute or solo controls for a
 * noise tied to a mixer, and passes that mixer straight up to HaeNoise. Every method after the
 * constructor is native, so its behaviour lives outside Java and only the signatures here bind
 * callers.
 */
package com.sun.media.jmf.audio;

// Hae Midi Noise
class HaeMidiNoise extends HaeNoise {

    // Constructor
    protected HaeMidiNoise(HaeMixer mixer) {
	// The mixer is passed on unchanged; a protected constructor leaves creation to subclasses and
	// this package.
	super(mixer);
    }

    // Native HAE methods

    public native int getTick();
    public native void noteOn(int channel, byte midi_pitch,
				 byte velocity, byte velocity_off);
    public native void noteOff(int channel, byte midi_pitch,
				   byte velocity, byte velocity_off);
    public native void pitchBend(int channel, byte pitchBend, int lsb);
    public native void controller(int channel, byte control,
				      byte lsb, byte msb);
    public native void patch(int channel, byte program, byte bank);
    public native void bankPatch(int channel, byte program,
				     byte msb, byte lsb);
    public native double getVolume();
    public native void setVolume(double volume);
    public native void setPitchOffset(int pitchOffset);
    public native int getPitchOffset();
    public native void allNotesOff(int channel);
    public native void preloadInstrument(byte program,
					     byte memoryToReserve);
    public native void preloadPercussionInstrument(byte midi_pitch,
						       byte program,
						       byte memoryToReserve);
    public native void muteChannel(int channel);
    public native void unmuteChannel(int channel);
    public native void soloChannel(int channel);
    public native void unSoloChannel(int channel);
    public native byte[] getChannelMuteStatus();
    public native byte[] getChannelSoloStatus();
    /**
     * Declared native here and again in HaeMidiSong, so calling close on a song uses the subclass
     * declaration.
     */
    public native void close();

    // MIDI state data:

    // native pointer
    protected int m_songData = 0;
}
