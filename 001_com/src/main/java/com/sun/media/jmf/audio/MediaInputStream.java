/*
 * Abstract filter stream that decoders extend. Subclasses supply the format and data-position
 * accessors. It adds two synchronized read helpers over the wrapped stream. One packs bytes
 * big-endian into ints. The other fills a byte range in chunks of at most MAX_READ_LIMIT bytes and
 * yields the thread after each chunk.
 */
package com.sun.media.jmf.audio;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

//
//	Abstract base class for the different AudioDecoders.
//
abstract class MediaInputStream extends FilterInputStream
{
	protected Format []		f;
	protected int			fcount;

	protected static final int MAX_READ_LIMIT = 2048;

	public MediaInputStream(InputStream in)
	{
		super(in);
	}

	public abstract long getDataPos();
	public abstract Format[] getFormat();

	protected abstract void setFormat(Format fmt);

	/**
	 * Read a sequence of integers. Example AIFF and WAV.
	 */
	public synchronized int read(int[] buffer, int numberOfBytes) throws IOException
	{
		int totalRead = 0;
		// Full words come first. For 10 bytes, buffer[0] and buffer[1] get four bytes each and the
		// last 2 bytes go into buffer[2]. The array therefore needs numberOfBytes/4 + 1 elements
		// whenever numberOfBytes is not a multiple of 4.
		int bufferWrds = numberOfBytes / 4;
		int bufferBytes = 0;
		
		for (int i = 0; i < bufferWrds; i++) {
			buffer[i] = 0;
			for (int j = 0; j < 4; j++) {
				buffer[i] = (buffer[i] << 8) | in.read();
			}
			totalRead += 4;
		}
		
		bufferBytes = numberOfBytes - (bufferWrds * 4);

		if (bufferBytes == 0) {
			return totalRead;
		}

		// The trailing partial word is right-aligned: bytes 0xAB then 0xCD give 0x0000ABCD.
		buffer[bufferWrds] = 0;
		
		for (int j = 0; j < bufferBytes; j++) {
			buffer[bufferWrds] = (buffer[bufferWrds] << 8) | in.read();
			totalRead += 1;
		}
		
		return totalRead;
	}

	/**
	 * Reads bytes to fill the buffer. 
	 */
	public synchronized int readFully(byte buffer[], int offset, int length)
		 throws IOException
	{
		int pos = offset;
		int sizeToRead = 0;
		int readAmount = -1;

		// Requests are capped at 2048 bytes. 5000 bytes are asked for as 2048, 2048 and 904 when
		// each read returns all it was asked for.
		if (length >= MAX_READ_LIMIT) {
			sizeToRead = MAX_READ_LIMIT;
		} else {
			sizeToRead = length;
		}

		try {
			while (pos < offset + length) { 
				readAmount = in.read(buffer, pos, sizeToRead);
				// read() may return -1, in which case we'll
				//  either return a -1 or the position reached thus far.
				if (readAmount == -1) {
					// -1 is returned only when nothing was read. Otherwise the index reached in
					// buffer is returned, which equals the byte count only when offset is 0.
					if (pos == offset) {
						return -1;
					} else {
						return pos;
					}
				}
				pos += readAmount;
				Thread.currentThread().yield();
				if ((offset + length - pos) >= MAX_READ_LIMIT) {
					sizeToRead = MAX_READ_LIMIT;
				} else {
					sizeToRead = offset + length - pos;
				}
			} 
		} catch (IOException ioe) {
			// The exception is rethrown with the same message, but the original stack trace is
			// lost.
			throw new IOException(ioe.getMessage());
		}
		return pos;
	}

}
