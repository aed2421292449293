/*
 * Wraps an input stream and obtains an AudioContainerInputStream for it at construction. getLength
 * reports that container's total byte count.
 */
package com.sun.media.jmf.audio;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NativeAudioStream extends FilterInputStream
{
	AudioContainerInputStream audioContainerStream;
	
	public NativeAudioStream(InputStream in_s) throws IOException
	{
		super(in_s);
		audioContainerStream = AudioContainerInputStream.getStream(in_s);
	}
	
	public int		getLength()
	{
	    return (audioContainerStream.getTotalBytes());
	}

}
