/*
 * Decodes H.261 video frames into YUV pictures through a native library loaded once per class.
 * initialize sets CIF-sized input and output formats and starts the native codec. checkFormat
 * inspects each frame's first bytes, and when the picture size switches between CIF and QCIF,
 * resize rebuilds both formats and raises sizeChanged. decode takes the H.261 flags and sync bit
 * from an RTP header, or, when there is none, from findStartCode scanning the raw bytes. It then
 * passes the buffer to the native decoder. The fields h261Flags, syncBit and skipBytes carry that
 * per-frame state from Java into the native call.
 */
package com.sun.media.codec.video.h261;

import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.MediaFormat;
import com.sun.media.MediaFrameCodec;
import com.sun.media.VidData;
import com.sun.media.format.video.VidFormat;
import com.sun.media.format.video.YUVFormat;
import com.sun.media.protocol.streaming.RTPHeader;
import com.sun.media.renderer.video.YUVData;
import com.sun.media.util.JMFSecurity;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class Codec extends MediaFrameCodec {
    final int CIFW = 352;
    final int CIFH = 288;
    final int QCIFW = 176;
    final int QCIFH = 144;
    final int H261_CIF = 1;
    /**
     * Size code 0 is QCIF and H261_CIF is 1; checkFormat compares both against bit 3 of the fourth
     * frame byte.
     */
    int H261_QCIF = 0;

    // To determine whether a frame is QCIF or CIF
    int currentCIFSize = H261_CIF;
    int h261Flags;
    int syncBit;

    int sizeChanged; // set when the frame size has changed
    int width, height;

    int codec;

    protected final boolean DEBUG = false;
    private VidFormat inputFormat;
    private YUVFormat outputFormat;

    /**
     * skipBytes counts the leading bytes before the start code found by findStartCode and is zero
     * for RTP input; nframes numbers the files written by savePic.
     */
    int skipBytes, nframes;

    static {
	// A failed load is only reported, so the class still loads and the native methods throw when
	// first called.
	try {
	    JMFSecurity.loadLibrary("jmh261");
	} catch (UnsatisfiedLinkError e) {
	    System.err.println("Error loading native library jmh261:" + e);
	}
    }

    private native boolean initH261Codec();

    private native boolean freeH261Codec();

    private native boolean decodeH261(VidData input, YUVData output);

    protected boolean initialize(MediaFormat fmt) {
	inputFormat = new VidFormat(CIFW, CIFH, CIFW * CIFH, H261_CIF);
	outputFormat = new YUVFormat(CIFW, CIFH, CIFW * CIFH * 3, H261_CIF, 1);
	// Initialize the codec
	initH261Codec();
	return true;
    }

    public boolean supports(MediaFormat fmt) {
	return fmt.getCodec().equals("h261");
    }

    
    public void finalize() throws Throwable {
	freeH261Codec();
    }

    public boolean checkFormat(Data input) {

	VidData buffer = (VidData) input;

	Object iobuf = null;
	byte data[];

	if (input.getBuffer() instanceof byte[]) {
	    // Determine the size of the frame
	    data = (byte[]) buffer.getBuffer();
	} else
	    return false;
	if (input.getBuffer() != null) {
	    // A frame starting with bytes 0 and 1 and a third byte whose high nibble is zero carries
	    // its size in bit 3 of the fourth byte; e.g. 0x08 gives 1 (CIF) and 0x00 gives 0 (QCIF).
	    if (data[0] == 0 && data[1] == 1 && ((data[2] & 0xf0) == 0)) {

		int temp = (data[3] & 0x08) >>> 3;

        if (temp != currentCIFSize) {
		    // change the formats
		    currentCIFSize = temp;
		    resize();
		    // Returning false reports that the input and output formats were just replaced for the
		    // new size.
		    return false;
		}
	    }
	    return true;
	}
	VidData vi = (VidData) input;

	// Get the size required by this frame.
	int width = vi.getWidth();
	int height = vi.getHeight();

	if ( this.width != width || this.height != height ) {

	    this.width = width;
	    this.height = height;

	    outputFormat = new YUVFormat(width, height, width * height * 3,
					 H261_CIF, 1);
	    inputFormat = new VidFormat(width, height, width * height,
					H261_CIF);
	    if (width > QCIFW)
		currentCIFSize = H261_CIF;
	    else
		currentCIFSize = H261_QCIF;
	    return false;
	}
    return true;    
    }

    // resize the codec
    private void resize() {
	if (currentCIFSize == H261_CIF) {
	    width = CIFW;
	    height = CIFH;
	} else {
	    width = QCIFW;
	    height = QCIFH;
	}

	// Cleared again at the end of every decode call, so it marks only the frame decoded right
	// after a resize.
	this.sizeChanged = 1;

	outputFormat = new YUVFormat(width, height, width * height * 3,
				     H261_CIF, 1);
	inputFormat = new VidFormat(width, height, width * height, H261_CIF);
    }

    // Fills the H261 flags from the raw stream when no RTP header is present.
    public void findStartCode(Data data) {
	int i, l;
	byte[] indata = (byte[]) data.getBuffer();

	// Find the first start code zeros
	for (i = 1; indata[i] == 0; i++)
	    ;
	// With input 00 00 01 the loop stops at i = 2, giving skipBytes = 1.
	skipBytes = i - 1;

	// Now we compute GOB and MB adress
	if (indata[i] != 1) {

	    // The byte after the zeros is not 1, so one byte fewer is skipped and the position of its
	    // highest set bit is stored in bits 29 to 31; e.g. 0x40 stores 2 and 0x80 stores 1.
	    skipBytes--;
	    if ((indata[i] & 0x80) != 0)
		h261Flags |= 1 << 29;
	    else if ((indata[i] & 0x40) != 0)
		h261Flags |= 0x2 << 29;
	    else if ((indata[i] & 0x20) != 0)
		h261Flags |= 0x3 << 29;
	    else if ((indata[i] & 0x10) != 0)
		h261Flags |= 0x4 << 29;
	    else if ((indata[i] & 0x08) != 0)
		h261Flags |= 0x5 << 29;
	    else if ((indata[i] & 0x04) != 0)
		h261Flags |= 0x6 << 29;
	    else if ((indata[i] & 0x02) != 0)
		h261Flags |= 0x7 << 29;

	}

	// Walks back over trailing zero bytes, leaving l at the index of the last non-zero byte.
	for (l = data.getLength() - 1; indata[l] == 0; l--)
	    ;

	// When that byte is at index 1, the length becomes 0 and no trailing-bit field is recorded.
	if (l == 1) {
	    data.setLength(l - 1);
	    return;
	}

	// Compute the trailing bit count from the last non-zero byte
	switch (indata[l] & 0xff) {
	case 0x80:
	    h261Flags |= 0x7 << 26;
	    break;
	case 0x40:
	    h261Flags |= 0x6 << 26;
	    break;
	case 0x20:
	    h261Flags |= 0x5 << 26;
	    break;
	case 0x10:
	    h261Flags |= 0x4 << 26;
	    break;
	case 0x08:
	    h261Flags |= 0x3 << 26;
	    break;
	case 0x04:
	    h261Flags |= 0x2 << 26;
	    break;
	case 0x02:
	    h261Flags |= 0x1 << 26;
	    break;
	}
	// Keeps only the bytes before index l - 1 as the length seen by the native decoder.
	data.setLength(l - 1);
    }

    private void savePic(byte[] buf, int m, int lines) {

	try {
	    FileOutputStream f = new FileOutputStream("/tmp/frame" + nframes++
						      + ".pgm");
	    PrintStream p = new PrintStream(f);
	    p.print("P5\n" + m + " " + lines + " 255 \n");
	    f.write(buf, 0, m * lines);

	} catch (Exception e) {
	    System.out.println("Frame not saved: " + e);
	}
    }

    public boolean decode(Data in, Data out) {

	RTPHeader h = (RTPHeader) ((VidData) in).getHeader();

	// RTP input carries the flags and sync bit in its header, so no scanning is needed and no
	// bytes are skipped.
	if (h != null) {

	    h261Flags = (int) h.getFlags()[0];
	    syncBit = (int) h.getSync();
	    skipBytes = 0;

	} else {
	    // Try to find the start code and assume we are never called
	    // without the sync bit set
	    h261Flags = 0x01000000;
	    syncBit = 1;
	    findStartCode(in);
	}

	boolean done = decodeH261((VidData) in, (YUVData) out);

	// A frame is complete only when the sync bit is set.
	done = done && (syncBit == 1) ? true : false ;
	sizeChanged = 0;

	// Output length 1 marks a finished frame; otherwise the output length is left as it was.
	if ( done ) out.setLength(1);

	return done;
    }

    public Format getInputFormat() {
	return inputFormat;
    }

    public Format getOutputFormat() {
	return outputFormat;
    }

    public void setInputFormat(Format temp) {
	if (temp instanceof VidFormat) {
	  // Formats of any other type are ignored and the current input format is kept.
	  inputFormat = (VidFormat) ((VidFormat) temp).clone();	
	}
    }
}
