/*
 * Output side of the decoder's connector pair: it reports one fixed blank video format and links
 * itself to a downstream input connector.
 */
package com.sun.media.codec.video;

import com.sun.media.Format;
import com.sun.media.InputConnectable;
import com.sun.media.MediaFilter;
import com.sun.media.MediaProcessor;
import com.sun.media.OutputConnectable;
import com.sun.media.format.video.VideoFormat;

/**
 * Video Output connector implementation for decoder
 */
class VideoOut implements OutputConnectable {

    protected MediaFilter decoder;
    protected VideoFormat format;
    protected InputConnectable nextIn;

    public VideoOut(MediaFilter decoder) {
	this.decoder = decoder;
        format = new VideoFormat();
    }

    public Format[] listFormats() {
        Format[] formats = new Format[1];

        formats[0] = format;
        return formats;
    }

    public void setFormat(Format f) {
    }

    public Format getFormat() {
	return format;
    }

    public InputConnectable connectedTo() {
        return nextIn;
    }

    public MediaProcessor getMediaProcessor() {
	return decoder;
    }
    
    public void connectTo(InputConnectable in) {
        // The downstream input is told about this output first, so both ends end up pointing at
        // each other; if that call throws, nextIn keeps its previous value.
        in.connectTo(this);
        nextIn = in;
    }
}
