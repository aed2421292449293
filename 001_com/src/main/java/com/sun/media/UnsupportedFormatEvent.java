/*
 * Controller event that carries the Format which could not be handled. Its text names the codec
 * when the format is a MediaFormat and is null otherwise.
 */
package com.sun.media;

import javax.media.Controller;
import javax.media.ControllerEvent;

public class UnsupportedFormatEvent extends ControllerEvent
{
    protected Format format;
    
    public UnsupportedFormatEvent(Controller from, Format format)
    {
	super(from);
	this.format = format;
    }
    
    public String toString()
    {
	String msg = null;
	
	if (format != null && format instanceof MediaFormat)
	{
	    msg = new String(((MediaFormat)format).getCodec() + " is not supported.");
	}
	
	return msg;
    }
    
    public Format getFormat()
    {
	return format;
    }
}
