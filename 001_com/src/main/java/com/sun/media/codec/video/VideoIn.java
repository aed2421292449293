/*
 * Forwards data, containers and flush requests from an upstream output connector straight to the
 * owning decoder filter, and remembers which output it is linked to; it does no buffering of its
 * own.
 */
package com.sun.media.codec.video;

import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.InputConnectable;
import com.sun.media.MediaFilter;
import com.sun.media.MediaProcessor;
import com.sun.media.OutputConnectable;
import com.sun.media.VidData;
import com.sun.media.format.video.VideoFormat;

/**
 * Video Input connector implementation for decoder
 */
class VideoIn implements InputConnectable {

    protected MediaFilter decoder;
    protected VideoFormat format;
    protected OutputConnectable prevOut;

    VideoIn(MediaFilter decoder) {
	this.decoder = decoder;
        format = new VideoFormat();
    }

    public Format[] listFormats() {
        Format[] formats = new Format[1];

        // The single listed format is the same object getFormat returns, and because setFormat
        // ignores its argument it stays the blank VideoFormat made in the constructor.
        formats[0] = format;
        return formats;
    }

    public void setFormat(Format io_format) {
    }

    public Format getFormat() {
	return format;
    }

    public OutputConnectable connectedTo() {
        return prevOut;
    }

    public void connectTo(OutputConnectable from) {
	prevOut = from;
	return;
    }
	
    public MediaProcessor getMediaProcessor() {
	return decoder;
    }

    /**
     * Non-blocking delivery is always refused, so callers have to use putData instead.
     */
    public boolean tryPutData(Object i) {
	return false;
    }

    public void	putData(Object in) {
	// The object must be a VidData, or the cast throws ClassCastException before the decoder sees
	// it.
	decoder.putData((VidData)in);
    }

    public Object tryGetContainer() {
	return tryGetContainer(null);
    }
    
    public Object tryGetContainer(Format fmt) {
	return decoder.tryGetContainer(fmt);
    }

    public Object getContainer() {
	return getContainer(null);
    }

    public Object getContainer(Format fmt) {
	return decoder.getContainer(fmt);
    }

    public void putContainer(Object o) {
	decoder.putContainer((Data)o);
    }

    public void flush() {
	decoder.flush();
    }

}
