package com.sun.media.jmf.audio;

import java.io.IOException;

/**
 * As an IOException, it passes through any method declared to throw IOException.
 */
class InvalidAudioFormatException extends IOException
{
	/**
	* Throws a new invalid format exception with a default
	* error message.
	*/
	
	public InvalidAudioFormatException()
	{
		super();
	}
	
	/**
	* Throws a new invalid format exception with an explanatory message.
	*/
	
	public InvalidAudioFormatException(String s) 
	{
		super(s);
	}
}
