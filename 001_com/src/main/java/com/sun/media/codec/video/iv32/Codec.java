/*
 * Decodes iv32 video through native routines in the jmindeo library and publishes a YUV output
 * format sized from the current frame dimensions. checkFormat compares each frame's size with the
 * stored one and, on a change, rebuilds both formats through reconfigure. decode starts the native
 * decoder on demand and then decodes every frame. flush and finalize release the native decoder,
 * and decode and flush hold the same lock.
 */
package com.sun.media.codec.video.iv32;

import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.MediaFormat;
import com.sun.media.MediaFrameCodec;
import com.sun.media.VidData;
import com.sun.media.format.video.VidFormat;
import com.sun.media.format.video.YUVFormat;
import com.sun.media.util.JMFSecurity;

public class Codec extends MediaFrameCodec {

    private int			codec;	// Indeo decoder state
    private static final int	INIT_BUFSIZ = 308000;

    private VidFormat inputFormat;	// input format
    private VidFormat outputFormat;	// output format

    private int inWidth  = 320;
    private int inHeight = 240;
    private int rMask = 0x0000ff;		// Used for textures
    private int gMask = 0x00ff00;
    private int bMask = 0xff0000;

    static {
	try {
	    // A failed load is only printed, so the class still loads and the first native call throws
	    // UnsatisfiedLinkError.
	    JMFSecurity.loadLibrary("jmindeo");
	} catch (UnsatisfiedLinkError e) {
	    System.err.println("Error loading native library jmindeo:" + e);
	}
    }

    native boolean initCodec(int inWidth, int inHeight, VidData out);
    native boolean freeCodec();
    native boolean decodeIndeo(VidData in, VidData out);

    protected boolean initialize(MediaFormat outFormat) {
	reconfigure();
	return true;
    }

    public boolean supports(MediaFormat in) {
	return in.getCodec().equals("iv32");
    }

     public boolean checkFormat(Data in) {

        VidData      indat;
        int w, h;               // frame dimensions, width & height

      	    indat = (VidData) in;
	    w = ((VidData)in).getWidth();
	    h = ((VidData)in).getHeight();
	    // A size change returns false after the formats are rebuilt, so this frame is reported as
	    // not matching the old format.
	    if(inWidth != w || inHeight != h) {
		inWidth = w;
		inHeight = h;
		reconfigure();
		return false;
	    }
	    return true;
    }


    public void reconfigure() {

	// Frame dim must be divisible by 4, and
	//  16 by 16 for texture quality.  Actual decompressed frame
	// will differ.
	int w = ((inWidth + 3)/4)*4;
	int h = ((inHeight + 3)/4)*4;
	int wa = ((w + 6)/4)*4;
	int ha = ((h + 6)/4)*4;
	// Dimensions are rounded up to multiples of 4, then padded again: for 320x240, wa=324, ha=244,
	// so size=2*(76800+320)+4*(79056+324)=471760.
	int size = (2*(w*h + w) + 4*(wa*ha + wa)) ;

	outputFormat = new YUVFormat(inWidth,
				     inHeight,
				     size,
				     1, // always
				     3); 


	inputFormat = new VidFormat(inWidth, inHeight, inWidth*inHeight,
	    1);
    }

    /*
     * Initialize the native decoder if needed, and perform
     * decode.
     */
    public synchronized boolean decode(Data in, Data out) {
	VidData inVD = (VidData)in;
	VidData outVD = (VidData)out;

	// The native decoder is set up lazily with the stored size and the output frame before the
	// first decode.
	if(codec == 0) {
	    initCodec(inWidth, inHeight, (VidData)out);
        }
	return(decodeIndeo(inVD, outVD));
    }

    public Format getInputFormat() {
	return inputFormat;
    }


    public Format getOutputFormat() {
	return outputFormat;
    }

    public void setInputFormat(Format fmtin) {
	if(fmtin instanceof VidFormat)
	    inputFormat = (VidFormat)((VidFormat)fmtin).clone();
    }

    public synchronized void flush() {
	super.flush();
	freeCodec();
    }

    public synchronized void finalize() {
	freeCodec();
    }
}
