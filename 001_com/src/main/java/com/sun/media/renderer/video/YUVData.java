package com.sun.media.renderer.video;

import com.sun.media.Format;
import com.sun.media.VidData;
import com.sun.media.format.video.VidFormat;
import com.sun.media.format.video.YUVFormat;

/**
 * Implement the VidData class for YUV videos.
 */
public class YUVData extends VidData {

    public int blocks[];

    /**
     * Number of blocks in the YUV data.
     */
    public int nBlocks;

    int fullUpdate;

    public YUVData(Format d) {
	YUVFormat f = (YUVFormat) d;

	format = (VidFormat) f.clone();
	allocateBuffer();

	// Sized at 5/64 of the pixel count, e.g. 320x240 gives 76800 * 5 / 64 = 6000 entries.
	blocks = new int[f.getWidth() * f.getHeight() * 5 / 64];
	nBlocks = 0;
	fullUpdate = 0;
    }

}
