package com.sun.media.jmf.audio;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * AudioData contains the data and format necessary to set up an instance of
 * <code>AudioDataStream</code>.
 */
public class AudioData{

    AudioFormat format;
    byte buffer[];

    /**
     * Stores the format and array as given, without parsing or copying.
     */
    AudioData(AudioFormat format, byte[] buffer)
    {
	this.format = format;
	this.buffer = buffer;
    }

    /**
     * Construct an <code>AudioData</code> by recognizing and decoding
     * buffer as an audio stream.  If buffer has no recognizable stream
     * header, it is treated as 8 kHz mono u-law data.
     */
    public AudioData(byte[] buffer)
    {
	AudioContainerInputStream acis;

	try {// open buffer as an audio stream
	    acis =
		AudioContainerInputStream.getStream(new ByteArrayInputStream(buffer));
	    acis.setData();

	    // set AudioData's fields from the audio stream
	    format = (AudioFormat)acis.getFormat()[0];
	    // After setData() the stream's bytes replace the caller's array.
	    this.buffer = acis.getBytes();
	} catch (IOException ioe) {
	    // assume it's ulaw
	    format = new AudioFormat(8000, "JAUDIO_G711_ULAW",
				    1, 1, 1, true, true);
	    // Any IOException lands here: the caller's array is kept as is and treated as 8 kHz mono
	    // u-law.
	    this.buffer = buffer;
	}
    }
}
