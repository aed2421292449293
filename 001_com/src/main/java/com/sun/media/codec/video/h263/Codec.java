/*
 * Decodes H.263 video into YUV pictures through a native library and accepts either whole frames
 * or RTP packets. checkFormat reads the picture size from the picture header. When that size
 * differs from the current one, it closes and reopens the native decoder and rebuilds both
 * formats. decode gets an output buffer, handles end-of-media and flush requests, and sends the
 * input to decodeFrame or decodePacket depending on whether an RTP header is present. It then
 * passes the result on through decodeUpdate. Native setup and teardown in initialize and
 * checkFormat hold the class-wide mon lock.
 */
package com.sun.media.codec.video.h263;

import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.MediaCodec;
import com.sun.media.MediaFormat;
import com.sun.media.VidData;
import com.sun.media.format.video.VidFormat;
import com.sun.media.format.video.YUVFormat;
import com.sun.media.protocol.streaming.RTPHeader;
import com.sun.media.renderer.video.YUVData;
import com.sun.media.util.JMFSecurity;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class Codec extends MediaCodec {
    
    // img sizes
    final int CIFW = 352;
    final int CIFH = 288;
    final int QCIFW = 176;
    final int QCIFH = 144;

    // indexed by the 3-bit source format field of the picture header
    final int[] widths = { 0, 128, 176, 352, 704, 1408, 0, 0 };
    final int[] heights = { 0, 96, 144, 288, 576, 1152, 0, 0 };
    
    /**
     * Shared by every instance, so initDecoder and closeDecoder calls made inside initialize and
     * checkFormat run one at a time across all codec objects.
     */
    static Object mon = new Object();
    
    private final boolean DEBUG = false;
    int n, nframes;
    boolean lastFrameDropped = false;
    boolean flushing = false;
    long lastTimestamp;
    byte [] prevBuf = new byte[0];
    
    private Format inputFormat;
    private Format outputFormat;
    
    private int width = 352;
    private int height = 288;
    
    /**
     * Buffer size given to every input format, whatever the picture dimensions.
     */
    private final int MAX_BUFFER_SIZE = 49512;
    
    private int PBFrameCap = 1;
    private int decoder, pictureDesc, Picture, bsStart, nextGOB;
    
    FileOutputStream IN;

    private int pendingFrame;
    
    static {
	try {
	    JMFSecurity.loadLibrary("jmh263");
	    // Class-level native setup runs once, right after the library loads; if loading fails,
	    // neither happens and only a message is printed.
	    clinitDecoder();
	} catch (UnsatisfiedLinkError e) {
	    System.out.println("Could not load the library jmh263: "+e);
	}
    }
    
    private native boolean initDecoder();
    private static native boolean clinitDecoder();

    private native boolean decodeFrame(VidData in, Data out);
    
    private native boolean decodePacket(Data frame, int[] flags, Data out, 
					int marker);
    private native boolean closeDecoder(int decoder);
    
    public boolean initialize(MediaFormat fmt) {
 	inputFormat = new VidFormat(width, height, MAX_BUFFER_SIZE, 1); 
	outputFormat = new YUVFormat(CIFW, CIFH, CIFW * CIFH * 3, 1, 1);
	boolean b = false ;
	synchronized (mon) {
	    b = initDecoder();
	}
	return b;
    }
    
    public boolean supports(MediaFormat fmt) {
	return (fmt.getCodec().equals("h263"));
    }
    
    public boolean checkFormat(Data in) {
	
	VidFormat inFormat = (VidFormat)((VidData)in).getFormat();
	boolean b = true;
	
	if ( ((VidData)in).getHeader() != null) {

	    // Read the picture size from the picture header
	    byte[] buf = (byte[])in.getBuffer();
	    // Only a header with two zero bytes and a third byte whose top six bits are 100000 is
	    // read; the size code is bits 2 to 4 of the fifth byte, e.g. 0x08 gives key 2, 176 by 144,
	    // while codes 0, 6 and 7 leave the format untouched.
	    if ( buf != null && buf.length > 4 &&
		 buf[0] == 0 && 
		 buf[1] == 0 &&
		 ((buf[2] & 0xfc) == 0x80) ) {
		int key = (buf[4] >> 2) & 7;
		if (widths[key] > 0 && heights[key] > 0) {
		    inFormat.setWidth(widths[key]);
		    inFormat.setHeight(heights[key]);
		}
	    }
	}
	
	// Unchanged dimensions need no decoder rebuild.
	if (inFormat.getWidth() == width && inFormat.getHeight() == height)
	    return true;
	
	// Any open native decoder is closed before a new one is made for the new size, and false is
	// returned so the caller learns the formats changed.
	synchronized (mon) {
	    if (decoder != 0 ) {
		closeDecoder(decoder);
	    }
	    width = inFormat.getWidth();
	    height = inFormat.getHeight();
	    
	    b = initDecoder();
	    inputFormat = new VidFormat(width, height, MAX_BUFFER_SIZE, 1);
	    outputFormat = new YUVFormat(width, height, width * height * 3, 1, 1);
	    b = false;
	}
	return b;
    }
    
    public boolean decode(Data in) {
      
      // A length of -1 marks end of media; it is forwarded as an output buffer with length -1 and
      // the same timing, without decoding.
      if ( in.getLength() == -1 ) {
	  Data out = getOutputBuffer(getOutputFormat());
	  out.setPresentationTime(in.getPresentationTime());
	  out.setDuration(in.getDuration());
	  out.setLength(-1);
	  decodeUpdate(out);
	  return true;
      }
      
      Data out = getOutputBuffer(getOutputFormat());
      out.setPresentationTime(in.getPresentationTime());
      out.setDuration(in.getDuration());
      // The full picture size is assumed up front, e.g. 352 by 288 gives 304128, and it is reset
      // to 0 if decoding fails.
      out.setLength((width * height) * 3);
      
      // After flush(), the next input is dropped and reported through decodeFailureUpdate, and
      // normal decoding resumes on the following call.
      if (flushing) {
	// Reset flush
	decodeFailureUpdate(out);
	flushing = false;
	return true;
      }
      
      // Output is marked discardable unless lastFrameDropped is set.
      if (lastFrameDropped) {
	out.setDiscard(false);
	lastFrameDropped = false;
      } else
	out.setDiscard(true);
      
      RTPHeader h = (RTPHeader)((VidData)in).getHeader();
      
      boolean b = false;
      if (h == null) {
	  // Append an end-of-frame marker after the data
	  int l = in.getLength();
	  byte indata[] = (byte[])in.getBuffer();
	  // Three spare bytes past the data are needed for the end marker; e.g. length 100 in a
	  // 103-byte buffer just fits, while a null buffer or out-of-range length yields an empty
	  // output.
	  if (indata == null || l < 0 || l > indata.length - 3) {
	      out.setLength(0);
	      decodeUpdate(out);
	      return false;
	  }
	  indata[l] = 0;
	  indata[l+1] = 0;
	  indata[l+2] = (byte)(0xfc);
	  in.setLength(l+3);
 	  b = decodeFrame((VidData)in, out);
      } else {
	  int mark = h.getSync(); // If 1 we have the last packet.
	  // Each packet goes to the native decoder with its RTP flags, and the sync value tells it
	  // whether this packet ends the frame.
	  b = decodePacket(in, h.getFlags(), out, h.getSync());
      }
      
      if (b) {
	YUVData pic = (YUVData)out;
	pic.nBlocks = 0;
	pic.blocks[0] = 0;
	pic.blocks[1] = 0;
	pic.blocks[1] = 0;
	pic.blocks[1] = width;
	pic.blocks[1] = height;
	decodeUpdate(out);
	// Presentation time of the last input that decoded successfully.
	lastTimestamp = in.getPresentationTime();
      } else {
	// A failed decode still hands an output buffer, with length 0, to decodeUpdate.
	out.setLength(0);
	decodeUpdate(out);
      }
      
      return b;
    }
    
    private void savePic(byte[] buf, int m, int lines) {

      try {
	FileOutputStream f = new FileOutputStream("/tmp/frame"+nframes++ +".pgm");
	PrintStream p = new PrintStream(f);
	p.print("P5\n"+m+" "+ lines + " 255 \n");
	f.write(buf,0,m*lines);

      } catch (Exception e) {
	System.out.println("Frame not saved: "+e);
      }
    }

     private void saveInput(byte[] buf, int m) {

      try {
	if (IN == null)
	  IN = new FileOutputStream("/tmp/input");
	IN.write(buf,0,m);
	IN.flush();

      } catch (Exception e) {
	System.out.println("Frame not saved: "+e);
      }
    }


    public Format getInputFormat() {
	return inputFormat;
    }

    public Format getOutputFormat() {
	return outputFormat;
    }

    public void setInputFormat(Format temp) {
        if (temp instanceof VidFormat) {
          inputFormat = (VidFormat) ((VidFormat) temp).clone();
        }
    }    

    /**
     * Releases the native decoder referenced by decoder when the object is collected.
     */
    public void finalize() {
	closeDecoder(decoder);
    }

    /**
     * Only sets a flag; the next decode call acts on it.
     */
    public void flush() {
      flushing = true;
     }
}
