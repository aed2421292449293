/*
 * Decodes JPEG frames into YUV data through the native jmjpeg library. The frame type, size and q
 * come from an RTP JPEG header when one is present, and from a native JFIF peek otherwise.
 * checkFormat feeds these into reconfigure, which sets the output size, strides and chroma
 * decimation. initialize reads the screen's colour masks, builds the formats and starts the native
 * decoder, which finalize releases. setScale clamps a requested scale and maps it to a native
 * scale code.
 */
package com.sun.media.codec.video.jpeg;

import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.MediaFormat;
import com.sun.media.MediaFrameCodec;
import com.sun.media.VidData;
import com.sun.media.format.video.VidFormat;
import com.sun.media.format.video.VideoFormat;
import com.sun.media.format.video.YUVFormat;
import com.sun.media.protocol.streaming.RTPHeader;
import com.sun.media.renderer.video.YUVData;
import com.sun.media.util.JMFSecurity;

import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

public class Codec extends MediaFrameCodec {

    protected final float MIN_SCALE = 0.25f;
    protected final float MAX_SCALE = 2.0f;
    
    /**
     * These values are compared against type, which holds the RTP type byte or -1 when no RTP
     * header has been seen.
     */
    final static public int DecimateUnknown = -1;
    final static public int Decimate422 = 0;
    final static public int Decimate411 = 1;
    final static public int Decimate444 = 2;
    
    private static final int INIT_BUFSIZ = 308000;

    private float currentScale = 1.0f;
    private int jpegScale;
    private int inWidth  = 320;
    private int inHeight = 240;
    private int codec;
    private int type = -1;
    // RTP JPEG Header field
    private int q;

    // flags
    private int useMask;  // false for default toolkit colormap

    // output masks (i.e. for textures)
    private int rMask;
    private int gMask;
    private int bMask;

    private YUVFormat  outputFormat;
    private VidFormat  inputFormat;


    static {
	try {
	    JMFSecurity.loadLibrary("jmjpeg");
	} catch (UnsatisfiedLinkError e) {
	    System.err.println("Error loading native library jmjpeg:" + e);
	}
    }

    native boolean initJPEGCodec();
    native boolean freeJPEGCodec();
    native boolean peekJFIF(VidData in);
    native boolean decodeJPEG(VidData in, YUVData out, int cbpp);

    protected boolean initialize(MediaFormat outFormat) {
	allowDropFrame(true);
      	// The masks are copied, and useMask set to 1, only when the toolkit colour model is a
      	// DirectColorModel; otherwise they stay zero.
      	ColorModel cm = Toolkit.getDefaultToolkit().getColorModel();
	if (cm instanceof DirectColorModel) {
	    DirectColorModel dcm = (DirectColorModel)cm;
	    rMask = dcm.getRedMask();
	    gMask = dcm.getGreenMask();
	    bMask = dcm.getBlueMask();
	    useMask = 1;
	}
	reconfigure();
	initJPEGCodec();		// set up the native JPEG decoder
	return true;
    }

    public void finalize() throws Throwable {
	freeJPEGCodec();
    }

    public boolean supports(MediaFormat in) {
	return in.getCodec().equals("jpeg");
    }


   /*
    * RTP JPEG header consists of main header plus optional headers:
    *   [main header][Quantization Table][Restart Marker Header]
    */
    public boolean checkFormat(Data in) {

        VidData      indat;
        int w, h;               // frame dimensions, width & height
	boolean change = false;    // did type of data change

        indat = (VidData) in;

	// Peek at RTP header get type & frame size
        // Restart markers and quantization tables are not handled

	if(((VidData)in).getHeader() instanceof RTPHeader) {

	    RTPHeader rtphdr = (RTPHeader)((VidData)in).getHeader();
	    int fl[] = rtphdr.getFlags();
	    // We are after the RTP header!
	    long flag = ((long)(fl[0] & 0x0ffffffffL) << 32) |
		 (fl[1] & 0x0ffffffffL);
	    // Bits 24-31 hold the type, 16-23 hold q, 8-15 hold the width/8 and 0-7 hold the height/8:
	    // width byte 40 and height byte 30 give 320x240.
	    int thisType = (int)((flag >> (24)) & 0xff);
	    w = (int)(( (flag >>> (8)) & 0xff) << 3);
	    h = (int)((flag & 0xff) << 3);
	    q = (int)((flag >> 16) & 0xff);

	    if(thisType != type) {
		type = thisType;
		change = true;
	    }
	    VidFormat in_fmt = (VidFormat)((VideoFormat)indat.getFormat());
	    in_fmt.setWidth(w);
	    in_fmt.setHeight(h);
	} 

	// JFIF HEADER
	if(type == -1)
	    if(peekJFIF(indat)) 
		change = true;
	// With no RTP type seen, a true JFIF peek is treated as a change. The size is then read from
	// the frame, and any change rebuilds the formats and returns false.
	w = ((VidData)in).getWidth();
	h = ((VidData)in).getHeight();
	if(w != inWidth || h != inHeight || change) {
	    inWidth = w;
	    inHeight = h;
	    reconfigure();
	    return false;
	}
	return true;
    }

    private void reconfigure() {

	int ww, hh;

	// Set stride values	
	switch(type) {
	// A stride that is not already a multiple is rounded up. For 4:2:2 at 100x100: width 100%16=4
	// gives ((100+16)/16)*16=112, and height gives ((100+8)/8)*8=104.
	case Decimate422:
	    if(inWidth%16 == 0)
		ww = inWidth;
	    else
		ww = ((inWidth+16)/16)*16;
	    if(inHeight%8 == 0)
		hh = inHeight;
	    else
		hh = ((inHeight+8)/8)*8;
	   break;
	case Decimate411:
	    if(inWidth%16 == 0)
		ww = inWidth;
	    else
		ww = ((inWidth+16)/16)*16;
	    if(inHeight%16 == 0)
		hh = inHeight;
	    else
		hh = ((inHeight+16)/16)*16;
	    break;
	default:
	    if(inWidth%8 == 0)
		ww = inWidth;
	    else
		ww = ((inWidth+8)/8)*8;
	    if(inHeight%8 == 0)
		hh = inHeight;
	    else
		hh = ((inHeight+8)/8)*8;
	    break;
	}

	// Three bytes per strided pixel: a default-type 320x240 frame gives 320*240*3=230400.
	int size = ww * hh * 3;

	outputFormat = new YUVFormat(inWidth,
				     inHeight,
				     size,
				     1, 
				     YUV_decim());
	outputFormat.setStrideX(ww);
	outputFormat.setStrideY(hh);

	inputFormat = new VidFormat(inWidth, inHeight, inWidth*inHeight,
	    1);
    }


    private int YUV_decim() {
	int n;

	switch (type) {
	    // -1 and unknown types fall back to the 4:1:1 code 1, 4:2:2 gives 2 and 4:4:4 gives 4.
	    case -1:		// assume 4:1:1 unless we know otherwise
	    case Decimate411:
		n = 1;
		break;
	    case Decimate422:
		n = 2;
		break;
	    case Decimate444:
		n = 4;
		break;
	    default:
		n = 1;
		break;
	}
	return n;
    }
    /*
     * Perform decode.
     */
    public boolean decode(Data in, Data out) {
	VidData inVD = (VidData)in;
	YUVData outYD = (YUVData)out;
	// A byte[] output buffer is decoded at 1 byte per pixel, and any other buffer at 4.
	int bpp = (outYD.getBuffer() instanceof byte[] ?
	    1 : 4);
	return(decodeJPEG(inVD, outYD, bpp));
    }

    public Format getInputFormat() {
	return inputFormat;
    }


    public Format getOutputFormat() {
	return outputFormat;
    }

   
    public float getMinScale() {
	return MIN_SCALE;
    }

    public float getMaxScale() {
	return MAX_SCALE;
    }
    public float getScale() {
	return currentScale;
    }
    /**
     * Out-of-range requests are clamped first, so 3.0 becomes 2.0 and sets jpegScale to -1.
     */
    public synchronized float setScale(float f) {
	if (f > MAX_SCALE)
	    f = MAX_SCALE;
	if (f < MIN_SCALE)
	    f = MIN_SCALE;
	currentScale = setJPEGScale(f);
	return currentScale;
    }
   
    public float setJPEGScale(float f) {

	// Only these four exact values are honoured. Any other value, such as 0.75, resets jpegScale
	// to 0 and reports a scale of 1.0.
	if((f != 0.25f && f != 0.5f && f!= 1.0f && f != 2.0f)) {
	    jpegScale = 0;
	    return 1.0f;
	}

	if(f == 0.25f)
	    jpegScale = 2;
	else if(f == 0.5f)
	    jpegScale = 1;
	else if(f == 1.0f)
	    jpegScale = 0;
	else
	    jpegScale = -1;
	return f;
    }


    public void setInputFormat(Format fmtin) {
	if(fmtin instanceof VidFormat)
	    inputFormat = (VidFormat)((VidFormat)fmtin).clone();
    }
}
