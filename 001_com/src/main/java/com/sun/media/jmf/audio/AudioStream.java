/*
 * Wraps an input in the container reader chosen by AudioContainerInputStream.getStream and serves
 * reads through it. getData loads all samples into memory with setData and builds an AudioData
 * from the first format and the bytes. It throws IOException if the reader did not switch to an
 * in-memory stream or returned no bytes.
 */
package com.sun.media.jmf.audio;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioStream extends FilterInputStream {

    AudioContainerInputStream acis;

    public AudioStream(InputStream in) throws IOException {
	super(in);
	acis = AudioContainerInputStream.getStream(in);
	// Replaces the filter's source so inherited methods also go through the container reader.
	this.in = acis;
    }

    public AudioData getData() throws IOException {
	acis.setData();

	if (acis.stream instanceof ByteArrayInputStream) {
	    Format aformat[] = acis.getFormat();

	    byte abyte0[] = acis.getBytes();
	    if (abyte0 == null) {
		throw new IOException("could not create AudioData object: no data received");
	    }
	    else {
		return new AudioData((AudioFormat)aformat[0], abyte0);
	    }
	} else {
	    throw new IOException("could not create AudioData object");
	}
    }

    public int getLength() {
	return acis.getTotalBytes();
    }

    public int read(byte b[], int off, int len) throws IOException {
	// readFully is used so a read returns as much as it can rather than a short count.
	return acis.readFully(b, off, len);
    }

}
