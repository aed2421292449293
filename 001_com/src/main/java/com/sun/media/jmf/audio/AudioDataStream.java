package com.sun.media.jmf.audio;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Provides functionality to manage audio streams.
 */
public class AudioDataStream 
extends ByteArrayInputStream {

    AudioContainerInputStream acis;

    public AudioDataStream(AudioData audioData)
    {
	super(audioData.buffer);	// store bytes from audioData

	try { // create acis to recognize data in audioData.buffer
	    acis = new AudioContainerInputStream(audioData.format, this);

	} catch (BadAudioHeaderException bah) {
	    // The stored format was rejected, so the bytes are parsed again for a header, using a
	    // separate stream so this stream's position is untouched.
	    try { // try bytes as audio stream
		acis = AudioContainerInputStream.getStream(
				new ByteArrayInputStream(audioData.buffer));

	    } catch (IOException ioe) {
		// If this fails too, acis stays null.
		System.out.println("could not create AudioDataStream from " +
				    audioData);
	    }
	}
    }
}
