/*
 * Builds a fixed GSM audio format rather than parsing a header: readHeader reads no stream bytes
 * and adds one track with it.
 */
package com.sun.media.content.audio.x_gsm;

import com.sun.media.BadHeaderException;
import com.sun.media.Track;
import com.sun.media.content.audio.ContainerParser;
import com.sun.media.format.audio.AudioFormat;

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
        AudioFormat audioFormat = new AudioFormat(	8000,
						"gsm",16, 
				1, 2);
			
	// 1650 bytes per second equals 50 of the 33-byte blocks set as alignment, and the frame size
	// below is one second's worth.
	audioFormat.setBytesPerSec(1650);
	audioFormat.setnBlockAlign(33);
			
	audioFormat.setFrameSize(1650);
	
							  
		    Track t = new Track();
			t.setFormat(audioFormat);
			addTrack(t);
	
	}
}
