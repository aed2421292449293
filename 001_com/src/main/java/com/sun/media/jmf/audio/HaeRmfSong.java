package com.sun.media.jmf.audio;

/**
 * HaeRmfSong represents a native MIDI sound object.  These can be
 * created, loaded, and played themselves.
 */

class HaeRmfSong extends HaeMidiSong
{

    // construction methods /////////////////////////////////////////////////////////

    /**
     * Constructs an empty HaeRmfSong that requires open() before playing.
     *
     * @param mixer currently associated Hae Mixer instance
     */

    public HaeRmfSong( HaeMixer mixer )
    {
        // Only the mixer is passed up. The song data arrive later through open(byte[]), which must
        // be called before playing.
        super( mixer );
    }



    /**
     * Opens a native midi sound.  You can load any midi sound, and later set
     * its behavior and characteristics.
     *
     * @param wave unpacked wave bytes
     */

    public native void open( byte[] wave ) throws HaeException;

}
