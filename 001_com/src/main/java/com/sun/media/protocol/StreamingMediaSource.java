package com.sun.media.protocol;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PushDataSource;
import javax.media.protocol.PushSourceStream;

/**
 * Defines an interface for JMF data sources who's media stream sources push
 * the media data out.
 *
 * @see javax.media.protocol.PushSourceStream
 */
public abstract class StreamingMediaSource extends PushDataSource
{
	private boolean connected = false;
	
	/*
	 * The media source stream (an input stream that 'reads' the media data).
	 */
	
    private PushSourceStream[] srcStreams;
    
    /*
     * Some data source parameters.
     */
    
    protected URL url;
    private URLConnection urlC;
    private String contentType;		// content type for streams.
    
	/*
	 * Acquired data buffered here.
	 */
	 
	protected Object buffer;
	
    /**
     * Returns the streams managed by this DataSource, or null if
     * not connected.
     */
     
    public PushSourceStream [] getStreams() {
		// Callers get null until the source is connected.
		return (connected ? srcStreams : null );
    }
    
    /**
     * start, stop, connect and disconnect do nothing here. Subclasses supply the behavior.
     */
    public void start()  throws IOException{}
    
    public void stop() {}
    
	
    public String getContentType() 
    {
		if (!connected) {
			System.out.println("Error: DataSource not connected");
			return null;
		}
		
		// The MIME type is returned in the package-name form JMF uses to find handlers, not as
		// given.
		return ContentDescriptor.mimeTypeToPackageName(contentType);
    }
    
    public void connect()  throws IOException{}
    
    public void disconnect() {}
    
    public abstract int read(int streamIndex, byte [] buf, int offset, int numBytes);
	
	/**
     * Returns arrays of default <CODE>Control</CODE> objects supported
     * by this <CODE>MediaSource</CODE> object. Default:
     * no controls supported.
     */
    public Object[] getControls() {
		// A new empty array is returned on every call.
		return new Object[0];
    }

    /**
     * Returns the <CODE>Control</CODE> object corresponding to the
     * specified <CODE>Control</CODE> class or interface. Default:
     * no controls supported.
     * @param controlName The control class or the full name of the
     * control class.
     */
    public Object getControl(String controlName) {
		return null;
    }
}
