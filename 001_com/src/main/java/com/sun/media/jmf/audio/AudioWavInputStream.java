/*
 * Parses a RIFF WAVE header into an AudioFormat and prepares the data chunk for reading.
 * readFormat rereads any header bytes already taken from the stream, walks the chunks, skips
 * everything before fmt and decodes its little-endian fields with rllong and rlshort. It then
 * skips on to the data chunk, recording its length in totalBytes and the bytes consumed in
 * headerSize. setData then reads the whole data chunk into memory and replaces stream with a
 * ByteArrayInputStream, which AudioStream.getData checks for.
 */
package com.sun.media.jmf.audio;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

class AudioWavInputStream extends AudioContainerInputStream {

    /**
     * WAVE format tags; readFormat accepts only PCM, ALAW and MULAW.
     */
    static final int WAVE_FORMAT_UNKNOWN = 0x0000;
    static final int WAVE_FORMAT_PCM = 0x0001;
    static final int WAVE_FORMAT_ADPCM = 0x0002;
    static final int WAVE_FORMAT_ALAW = 0x0006;
    static final int WAVE_FORMAT_MULAW = 0x0007;
    static final int WAVE_FORMAT_OKI_ADPCM = 0x0010;
    static final int WAVE_FORMAT_DIGISTD = 0x0015;
    static final int WAVE_FORMAT_DIGIFIX = 0x0016;
    static final int WAVE_IBM_FORMAT_MULAW = 0x0101;
    static final int WAVE_IBM_FORMAT_ALAW = 0x0102;
    static final int WAVE_IBM_FORMAT_ADPCM = 0x0103;

    AudioWavInputStream(byte[] b, InputStream in)
	throws IOException, BadAudioHeaderException {
	super(b, in);
    }

    protected AudioFormat readFormat (byte[] b)
	throws BadAudioHeaderException, IOException {

	int audiosize = 0;

	// Format information
	int rate = -1;
	String encoding;
	int nbits = -1;
	boolean bigEndian = false;
	boolean isSigned = true;
 	int headersize = 0;
	byte[] buffer = new byte[4];

	DataInputStream din;
	if (b == null) {
	    din = new DataInputStream(in);
	} else {
	    // Header bytes the caller already read are placed in front of the stream so parsing starts
	    // at offset 0.
	    din = new DataInputStream(new SequenceInputStream(new ByteArrayInputStream(b), in));
	}

	// The RIFF tag is printed in debug mode only; the WAVE tag below is what is checked.
	int error = din.read(buffer, 0, 4);
	headersize += 4;

	if(AudioDevice.DEBUG) {
	    String sig = new String(buffer);
	    System.out.println("this should be RIFF: " + sig);
	}

	// The RIFF size is used only for debug output.
	audiosize = rllong(din);
	headersize += 4;
	if(AudioDevice.DEBUG) System.out.println("total audio size including header = "+audiosize);

	// first step is to be sure we have an wav file
	error = din.read(buffer, 0, 4);
	headersize += 4;
	String sig = new String(buffer);
	if(AudioDevice.DEBUG) System.out.println("this should be WAVE: "+sig);
	if (! sig.startsWith ("WAVE")) {
	    throw new BadAudioHeaderException ("header specifies a "
					       + "non-WAVE format: "
					       + sig);
	}

	// now find the fmt chunk
	while (true) {
	    // Each chunk is a 4-byte id, a 4-byte little-endian size and a body padded to an even
	    // length, so a size of 5 skips 6 bytes.
	    error = din.read(buffer, 0, 4);
	    headersize += 4;

	    if (error == -1) {
		throw new BadAudioHeaderException("reached EOF before finding"
						  + " fmt chunk");
	    }

	    sig = new String(buffer);
	    if (sig.startsWith ("fmt ")) break;	// found it!

	    // if this is no the fmt chunk, skip this chunk
	    int size = rllong(din);	// size of this chunk
	    headersize += 4;

	    if ((size % 2) > 0) size += 1;	// be prepared for pad byte
	    // skipBytes returns the count actually skipped, so headersize tracks the real bytes
	    // consumed.
	    headersize += din.skipBytes(size);
	}

	// found fmt chunk
	if (AudioDevice.DEBUG) System.out.println("found the fmt chunk");

	int size = rllong(din);	// size of the format chunk
	headersize += 4;
	// Start of the fmt body, used later to skip fields not read; e.g. size 18 after reading 16
	// bytes of fields skips the last 2.
	int fmtStart = headersize;
	if(AudioDevice.DEBUG) System.out.println("length of the format chunk is " + size);
	int wav_type = (int)rlshort(din);
	headersize += 2;
	if(AudioDevice.DEBUG) System.out.println("wav_type is " + wav_type);
	// determine the encoding type
	if (wav_type == WAVE_FORMAT_PCM) {
	    encoding = "JAUDIO_LINEAR";
	} else if (wav_type == WAVE_FORMAT_ALAW) {
	    encoding = "JAUDIO_G711_ALAW";
	} else if (wav_type == WAVE_FORMAT_MULAW) {
	    encoding = "JAUDIO_G711_ULAW";
	} else {
	    throw new BadAudioHeaderException("Unsupport Encoding");
	}

	if (AudioDevice.DEBUG)
	    System.out.println("Encoding: " + encoding);

	int num_channels = (int)rlshort(din);   // mono = 1, stereo = 2, etc.
	headersize += 2;
	if(AudioDevice.DEBUG) System.out.println("Channels: " + num_channels);

	rate = rllong(din);
	headersize += 4;
	if(AudioDevice.DEBUG) System.out.println("Sample Rate: " + rate);
	rllong(din);  // bytes per second, unreliable
	headersize += 4;
	rlshort(din);	// block align
	headersize += 2;
	nbits = (int)rlshort(din);   // 8-bit vs. 16-bit
	headersize += 2;
	if(AudioDevice.DEBUG) System.out.println("nbits : "+nbits);

	// Integer division: 16 bits gives 2 bytes and 8 bits gives 1.
	int sample_size = nbits/8; // in bytes
	if ((size % 2) != 0) {
	    size++;	// make sure we get pad byte, too
	}
	//skip the rest of the format chunk
	if (size > headersize - fmtStart)  {
	    headersize += din.skipBytes (size - (headersize - fmtStart));
	}

	// Tag 7 is WAVE_FORMAT_MULAW, which is marked big-endian.
	if (wav_type == 7){
	    bigEndian = true;
	}

	// Only 8-bit PCM is unsigned; every other accepted format stays signed.
	if (wav_type == WAVE_FORMAT_PCM && nbits == 8) {
	    isSigned = false;	// 8-bit wave PCM is unsigned
	}

	if(AudioDevice.DEBUG)
	    System.out.println("Sample Size: " + sample_size);

	// now look for the data chunk
	while (true) {
	    error = din.read(buffer, 0, 4);	// read "data" into the buffer
	    headersize += 4;
	    if (error == -1) {
		throw new BadAudioHeaderException ("reached EOF before finding"
						   + " data chunk");
	    }

	    sig = new String(buffer);
	    if (sig.startsWith ("data"))
		break;	// data chunk found

	    // this is not the data chunk.  skip it
	    size = rllong(din);	// chunk size
	    headersize += 4;
	    if ((size % 2) > 0) {
		size++;			// be prepared for pad byte
	    }
	    headersize += din.skipBytes(size);
	}

	/* we have the data chunk */
	if (AudioDevice.DEBUG) System.out.println("found the data chunk");
	totalBytes = rllong(din);  // in bytes
	headersize += 4;
	// A length of 2^31 or more turns negative after the swap in rllong and is rejected here.
	if (totalBytes < 0) {
	    throw new BadAudioHeaderException("invalid data chunk length: "
					      + totalBytes);
	}
	if(AudioDevice.DEBUG) System.out.println("length of the data chunk is: "+ totalBytes);
	// Bytes from the start of the file to the first data byte.
	this.headerSize = headersize;
	return new AudioFormat(rate, encoding, sample_size, 1,
			       num_channels, bigEndian, isSigned);

    }

    /**
     * readInt is big-endian, so the bytes are swapped: bytes 10 00 00 00 read as 0x10000000 and
     * become 16.
     */
    private int rllong(DataInputStream in) throws IOException {
	int n = 0;
	int i = in.readInt();
	n = (((i & 0xff) << 24) |
	     ((i & 0xff00) << 8) |
	     ((i & 0xff0000) >> 8) |
	     ((i & 0xff000000) >>> 24));
	return n;
    }

    /**
     * Swaps the two bytes: bytes 01 00 read as 0x0100 and become 1.
     */
    private short rlshort(DataInputStream in) throws IOException {
	int lo = 0;
	short s = in.readShort();
	lo = ((short)((s & 0xff) << 8)|(short)((s & 0xff00) >>> 8));
	return (short)lo;
    }

    /**
     * Needs a positive totalBytes; the whole data chunk is read into memory and close is called
     * before stream is replaced, so later reads come from the in-memory copy.
     */
    boolean setData() throws IOException {

	if (totalBytes == 0)
	    throw new IOException("cannot set data: indeterminate length");
	if (totalBytes < 0)
	    throw new IOException("cannot set data: invalid length");

	byte temp[] = new byte[totalBytes];
	readFully(temp, 0, temp.length);
	close();

	stream = new ByteArrayInputStream(temp);
	return true;
    }

}
