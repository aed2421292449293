/*
 * Passes the input to NativeAudioStream and then throws, so getLength and its zero length are
 * never reached on an instance.
 */
package com.sun.media.jmf.audio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Construction always fails with an InvalidAudioFormatException.
 */

public class AudioTranslatorStream extends NativeAudioStream {

    private int length = 0;

    public AudioTranslatorStream(InputStream in)
	throws IOException {
	super(in);
	throw new InvalidAudioFormatException();
    }

    public int getLength() {
	return length;
    }

}
