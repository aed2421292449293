/*
 * Converts YUV video frames to pseudo-color frames through native routines, using a palette copied
 * from the screen's color model. Call initialize first to build the palette and native state.
 * After that, convert hands matching data objects to native code. Both methods are synchronized,
 * so a conversion cannot overlap a re-initialization.
 */
package com.sun.media.renderer.video;

import com.sun.media.VidData;
import com.sun.media.format.video.IndexColorFormat;
import com.sun.media.format.video.VidFormat;
import com.sun.media.format.video.YUVFormat;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

/**
 * Color converter from YUV to pseudo-color, implemented in native code.
 */
public class YUVToPseudo implements ColorConverter {

    private int converter;

    private byte colormap[];
    private int colormapSize;

    private native boolean initConverter(Component c);
    private native boolean convertYUVToPseudo(YUVData src,
					      IndexColorData dest);
    private native void freeConverter();

    public YUVToPseudo() {
    }

    public synchronized boolean initialize(IndexColorFormat f,
					   Component comp) {
	ColorModel displaycolormodel
			= Toolkit.getDefaultToolkit().getColorModel();

	// The palette is built only when the screen is indexed. Otherwise colormap stays null and
	// colormapSize stays zero.
	if (displaycolormodel instanceof IndexColorModel) {
	    IndexColorModel icm =(IndexColorModel) displaycolormodel;
	    colormapSize = icm.getMapSize();
	    byte reds[] = new byte[256];
	    byte greens[] = new byte[256];
	    byte blues[] = new byte[256];

	    icm.getReds(reds);
	    icm.getGreens(greens);
	    icm.getBlues(blues);
	    colormap = new byte[768];
	    // Each entry is packed as three bytes in red, green, blue order, so entry 5 fills bytes
	    // 15, 16 and 17.
	    for (int i = 0; i < colormapSize; i++) {
		colormap[i * 3 + 0] = reds[i];
		colormap[i * 3 + 1] = greens[i];
		colormap[i * 3 + 2] = blues[i];
	    }
	}

	initConverter(comp);
	// Returns true whatever the screen model or the native setup did.
	return true;
    }

    /**
     * Frees the native state when the object is collected.
     */
    public void finalize() {
	freeConverter();
    }

    public boolean canConvert(VidFormat in, VidFormat out) {

	if ((in instanceof YUVFormat) &&
		(out instanceof IndexColorFormat))
	    return true;

	return false;
    }

    public synchronized boolean convert(VidData in, VidData out) {

	// Only the YUVData to IndexColorData pairing reaches native code. Any other pairing logs a
	// message and returns false.
	if ((in instanceof YUVData) && (out instanceof IndexColorData))
	    return convertYUVToPseudo((YUVData)in, (IndexColorData)out);
	else
	    System.err.println("Unsupported conversion");

	return false;
    }
}
