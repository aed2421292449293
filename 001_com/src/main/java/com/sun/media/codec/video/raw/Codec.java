/*
 * Converts raw video frames to RGB or indexed-colour output through native routines in the jmraw
 * library. checkFormat tracks the frame's width, height and pixel depth; on any change it resets
 * the native masks for the new depth, rebuilds the output format and adopts the frame's format as
 * input. decode then picks a native routine by that stored depth: an unpacking routine for depths
 * 1, 2/34 and 4/36, and a straight copy for every other depth.
 */
package com.sun.media.codec.video.raw;

import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.MediaFormat;
import com.sun.media.MediaFrameCodec;
import com.sun.media.VidData;
import com.sun.media.format.video.IndexColorFormat;
import com.sun.media.format.video.RGBFormat;
import com.sun.media.format.video.VidFormat;
import com.sun.media.format.video.VideoFormat;
import com.sun.media.util.JMFSecurity;

public class Codec extends MediaFrameCodec {

    private VideoFormat  in;
    /**
     * Positive, so reconfigure takes the RGBFormat constructor that also receives the pixel size.
     */
    private int outPixelSize = 4;
    private VidFormat inputFormat;
    private VidFormat outputFormat;
    private int inWidth  = 320;
    private int inHeight = 240;
    /**
     * Starts at -1 so the first frame always counts as a format change.
     */
    private int depth = -1;

    // output masks (i.e. for textures)
    private int rMask = 0x0000ff;
    private int gMask = 0x00ff00;
    private int bMask = 0xff0000;

    static {
	try {
	    JMFSecurity.loadLibrary("jmraw");
	} catch (UnsatisfiedLinkError e) {
	    System.err.println("Error loading library jmraw:" + e);
	}
    }

    private int frameNo;

    public native boolean decode1(VidData in, VidData out);
    public native boolean decode2(VidData in, VidData out);
    public native boolean decode4(VidData in, VidData out);
    public native boolean copy(VidData in, VidData out);
    public native void initMasks(int depth);

    protected boolean initialize(MediaFormat outFormat) {
	allowDropFrame(true);
	reconfigure();
	return true;
    }

    public boolean supports(MediaFormat in) {
	return in.getCodec().equals("raw");
    }

    public boolean checkFormat(Data in) {

        VidData      indat;
        int w, h;               // frame dimensions, width & height
	int d;

      	    indat = (VidData) in;
	    w = ((VidData)in).getWidth();
	    h = ((VidData)in).getHeight();
	    d = ((VideoFormat)(indat).getFormat()).getPixelDepth();
	    if(w != inWidth || h != inHeight || d != depth) {
		inWidth = w;
		inHeight = h;
		depth = d;
		// The source format is stored before reconfigure, which reads it for the colour map;
		// initMasks also runs first with the new depth.
		this.in = ((VideoFormat)(indat).getFormat());
		initMasks(depth);	// init decoding masks
		reconfigure();
		inputFormat = (VidFormat)((VidData)in).getFormat();
		return false;
	    }
	    return true;
    }


    public void reconfigure() {
	if (outPixelSize > 0) {
	    outputFormat = new RGBFormat(inWidth, inHeight,
					 inWidth*inHeight,
					 4,
					 rMask, gMask, bMask, outPixelSize);
	}
	else {
	    outputFormat = new RGBFormat(inWidth, inHeight,
					 inWidth*inHeight,
					 4,
					 rMask, gMask, bMask);
	}
	// Depths other than 16, 24 and 32 replace the RGB format with an indexed one. Before any frame
	// is seen it uses 256 entries in 768 bytes; afterwards the source must be an IndexColorFormat,
	// because its map is cast and reused.
	if(!(depth == 16 || depth == 24 || depth == 32)) {
	    if(in == null) 
		outputFormat = new IndexColorFormat(inWidth,
						    inHeight,
						    inWidth*inHeight,
						    1,
						    256, new byte [768]);
	    else 
		outputFormat = new IndexColorFormat(inWidth,
						    inHeight,
						    inWidth*inHeight,
						    1,
						    ((IndexColorFormat)in).getColormapSize(),
						    (((IndexColorFormat)in).getColormap()));
	}	    
    }

    public boolean decode(Data in, Data out) {
	VidData inVD = (VidData)in;
	VidData outVD = (VidData)out;
	VidFormat fin = (VidFormat)inVD.getFormat();
	VidFormat fout = (VidFormat)outVD.getFormat();
	// The output length is the input format's pixel count; the copy branch sets it again from the
	// stored size.
	out.setLength(fin.getWidth() * fin.getHeight());

	// 34 and 36 share the 2- and 4-depth routines. In the default branch the copy's result is not
	// checked and decode always returns true.
	switch (depth) {
	case 1:
	    return(decode1(inVD, outVD));
	case 2:
	case 34:
	    return(decode2(inVD, outVD));
	case 4:
	case 36:
	    return(decode4(inVD, outVD));
	default:
	    copy(inVD, outVD);
	    out.setLength(inWidth*inHeight);
	    break;
	}
	return true;
    }

    public Format getInputFormat() {
	return inputFormat;
    }

    public void setInputFormat(Format fmtin) {
	if(fmtin instanceof VidFormat)
	    inputFormat = (VidFormat)((VidFormat)fmtin).clone();
    }

    public Format getOutputFormat() {
	return outputFormat;
    }
}
