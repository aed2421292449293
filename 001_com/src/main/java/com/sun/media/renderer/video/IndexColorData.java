/*
 * Indexed-color video frame data: the constructor keeps a clone of the given format, then
 * allocates the buffer.
 */
package com.sun.media.renderer.video;

import com.sun.media.Format;
import com.sun.media.VidData;
import com.sun.media.format.video.IndexColorFormat;
import com.sun.media.format.video.VidFormat;

public class IndexColorData extends VidData
{
    public IndexColorData(Format format)
    {
	// Any format that is not an IndexColorFormat fails this cast with a ClassCastException.
	this.format = (VidFormat)((IndexColorFormat)format).clone();
	allocateBuffer();
    }
}
