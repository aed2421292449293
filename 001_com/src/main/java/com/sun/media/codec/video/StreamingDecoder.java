package com.sun.media.codec.video;

import com.sun.media.Data;
import com.sun.media.format.video.VideoFormat;

/**
 *  Decoder variant that hands its data straight to DefaultDecoder.
 */
public class StreamingDecoder extends DefaultDecoder {

    public StreamingDecoder() {
	super();
    }

    public StreamingDecoder(String name) {
	super(name);
    }

    public StreamingDecoder(VideoFormat format) {
	super(format);
    }
    
    /**
     * putData - Input Data from the DataSource to the Videodecoder
     * @param in - the Buffer containing the data.
     */
    public void putData (Data in) {
	// This adds no handling of its own, so per-packet behaviour is defined by
	// DefaultDecoder.putData.
	super.putData(in);
    }
}
