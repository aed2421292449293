/*
 * Reads the fixed AU header fields (magic, data offset, data length, encoding code, sample rate,
 * channel count) into an AudioFormat. It stores the data length in totalBytes and the offset in
 * headerSize, then skips forward to the data offset. setData depends on that totalBytes. It copies
 * exactly that many bytes into memory through readData and points the inherited stream at the
 * copy.
 */
package com.sun.media.jmf.audio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

class AudioAuInputStream extends AudioContainerInputStream
{
    /**
     * These are the codes found in the header's fourth field, which readFormat maps to encoding
     * names; code 24 has no case there, so a header using it is rejected.
     */
    final static int AU_ULAW_8      =  1;	// 8-bit ISDN u-law
    final static int AU_LINEAR_8    =  2;	// 8-bit linear PCM 
    final static int AU_LINEAR_16   =  3;	// 16-bit linear PCM 
    final static int AU_LINEAR_24   =  4;	// 24-bit linear PCM 
    final static int AU_LINEAR_32   =  5;	// 32-bit linear PCM 
    final static int AU_FLOAT       =  6;	// 32-bit IEEE floating point 
    final static int AU_DOUBLE      =  7;	// 64-bit IEEE floating point 
    final static int AU_ADPCM_G721  = 23;	// 4-bit CCITT g.721 ADPCM 
    final static int AU_ADPCM_G722  = 24;	// CCITT g.722 ADPCM 
    final static int AU_ADPCM_G723_3= 25;	// CCITT g.723 3-bit ADPCM 
    final static int AU_ADPCM_G723_5= 26;	// CCITT g.723 5-bit ADPCM 
    final static int AU_ALAW_8      = 27;	// 8-bit ISDN A-law 

    /**
     * Create a AudioAuInputStream from a given InputStream.
     */
    AudioAuInputStream(byte[] header, InputStream inputStream)
	throws IOException, BadAudioHeaderException
    {
	super(header, inputStream);
    }

    /**
     * Parse the header information from the stream and gather format
     * information and properties.
     */
    protected AudioFormat readFormat(byte[] header)
	throws BadAudioHeaderException, IOException
    {
	DataInputStream dataInputStream;
	int magic, dataOffset, encoding = -1, channels;
	int sampleRate = -1, headerSize = 0, frameSizeInBytes = 1;
	String jmfEncoding = null;
	boolean bigEndian = false, isSigned = true, isAdpcm = false;
	int sampleSizeInBytes = -1;

	// A header already read from the stream is replayed ahead of the remaining input, so parsing
	// always starts at the magic number.
	if (header == null) {
	    dataInputStream = new DataInputStream(in);
	} else {
	    dataInputStream = new DataInputStream(new SequenceInputStream(
	      new ByteArrayInputStream(header), in));
	}

	magic = dataInputStream.readInt();
	headerSize += 4;
	// Only these two magic values set big-endian; any other value is accepted and the data is
	// described as little-endian.
	if (magic == 0x2e736e64 || magic == 0x2e736400) {
	    bigEndian = true;
	}
	dataOffset = dataInputStream.readInt();
	headerSize += 4;
	// This is the data length field; setData refuses to cache when it is zero or negative.
	totalBytes = dataInputStream.readInt();
	headerSize += 4;
	encoding = dataInputStream.readInt();
	headerSize += 4;
	sampleRate = dataInputStream.readInt();
	headerSize += 4;
	channels = dataInputStream.readInt();
	headerSize += 4;

	// encoding and size of a sample, in bytes
	switch (encoding) {
	case AU_ULAW_8:
	    jmfEncoding = "JAUDIO_G711_ULAW";
	    sampleSizeInBytes = 1;
	    break;
	case AU_LINEAR_8:
	    jmfEncoding = "JAUDIO_LINEAR";
	    sampleSizeInBytes = 1;
	    isSigned = false;
	    break;
	case AU_LINEAR_16:
	    jmfEncoding = "JAUDIO_LINEAR";
	    sampleSizeInBytes = 2;
	    break;
	case AU_LINEAR_24:
	    jmfEncoding = "JAUDIO_LINEAR";
	    sampleSizeInBytes = 3;
	    break;
	case AU_LINEAR_32:
	    jmfEncoding = "JAUDIO_LINEAR";
	    sampleSizeInBytes = 4;
	    break;
	case AU_FLOAT:
	    jmfEncoding = "JAUDIO_FLOAT";
	    sampleSizeInBytes = 4;
	    break;
	case AU_DOUBLE:
	    jmfEncoding = "JAUDIO_DOUBLE";
	    sampleSizeInBytes = 8;
	    break;
	case AU_ADPCM_G721:
	    jmfEncoding = "JAUDIO_G721_ADPCM";
	    isAdpcm = true;
	    sampleSizeInBytes = 2;
	    break;
	// The G.723 cases are the only ones that set an 8-byte frame; every other encoding keeps a
	// frame size of 1.
	case AU_ADPCM_G723_3:
	    jmfEncoding = "JAUDIO_G723_3";
	    sampleSizeInBytes = 3;
	    frameSizeInBytes = 8;
	    break;
	case AU_ADPCM_G723_5:
	    jmfEncoding = "JAUDIO_G723_5";
	    sampleSizeInBytes = 5;
	    frameSizeInBytes = 8;
	    break;
	case AU_ALAW_8:
	    jmfEncoding = "JAUDIO_G711_ALAW";
	    sampleSizeInBytes = 1;
	    break;
	// Any code without a case, including a garbled header value, ends parsing with an exception
	// before any data is skipped.
	default:
	    throw new BadAudioHeaderException("Unsupported encoding");
	}

	// The six fields take 24 bytes. With a data offset of 28, for example, 4 extra header bytes
	// are skipped so the stream sits at the first sample; an offset of 24 or less skips nothing.
	if (headerSize < dataOffset) {
	    headerSize += dataInputStream.skipBytes(dataOffset - headerSize);
	}
	// headerSize comes from the declared offset, not from the count of bytes actually read or
	// skipped.
	this.headerSize = dataOffset;

	return new AudioFormat(sampleRate, jmfEncoding, sampleSizeInBytes,
			       frameSizeInBytes, channels, bigEndian, isSigned);
    }

    /**
     * Internally cache the data and set this stream to point to the 
     * cached data.
     */
    boolean setData() throws IOException {
	// A non-positive length gives no definite byte count to copy, so caching is refused.
	if (totalBytes <= 0) {
	    throw new IOException("cannot set data: indeterminate length");
	}
	byte[] data = readData(totalBytes);
	// The source is closed only once every byte has been copied.
	close();
	stream = new ByteArrayInputStream(data); // allows reset()
	return true;
    }

    private byte[] readData(int length) throws IOException {
	// The copy is done in passes of at most 65536 bytes; for 100000 bytes that is one pass of
	// 65536 and one of 34464, each asking readFully for exactly that many bytes.
	byte[] chunk = new byte[Math.min(length, 65536)];
	ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
	int remaining = length;
	while (remaining > 0) {
	    int n = Math.min(remaining, chunk.length);
	    readFully(chunk, 0, n);
	    buffer.write(chunk, 0, n);
	    remaining -= n;
	}
	return buffer.toByteArray();
    }

}
