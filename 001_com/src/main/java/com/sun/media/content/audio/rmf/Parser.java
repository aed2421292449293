/*
 * Accepts RMF content without inspecting the stream. readHeader reads no bytes and adds a single
 * track whose format is a no-argument RMFFormat, while setSourceStream only passes the stream up
 * to ContainerParser.
 */
package com.sun.media.content.audio.rmf;

import com.sun.media.BadHeaderException;
import com.sun.media.Track;
import com.sun.media.content.audio.ContainerParser;
import com.sun.media.format.audio.RMFFormat;

import java.io.IOException;

import javax.media.protocol.PullSourceStream;

public class Parser extends ContainerParser {

    public Parser() {
    }

    public void setSourceStream(PullSourceStream sourceStream) {
	super.setSourceStream(sourceStream);
    }

    /**
     * Populate the parser track vector with received format
     * information.
     */
    public void readHeader()
		throws BadHeaderException, IOException {
        RMFFormat aFormat = new RMFFormat();

	Track t = new Track();
	t.setFormat(aFormat);

	addTrack(t);
    }
}
