package com.sun.media.jmf.audio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

class AudioAiffInputStream extends AudioContainerInputStream
{
    private boolean DEBUG = false;

    /**
     * Create a AudioAiffInputStream from a given InputStream.
     */
    AudioAiffInputStream(byte[] header, InputStream inputStream)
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
	// When the caller has already read the leading bytes into header, they are replayed ahead of
	// the rest of the stream. This keeps the parse below starting from the first byte of the file.
	DataInputStream dataInputStream;
	String encoding = null;
	short channels = -1, sampleSize = 0;
	int sampleRate = -1, headerSize = 0;
	byte[] bytes  = new byte[4];
	int frameSizeInBytes = 1, sampleSizeInBytes = -1;
	int chunkSize;
	boolean isAifc = false, isSigned = true;

	if (header == null) {
	    dataInputStream = new DataInputStream(in);
	} else {
	    dataInputStream = new DataInputStream(new SequenceInputStream(
	      new ByteArrayInputStream(header), in));
	}

	// FORM header
	dataInputStream.readInt();  // skip FILE ID, already parsed
	// headerSize counts every byte consumed before the sample data, so each read below adds its
	// width.
	headerSize += 4;
	totalBytes = dataInputStream.readInt();	
	headerSize += 4;

	// FORM type should be AIFF or AIFC
	dataInputStream.read(bytes, 0, 4);
	headerSize += 4;
	if (new String(bytes).startsWith("AIFC")) {
	    isAifc = true;
	}
	if (DEBUG) {
	    System.err.println("This a " + (isAifc ? "AIFF-C" : "AIFF") +
								" stream.");
	}

	// Walks chunks until SSND. Every other chunk must be consumed here so the stream ends up at
	// the sample data.
	for (;;) {
	    dataInputStream.read(bytes, 0, 4);
	    headerSize += 4;
	    String chunkType = new String(bytes);
	    if (DEBUG) {
		System.err.println(
		    "Read a new AIFF chunk: \"" + chunkType + "\"");
	    }

	    if (chunkType.startsWith("FVER")) {
		// Skips the 4-byte size and the 4-byte value together.
		dataInputStream.readLong();
		headerSize += 8;
	    } else if (chunkType.startsWith("COMM")) {
		chunkSize = dataInputStream.readInt();
		headerSize += 4;
		// 18 bytes is exactly the fields read here: 2 + 4 + 2 + 10. The only other size accepted
		// is 34.
		if (chunkSize != 18 && chunkSize != 34) {
		    throw new BadAudioHeaderException("Invalid chunksize");
		}
		channels = dataInputStream.readShort();
		headerSize += 2;
		dataInputStream.readInt();
		headerSize += 4;
		// Sample size -- any value is okay
		sampleSize = dataInputStream.readShort();
		headerSize += 2;
		// Sample rate
		sampleRate = (int)read_ieee_extended(dataInputStream);
		headerSize += 10;
		    // Default is linear
		encoding = "JAUDIO_LINEAR";
		// Only AIFF-C carries a compression type. Plain AIFF stays linear.
		if (isAifc) {
		    dataInputStream.read(bytes, 0, 4);
		    headerSize += 4;
		    String compType = new String(bytes);
		    if (compType.startsWith("NONE")) {
			encoding = "JAUDIO_LINEAR";
		    } else if (compType.startsWith("G722")) {
			encoding = "JAUDIO_G722";
		    } else if (compType.startsWith("ULAW")) {
			encoding = "JAUDIO_G711_ULAW";
		    } else if (compType.startsWith("ALAW")) {
			encoding = "JAUDIO_G711_ALAW";
		    } else {
			throw new BadAudioHeaderException("Unknown encoding");
		    }
		}
		// Skip whatever remains of the chunk beyond the fields read above.
		headerSize += dataInputStream.skipBytes(chunkSize - (isAifc ? 22 : 18));
	    } else if (chunkType.startsWith("SSND")) {
		break;
	    } else {
		// Other chunks: simply ignore
		chunkSize = dataInputStream.readInt();
		headerSize += 4;
		if ((chunkSize % 2) > 0) chunkSize += 1;	// be prepared for pad byte
		// Adds what skipBytes reports, not chunkSize, so headerSize matches the bytes actually
		// consumed.
		headerSize += dataInputStream.skipBytes(chunkSize);
	    }
	}

	// We are now at the beginning of the SSND chunk
	// Read chunk size from the SSND header
	chunkSize = dataInputStream.readInt();
	headerSize += 4;
	// Offset field in the SSND header indicating block offset
	dataInputStream.readInt();
	headerSize += 4;
	// Block size field in the SSND header
	dataInputStream.readInt();
	headerSize += 4;
	    
	// size of a sample, in bytes
	switch (sampleSize)
	{
	// Sample sizes other than 8 and 16 leave sampleSizeInBytes at -1.
	case 8: // 8-bit
	    sampleSizeInBytes = 1;
	    // sign
	    // if we're linear, and data is 8-bit,
	    // it's always unsigned.
	    if (encoding == "JAUDIO_LINEAR") {
		isSigned = false;
	    }
	    break;
	case 16: // 16-bit
	    sampleSizeInBytes = 2;
	    break;
	}
	// endianness
	boolean bigEndian = true;

	// Recorded so a seek can skip back past the header to the sample data.
	this.headerSize = headerSize;
	// override totalBytes
	if (chunkSize < totalBytes) {
	    // SSND size includes the 8 bytes of offset and block size already read
	    totalBytes = chunkSize - 8;
	} else {
	    totalBytes -= headerSize;
	}

	return new AudioFormat(sampleRate, encoding, sampleSizeInBytes,
			       frameSizeInBytes, channels, bigEndian, isSigned);
    }

    /**
     * Convert an 80-bit IEEE extended value to a double.
     */
    private double read_ieee_extended(DataInputStream dataInputStream)
								throws IOException
    {
	int            exp;
	long           hiMantissa;
	long           loMantissa;
	double         f;

	exp = dataInputStream.readUnsignedShort();
	hiMantissa = (long)dataInputStream.readUnsignedShort() << 16
	    | dataInputStream.readUnsignedShort();
	loMantissa = (long)dataInputStream.readUnsignedShort() << 16
	    | dataInputStream.readUnsignedShort();

	if ((exp == 0) && (hiMantissa == 0) && (loMantissa == 0)) {
	    f = 0.0;
	} else if (exp == 0x7fff) {
	    f = Float.MAX_VALUE;
	} else {
	    // Removes the bias and shifts by the mantissa's top 32 bits. For 44100 Hz, exp 0x400E
	    // gives 15 - 31 = -16, and 0xAC440000 * 2^-16 = 44100.
	    exp -= 0x3fff;
	    exp -= 31;
	    f = (double)hiMantissa * Math.pow(2.0, (double)exp);
	    exp -= 32;
	    f += (double)loMantissa * Math.pow(2.0, (double)exp);
	}

	return f;

    }

    /**
     * Internally cache the data and set this stream to point to the 
     * cached data.
     */
    boolean setData() throws IOException {
	// A zero or negative length means the data size is unknown, so there is nothing to cache.
	if (totalBytes <= 0) {
	    throw new IOException("cannot set data: indeterminate length");
	}
	byte[] data = readData(totalBytes);
	close();
	stream = new ByteArrayInputStream(data); // allows reset()
	return true;
    }

    private byte[] readData(int length) throws IOException {
	// Reads in pieces of at most 64 KiB. For example, 100000 bytes is read as 65536 + 34464.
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
