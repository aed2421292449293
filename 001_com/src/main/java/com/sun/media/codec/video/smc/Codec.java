/*
 * Decodes SMC-coded video into 8-bit indexed frames through native code from the jmraw library.
 * The constructor calls the native init and finalize calls destroy, so native setup and teardown
 * follow the object's lifetime. checkFormat rebuilds the output format on the first frame or when
 * the size changes, and reuses the input's colormap. decode sets the output length and then lets
 * decodeNative fill the indexed buffer.
 */
package com.sun.media.codec.video.smc;

import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.MediaFilter;
import com.sun.media.MediaFormat;
import com.sun.media.MediaFrameCodec;
import com.sun.media.VidData;
import com.sun.media.format.video.IndexColorFormat;
import com.sun.media.format.video.VidFormat;
import com.sun.media.format.video.VideoFormat;
import com.sun.media.renderer.video.IndexColorData;
import com.sun.media.util.JMFSecurity;

public class Codec extends MediaFrameCodec {

    // Input dimensions
    private int inWidth = 320;
    private int inHeight = 240;

    private VidFormat inputFormat;
    private VideoFormat in;

    // Decoder state
    private IndexColorFormat outputFormat;
    private int frameNo;
    private MediaFilter decoder;
    private int smc_8cnt, smc_Acnt, smc_Ccnt, smc_arrays;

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
     * init
     */
    public native void init();

    /**
     * destroy
     */
    public native void destroy();

    /**
     * decodeNative
     */
    public native boolean decodeNative(VidData vidIn, IndexColorData colorOut);

    /**
     * Constructor
     */
    public Codec() {
	super();
	// Native init runs once per instance, right after the superclass constructor.
	init();
    }

    /**
     * initialize
     */
    protected boolean initialize(MediaFormat mf) {
	allowDropFrame(true);
	// Before any frame, in is null, so this builds a 320x240 format with a 256-entry colormap.
	reconfigure();
	return true;
    }

    /**
     * supports
     */
    public boolean supports(MediaFormat format) {
	return format.getCodec().equals("smc");
    }

    /**
     * finalize
     */
    public void finalize() throws Throwable {
	destroy();
    }
   

    /**
     * checkFormat
     */
    public boolean checkFormat(Data in) {
	int width = ((VidData)in).getWidth();
	int height = ((VidData)in).getHeight();

	// Check dimensions
	if (width == inWidth && height == inHeight && this.in != null) 
	    return true;

	// Unlike the size test, a null in forces this rebuild on the first frame even at 320x240;
	// pixel depth is not checked.
	inWidth = width;
	inHeight = height;
	this.in = (VideoFormat)((VidData)in).getFormat();
	reconfigure();
	inputFormat = (VidFormat) ((VidData)in).getFormat();
	return false;
    }
   
   /*
    * reconfigure
    */
    public void reconfigure() {
	// Reconfigure width and height
	if (this.in == null) {
	    // Frames are unpadded, one byte per pixel, so 320x240 gives 76800.
	    outputFormat = new IndexColorFormat(inWidth, inHeight, 
						inWidth * inHeight,
						1, 256, new byte[768]);
	} else {
	// populate the colormap
	    outputFormat = new IndexColorFormat(inWidth, inHeight,
						inWidth * inHeight, 
						1, 
						((IndexColorFormat)this.in).getColormapSize(),
						((IndexColorFormat)this.in).getColormap());
	}
    }


    /**
     * decode
     */
    public boolean decode(Data in, Data out) {
	VidData vidIn = (VidData) in;
	IndexColorData colorOut = (IndexColorData) out;

	VidFormat inFormat = (VidFormat) vidIn.getFormat();
	VidFormat outFormat = (VidFormat) colorOut.getFormat();
	// The length comes from the input format's dimensions, e.g. 176x144 gives 25344 bytes, and is
	// set before the native call.
	out.setLength(inFormat.getWidth() * inFormat.getHeight());
	boolean ret = decodeNative(vidIn, colorOut);

	return ret;
    }
   
    /**
     * getInputFormat
     */
    public Format getInputFormat() {
	return inputFormat;
    }  

    public void setInputFormat(Format f) {
	if (f instanceof VidFormat)
	    inputFormat = (VidFormat) ((VidFormat)f).clone();
    }  

    public Format getOutputFormat() {
	return outputFormat;
    }  

};
