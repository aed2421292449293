/*
 * Reads RMF content by handing the header bytes and stream unchanged to AudioMidiInputStream.
 */
package com.sun.media.jmf.audio;

import java.io.IOException;
import java.io.InputStream;

class AudioRmfInputStream extends AudioMidiInputStream {

    AudioRmfInputStream(byte[] b, InputStream in)
	throws IOException, BadAudioHeaderException {
	super(b, in);
    }

}
