package com.sun.media.jmf.audio;

import java.io.IOException;

/**
 * This class represents an exception where an IOException has been  generated
 * owing to the fact that the audio header is in an unsupported  format
 */
class BadAudioHeaderException extends IOException {
    /**
     * Set only by the two-argument constructor that takes the header bytes; null otherwise, so
     * check it before reading. The array is stored as passed.
     */
    public byte [] bytes;

    /**
     * This is the default constructor
     */
    public BadAudioHeaderException() {
        super();
    }

    /**
      * This is a constructor that takes an exception message to be displayed
	  * @param   String describing the exception
      */
    public BadAudioHeaderException(String s) {
        super(s);
    }

    /**
      * This is a constructor that takes an exception message to be displayed
	  * @param   String describing the exception
	  * @param   the actual array of bytes from the header read from the stream
      */
    public BadAudioHeaderException(String s, byte[] _bytes) {
        super(s);
	this.bytes = _bytes;
    }
}
