/*
 * Accepts MIDI content without parsing any of its bytes. readHeader adds a single track carrying a
 * newly built no-argument MIDIFormat, and setSourceStream does nothing beyond handing the stream
 * up to ContainerParser.
 */
package com.sun.media.content.audio.midi;

import com.sun.media.BadHeaderException;
import com.sun.media.Track;
import com.sun.media.content.audio.ContainerParser;
import com.sun.media.format.audio.MIDIFormat;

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
        MIDIFormat midiFormat = new com.sun.media.format.audio.MIDIFormat();

	Track t = new Track();
	t.setFormat(midiFormat);

	addTrack(t);
    }
}
