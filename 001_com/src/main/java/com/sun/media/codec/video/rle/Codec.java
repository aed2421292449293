/*
 * Decodes run-length coded video frames through native routines from the jmraw library, choosing
 * the routine by the input's pixel depth. checkFormat compares each frame's width, height and
 * depth with the cached values. On any change it caches the new values and calls reconfigure to
 * rebuild the output format, then returns false. For depths 24 and 32 the output is 4-byte RGB
 * pixels. Any other depth gives padded 8-bit indexed pixels that carry the input's colormap.
 */
package com.sun.media.codec.video.rle;

import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.MediaFilter;
import com.sun.media.MediaFormat;
import com.sun.media.MediaFrameCodec;
import com.sun.media.VidData;
import com.sun.media.format.video.IndexColorFormat;
import com.sun.media.format.video.RGBFormat;
import com.sun.media.format.video.VidFormat;
import com.sun.media.format.video.VideoFormat;
import com.sun.media.util.JMFSecurity;

public class Codec extends MediaFrameCodec {

    // Input dimensions
    private int inWidth = 320, inHeight = 240, depth = -1;
    private VidFormat inputFormat;
    private VideoFormat in;

    private VidFormat outputFormat;
    private MediaFilter decoder;
    /**
     * Masks place red in the lowest byte of a 32-bit pixel, green in the next byte and blue in the
     * third.
     */
    private int rMask = 0xff;
    private int gMask = 0xff00;
    private int bMask = 0xff0000;

    static 
    {
	try
	{
	  JMFSecurity.loadLibrary("jmraw");
	}
	catch (UnsatisfiedLinkError e)
	{
	  System.err.println(
	    new StringBuffer("Error loading library jmraw:")
	    .append(e).toString());
	}
    }
  
    /**
     * decode8
     */
    public native boolean decode8(VidData vidIn, VidData vidOut);

    /**
     * decode24
     */
    public native boolean decode24(VidData vidIn, VidData vidOut);

    /**
     * decode32
     */
    public native boolean decode32(VidData vidIn, VidData vidOut);


    /**
     * initialize
     */
    protected boolean initialize(MediaFormat mf) {
	// With no frame seen yet, this builds a 320x240 indexed format from the defaults.
	reconfigure();
	return true;
    }

    /**
     * supports
     */
    public boolean supports(MediaFormat format) {
	return format.getCodec().equals("rle");
    }

    /**
     * decode
     */
    public boolean decode(Data in, Data out) {
	boolean done = true;
	// Depths 40 and 8 share the 8-bit routine; any other value, including the initial -1, prints a
	// message and returns false without decoding.
	switch(depth) {
	case 40:
	case 8: 
	    done = decode8((VidData)in, (VidData)out);
	    break;

	case 24:
	    done = decode24((VidData)in, (VidData)out);
	    break;

	case 32:
	    done = decode32((VidData)in, (VidData)out);
	    break;

	default:
	    System.err.println("Unsupported depth");
	    return false;
	}

	return done;
    }
   

    /**
     * checkFormat
     */
    public boolean checkFormat(Data in) {
	int width = ((VidData)in).getWidth();
	int height = ((VidData)in).getHeight();
	int thisDepth = ((VideoFormat)((VidData)in).getFormat()).getPixelDepth();
	// Check dimensions
	if (width == inWidth && height == inHeight &&
	    thisDepth == depth)
	    return true;

	// The new values are cached before reconfigure, which reads them; false tells the caller the
	// format changed.
	inWidth = width;
	inHeight = height;
	depth = thisDepth;
	// in must be set before reconfigure, which casts it to IndexColorFormat for the colormap
	// whenever depth is not 24 or 32.
	this.in = (VideoFormat)((VidData)in).getFormat();
	reconfigure();
	inputFormat = (VidFormat) ((VidData)in).getFormat();
	return false;
    }
   
    /**
     * getInputFormat
     */
    public Format getInputFormat() {
	return inputFormat;
    }  

    public Format getOutputFormat() {
	return outputFormat;
    }  

    public void setInputFormat(Format f) {
	if (f instanceof VidFormat)
	    inputFormat = (VidFormat) ((VidFormat)f).clone();
    }  

    /**
     * For RGB the size is one entry per pixel, e.g. 320x240 gives 76800 with 4 bytes per pixel.
     */
    public void reconfigure() {
	// Reconfigure width and height
	outputFormat = new RGBFormat(inWidth, inHeight, 
				     inWidth * inHeight, 4,
				     rMask, gMask, bMask);

	// Only depths 24 and 32 keep the RGB output. Every other depth, including -1, gets an indexed format
	// whose strides round up to a multiple of 4, e.g. 321x241 gives 324x244.
	if (depth != 24 && depth != 32) {
	    // Align at quad pixels (in and out)
	    int w = (inWidth + 3) & (~3);
	    int h = (inHeight + 3) & (~3);

	    // in is null until the first frame, so a 256-entry, 768-byte colormap array is created.
	    if (in == null) {
		outputFormat = new IndexColorFormat(inWidth, inHeight,
						    w*h, 1, 256,
						    new byte[768]);
	    } else {
		// populate the colormap
		outputFormat = new IndexColorFormat(inWidth, inHeight,
						    w*h, 
						    1, 
						    ((IndexColorFormat)in).getColormapSize(),
						    ((IndexColorFormat)in).getColormap());
	    }
	    // Strides carry the padded w and h while width and height stay the true frame size.
	    outputFormat.setStrideX(w);
	    outputFormat.setStrideY(h);
	}

    }


}
