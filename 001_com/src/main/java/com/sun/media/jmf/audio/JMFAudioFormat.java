/*
 * Public subclass of AudioFormat that passes every argument unchanged to the superclass
 * constructor.
 */
package com.sun.media.jmf.audio;

public class JMFAudioFormat extends AudioFormat
{
	public JMFAudioFormat(int channels, String encoding, int sampleRate,
			   int sizeInBits, int frameSizeInBits,
			   boolean unsigned, boolean msb)
	{
		super(channels, encoding, sampleRate, sizeInBits,
				frameSizeInBits, unsigned, msb);
	}
}
