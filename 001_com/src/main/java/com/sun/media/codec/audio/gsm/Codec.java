package com.sun.media.codec.audio.gsm;

import com.sun.media.AudData;
import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.MediaFormat;
import com.sun.media.MediaFrameCodec;
import com.sun.media.format.audio.AudioFormat;
import com.sun.media.util.JMFSecurity;

/**
 * Main class for the GSM decoder
 */
public class Codec extends MediaFrameCodec {
    
    // Native code data
    long codec;
    
    private boolean MS65GSM = false;
    
    static {
	try {
	    // If loading fails, the error is only printed, and the first native call then throws
	    // UnsatisfiedLinkError.
	    JMFSecurity.loadLibrary("jmgsm");
	}
	catch (UnsatisfiedLinkError e) {
	    System.err.println("Error loading native library jmgsm");
	}
    }
     
    private native boolean		initGSMCodec();
    private native boolean		freeGSMCodec();
    private native boolean		decodeGSM(AudData input, AudData output);
    private native boolean		decode49GSM(AudData input, AudData output);
    private native int  		getEndianess(int inputFormat);

    private AudioFormat inputFormat;
    private AudioFormat outputFormat;

    /**
     * Clones the format only when it is an AudioFormat; any other type leaves inputFormat as it
     * was before the call.
     */
    protected boolean initialize(MediaFormat f) {
	int type;
	if (f instanceof AudioFormat) {
	    inputFormat = (AudioFormat)f.clone();
	}	
	outputFormat = new AudioFormat();
	
	type = inputFormat.getType();
	// Types 5 and 2 both select the 65-byte block path used by checkFormat and decode; the flag is
	// never cleared afterwards.
	if (type == 5 || type == 2) {
	    MS65GSM = true;
	}
	initGSMCodec();
	return true;
    }

    public boolean supports(MediaFormat f) {
	return (f.getCodec().equals("gsm"));
    }

    public void finalize() throws Throwable { 
	freeGSMCodec(); 
    }

    /**
     * Checks to make sure the given format is supported
     */
    public boolean checkFormat(Data input) {
	if (input.getFormat() == null ||
	    !(input.getFormat() instanceof AudioFormat)) {
	    return false;
	}
	AudioFormat f = (AudioFormat)input.getFormat();

	// If the format has changed, let's get a new format object
	if (outputFormat.match(f) == null) {
	    outputFormat = (AudioFormat)f.clone();
	    outputFormat.setEncoding("JAUDIO_LINEAR");
	    outputFormat.setSampleSize(16);
	    outputFormat.setnBlockAlign(1);
	    // The flags are replaced with the value the native side returns for the current flags.
	    outputFormat.setFlags(getEndianess(outputFormat.getFlags()));
	    if (MS65GSM) {
		// Each 65-byte block gives 640 output bytes, so 130 input bytes give a frame size of 1280.
		outputFormat.setFrameSize(input.getLength() * 640 / 65);
	    } else {
		// Each 33-byte frame gives 320 output bytes, so 66 input bytes give 640.
		outputFormat.setFrameSize(input.getLength() * 320 / 33);
	    }
	}
	return true;
    }

    /**
     * Converts a input GSM packet to a 16 bit PCM output packet
     */
    public boolean decode(Data input, Data output) {
	boolean success = false;
	int inputType = 0;
	
	if (MS65GSM) {
	    success = decode49GSM((AudData)input, (AudData)output);	   
	} else {
	    success = decodeGSM((AudData)input, (AudData)output);
	}
        // The output format is attached whether or not decoding succeeded.
        output.setFormat(outputFormat);
	return success;
    }

    /**
     * @return The input format of this codec
     */
    public Format getInputFormat() {
	return inputFormat;
    }

    /**
     * @return The output format of this codec
     */
    public Format getOutputFormat() {
	return outputFormat;
    }
}
