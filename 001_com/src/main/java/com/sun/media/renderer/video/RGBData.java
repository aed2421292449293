/*
 * RGB video frame data: the constructor stores a clone of the given RGBFormat, then allocates the
 * buffer.
 */
package com.sun.media.renderer.video;

import com.sun.media.Format;
import com.sun.media.VidData;
import com.sun.media.format.video.RGBFormat;
import com.sun.media.format.video.VidFormat;

public class RGBData extends VidData
{
    public RGBData(Format format)
    {
	// Any format that is not an RGBFormat fails this cast with a ClassCastException.
	this.format = (VidFormat)((RGBFormat)format).clone();
	allocateBuffer();
    }
}
