/*
 * Concatenates the streams from an Enumeration by delegating entirely to SequenceInputStream.
 */
package com.sun.media.jmf.audio;

import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;

public class AudioStreamSequence extends SequenceInputStream {

    Enumeration e;
    InputStream in;

    public AudioStreamSequence(Enumeration e) {
	super (e);
    }

}
