package com.sun.media.jmf.audio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

class AudioMidiInputStream
extends AudioContainerInputStream 
{

    AudioMidiInputStream(byte[] buffer, InputStream is)
	throws IOException, BadAudioHeaderException
    {
	super(buffer, is);

	// read entire stream into buffer.
	setData();
    }

    // put the already read header bytes back in front of the input;
    // no format is determined for MIDI data.
    protected AudioFormat readFormat(byte[] buffer)
	throws BadAudioHeaderException, IOException
    {
	// Header bytes already read are chained ahead of the rest of the input, so the MIDI data stays
	// whole; a null buffer leaves in unchanged.
	if (buffer != null) {
	    in = new SequenceInputStream(new ByteArrayInputStream(buffer), in);
	}
	// MIDI has no format here; callers get null.
	return null;
    }

    // conditionally read entire stream to create buffer for stream of data;
    // returns true if it could read entire stream and false otherwise.
    boolean setData()
    throws IOException
    {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(baos);
	int bufsize = 2048;
	byte buffer[] = new byte[bufsize];
	int bytesTotal = 0;
	byte[] data; int loc = 0;
	
	// Data is already in memory: nothing is read and totalBytes is unchanged.
	if (stream instanceof ByteArrayInputStream) {
	    return true;
	}

	try {
	    while(true) {
                int count = in.read(buffer, 0, bufsize);
		if (count == -1) break;
		dos.write(buffer, 0, count);
		bytesTotal += count;
		// Yields between chunks so other threads run during a long read.
		Thread.currentThread().yield();
	    } 

	    // An empty input returns false and leaves stream and in as they were.
	    if (bytesTotal == 0) {
		totalBytes = 0;
		return false;
	    }
	
	    in.close();

	    // create an array of bytes from baos's
	    data = baos.toByteArray();
	    
	} catch (IOException e) {
	    e.printStackTrace(); // may not be meaningful
	    totalBytes=0;
	    // Only the message survives; totalBytes is already reset to 0.
	    throw new IOException(e.getMessage());
	}
	
	// replace stream by a new stream based on data
	totalBytes = bytesTotal;
	// Later reads come from memory; e.g. 5000 bytes arrive in reads of at most 2048 bytes each.
	stream = new ByteArrayInputStream(data);
	return true;
    }
}
