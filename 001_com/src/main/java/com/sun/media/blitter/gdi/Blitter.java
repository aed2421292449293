/*
 * Wraps a native GDI blitter for drawing RGB frames onto a component. Constructing it runs
 * gdiInitialize, which fills in bitsPerPixel; the constructor then derives a byte depth, rejects
 * indexed-color displays and offers one RGB format with fixed masks. Each draw call passes the
 * frame's buffer and format fields straight to gdiDraw, and setBuffer does nothing. Of the methods
 * here, only close locks GDILock.
 */
package com.sun.media.blitter.gdi;

import com.sun.media.MediaPlayer;
import com.sun.media.VidData;
import com.sun.media.format.video.RGBFormat;
import com.sun.media.format.video.VidFormat;
import com.sun.media.util.JMFSecurity;

import java.awt.Component;
import java.awt.image.IndexColorModel;

public class Blitter implements com.sun.media.Blitter {

    protected Component component;
    protected VidFormat inFormat;
    protected VidData inData;

    /**
     * Static, so close calls from every instance are serialized on it.
     */
    protected static java.lang.Integer GDILock = new java.lang.Integer(1);

    protected int outWidth = -1, outHeight = -1;
    protected int blitter;
    /**
     * Red in the low byte, green next, blue third; setFormat demands these exact values.
     */
    protected int rMask = 0xFF, gMask = 0xFF00, bMask = 0xFF0000;
    protected int bitsPerPixel;
    protected int depth;
    protected VidFormat[] formatsSupported;
    protected VidFormat preferredFormat;
    protected boolean componentChanged = false;

    static {
	try {
            // Only UnsatisfiedLinkError is caught; a message is printed and the class still loads.
            JMFSecurity.loadLibrary("jmgdi");
	} catch (UnsatisfiedLinkError e) {
	    System.err.println("Couldn't find jmgdi.dll");
	}
    }

    private native boolean gdiInitialize();
    private native boolean gdiSetOutputSize(int w, int h);
    private native boolean gdiSetComponent(Component component);
    private native boolean gdiDraw(Object buffer, int bytesPerPixel, int depth, int w, int h, int strideBytes, int rMask, int gMask, int bMask);
    private native boolean gdiFree();

    public Blitter()  throws RuntimeException {
	if (!gdiInitialize()) {
	    throw new RuntimeException("Could not initialize GDI Blitter");
	}
	// Set up default settings
	// bitsPerPixel is set by gdiInitialize()
	if (bitsPerPixel ==15)     // treat 15-bit displays as 16-bit
	    bitsPerPixel = 16;
	depth = bitsPerPixel/8;

	formatsSupported = new VidFormat[1];
	if (MediaPlayer.defaultColorModel instanceof IndexColorModel) {
	    throw new RuntimeException("Cannot use GDI Blitter on 8 bit display");
	}
	formatsSupported[0] = new RGBFormat(0, 0, 0, 4,
					    rMask, gMask, bMask, depth);
	preferredFormat = formatsSupported[0];

    }

    public boolean setComponent(Component c) {
	component = c;
	componentChanged = true;
	gdiSetComponent(component);
	return true;
    }

    public boolean setBuffer(VidData vd) {
	return true;
    }

    public boolean setOutputSize(int w, int h) {
	// Zero or negative sizes are rejected without changing the stored size or the native side.
	if (w > 0 && h > 0) {
	    outWidth = w;
	    outHeight = h;
	    gdiSetOutputSize(outWidth, outHeight);
	    return true;
	}
	return false;
    }

    public VidFormat[] getFormats() { return formatsSupported; }
    public VidFormat getPreferredFormat() { return preferredFormat; }

    /**
     * Accepts only RGB formats whose depth and all three masks equal the preferred format's.
     */
    public boolean setFormat(VidFormat aFormat) {
	if(!(aFormat instanceof RGBFormat))
	    return false;
	if(((RGBFormat)aFormat).getDepth() != depth)
	    return false;
	if(((RGBFormat)aFormat).getRedMask() != rMask)
	    return false;
	if(((RGBFormat)aFormat).getGreenMask() != gMask)
	    return false;
	if(((RGBFormat)aFormat).getBlueMask() != bMask)
	    return false;
	return true;
    }

    public boolean draw(VidData vd, int x, int y) {
	if (!(vd.getFormat() instanceof RGBFormat)) {
	    return false;
	}

	Object buf = vd.getBuffer();
	RGBFormat fmt = (RGBFormat)vd.getFormat();
	// This local shadows the field: the frame's own depth and masks go to native code, x and y are
	// not passed, and true is returned whatever gdiDraw reports.
	int depth = fmt.getDepth();

	gdiDraw(buf, fmt.getArrayElSize(), depth, fmt.getWidth(), fmt.getHeight(), fmt.getStrideX(),
		fmt.getRedMask(), fmt.getGreenMask(), fmt.getBlueMask());
	return true;
    }

    public void close() {
	synchronized (GDILock) {
	    gdiFree();
	}
    }

    public void finalize() {
	close();
    }
}
