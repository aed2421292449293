package com.sun.media.jmf.audio;

/**
 * Plays the wrapped audio data in a loop: reaching the end rewinds to the start instead of
 * reporting -1.
 */
public class ContinuousAudioDataStream extends AudioDataStream {

    public ContinuousAudioDataStream(AudioData audioData) {
	super(audioData);
    }

    public int read() {

        int b = super.read();

	// if a -1 is returned by the stream, reset the stream
        if (b == -1) {
	    // Only one rewind is tried, so if the data is still exhausted afterwards, -1 is returned.
	    reset();
            b = super.read();
        }

        return b;
    }

    public int read(byte b[],
		    int offset,
		    int length) {

        int totalBytesMoved = 0;
        boolean rewound = false;

        // Rewinds as often as needed and returns only once exactly length bytes have been filled,
        // unless the data is still exhausted right after a rewind.
        while (totalBytesMoved < length) {
	    int numBytesMoved =
	        super.read(b, offset + totalBytesMoved,
		   length - totalBytesMoved);

	    if (numBytesMoved >= 0) {
	        totalBytesMoved += numBytesMoved;
	        rewound = false;

	    } else {
	        if (rewound) {
	            return totalBytesMoved > 0 ? totalBytesMoved : -1;
	        }
	        reset();
	        rewound = true;
	    }
	}
	return totalBytesMoved;
    }
}
