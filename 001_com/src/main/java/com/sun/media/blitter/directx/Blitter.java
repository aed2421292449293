/*
 * Wraps a native DirectDraw blitter that puts video frames on a Java component. The static block
 * loads the native libraries once, and the constructor throws unless both loaded and native
 * initialization succeeds. The constructor offers one format, 8-bit indexed or 32-bit RGB
 * depending on the player's default color model. Native calls after construction are serialized on
 * the shared DXLock object across all instances. Call setComponent before draw, since draw refuses
 * without a component; close releases native resources and also runs from finalize.
 */
package com.sun.media.blitter.directx;

import com.sun.media.MediaPlayer;
import com.sun.media.VidData;
import com.sun.media.format.video.IndexColorFormat;
import com.sun.media.format.video.RGBFormat;
import com.sun.media.format.video.VidFormat;
import com.sun.media.util.JMFSecurity;

import java.awt.Component;
import java.awt.image.IndexColorModel;

/**
 * DirectX blitter to be able to blit to the screen
 */
/* Note: All render methods in this class are synchronized on the single
 * DXLock Integer object. */
public class Blitter implements com.sun.media.Blitter {
    /**
     * Shared monitor for native calls; the static block creates it even when library loading
     * fails.
     */
    static Integer DXLock = null;
    static boolean ddAvailable = false;
    protected int blitter; // To hold the blitter's class pointer
    protected Component component; //keep a handle to the component

    protected Object buffer;
    private int colormapSize;
    private byte []colors;

    private int blitterAvailable;

    public int bitsPerPixel;
    public int rMask,gMask,bMask;

    private int offsetX;
    private int offsetY;
    protected VidFormat[] formatsSupported;
    protected VidFormat preferredFormat;

    protected VidData inData;
    protected VidFormat inFormat;



    static {
	try {
	    JMFSecurity.loadLibrary("ddraw");
	    JMFSecurity.loadLibrary("jmdx");
	    // Reached only when both libraries load; any Exception or Error, such as
	    // UnsatisfiedLinkError, leaves the flag false so the constructor throws.
	    ddAvailable = true; // If we got here, then we have a successful lib
	} catch(Exception e) {   // We failed
	} catch(Error e) {
	}
	DXLock = new Integer(1);
    }

    native boolean dxInitialize();
    native boolean dxSetComponent(Component component);
    native boolean dxSetInputSize(int w, int h, int stride);
    native boolean dxSetOutputSize(int w, int h);
    native boolean dxDraw(Object component);
    native boolean dxFree();

    public Blitter() {
	if (!ddAvailable) {
	    throw new RuntimeException("Direct Draw not available");
	}
	// Set up default settings
	if (MediaPlayer.defaultColorModel instanceof IndexColorModel)
	    bitsPerPixel = 8;
	else
	    bitsPerPixel = 32;

	if (ddAvailable)
	    blitterAvailable = 1;
	else
	    blitterAvailable = 0;

	//Now get Direct Draw setup
	if(!dxInitialize()) {
	    throw new RuntimeException("Could not initialize Direct Draw");
	}

	// The depth passed is bitsPerPixel/8, so 4 bytes for a 32-bit display.
	formatsSupported = new VidFormat[1];
	if(bitsPerPixel != 8)
	    formatsSupported[0] = new RGBFormat(0, 0, 0, 4,
					    rMask, gMask, bMask, bitsPerPixel/8);
	else
	    formatsSupported[0] = new IndexColorFormat(0, 0, 0, 1,
						       256, null);
	preferredFormat = formatsSupported[0];
    }

    public boolean setComponent(Component c) {
	synchronized (DXLock) {
	    component = c;
	    dxSetComponent(component);
	}
	return true;
    }

    public boolean setBuffer(VidData vd) {
	// Compared by identity: only a different VidData object refreshes buffer and format and
	// resizes the native input, and the result is dxSetInputSize's answer.
	if (inData != vd) {
	    inData = vd;
	    buffer = vd.getBuffer();
	    inFormat = (VidFormat)vd.getFormat();
	    synchronized (DXLock) {
		return dxSetInputSize(inFormat.getWidth(), inFormat.getHeight(),
				      inFormat.getStrideX());
	    }
	}
	return true;
    }

    public boolean setOutputSize(int w, int h) {
	synchronized (DXLock) {
	    return dxSetOutputSize(w, h);
	}
    }

    public VidFormat[] getFormats() { return formatsSupported; }
    public VidFormat getPreferredFormat() { return preferredFormat; }

    public boolean setFormat(VidFormat aFormat) {
	boolean ret = false;
	// The test follows the kind chosen in the constructor: RGB needs equal masks and depth;
	// indexed is accepted only with colormap size 0, so a 256-entry colormap is rejected.
	if(preferredFormat instanceof RGBFormat) {
	    if(!(aFormat instanceof RGBFormat)) {
		return false;
	    } else {
		RGBFormat prefFormat = (RGBFormat)preferredFormat;
		RGBFormat testFormat = (RGBFormat)aFormat;
		ret = (
		    (prefFormat.getRedMask() == testFormat.getRedMask()) &&
		    (prefFormat.getGreenMask() == testFormat.getGreenMask()) &&
		    (prefFormat.getBlueMask() == testFormat.getBlueMask()) &&
		    (prefFormat.getDepth() == testFormat.getDepth()));
	    }
	} else {
	    if(!(aFormat instanceof IndexColorFormat))
		return false;
	    else {
		if(((IndexColorFormat)aFormat).getColormapSize() == 0)
		    ret = true;
		else
		    ret = false;
	    } // end else
	} // end else

	// A rejected format leaves the previously accepted inFormat untouched.
	if(ret) {
	    // remember the accepted format
	    inFormat = aFormat;
	}
	return ret;
    }

    public boolean draw(VidData vd, int x, int y) {
	// With no component, nothing is drawn and the offsets keep their old values.
	if(component == null)
	    return false;
	offsetX = x;
	offsetY = y;
	// The setBuffer result is ignored; the returned value comes from dxDraw alone.
	setBuffer(vd);
	synchronized (DXLock) {
	    return dxDraw(component);
	}
    }

    public void close() {
	// Takes the same lock as drawing, so freeing cannot overlap a draw on another thread.
	synchronized (DXLock) {
	    dxFree();       // Free up the DirectX stuff
	}
    }

    public void finalize() {
	close();
    }
}
