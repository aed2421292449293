package com.sun.media;

import com.sun.media.protocol.StreamingMediaSource;

import java.io.IOException;

import javax.media.IncompatibleSourceException;
import javax.media.protocol.DataSource;
import javax.media.protocol.PushDataSource;

/**
 * A MediaPlayer for streaming push data sources.
 */
public abstract class StreamingMediaPlayer extends MediaPlayer
{
    /**
     * Constructs a StreamingMediaPlayer
     */
    public StreamingMediaPlayer()
    {
	// No source yet; setSource must be called before the player runs.
	this(null);
    }
    
    /**
     * Constructs a StreamingMediaPlayer for the specified push data source.
     * @param dsource The source to play.
     */
    public StreamingMediaPlayer(PushDataSource dsource)
    {
	rateControl = null;
	seekControl = null;
	if (dsource != null)
	{
	    try
	    {
		setSource(dsource);
	    }
	    catch (IncompatibleSourceException ex)
	    {
		// A rejected source is only logged, and the source field stays unset.
		System.err.println("StreamingMediaPlayer : " + ex.getMessage());
	    }
	}
    }

    /**
     * Set the source for this player.
     */
    public void setSource(DataSource source) throws IncompatibleSourceException
    {
	// Only streaming media sources are accepted; any other source is rejected here.
	if (!(source instanceof StreamingMediaSource))
	    throw new IncompatibleSourceException(this + " doesnt support " +
						  source);
	this.source = (StreamingMediaSource)source;
    }

    public void doStart()
    {
	// The player is started first. A source start failure is only logged and does not undo it.
	super.doStart();  
	
	try
	{
	    source.start();
	}
	catch (IOException e)
	{
	    System.out.println("Player's datasource could not be started " +
			       e.getMessage());
	}
    }
    
    public void
    doStop()
    {
	super.doStop();
	
	try
	{
	    source.stop();
	}
	catch (IOException e)
	{
	    System.out.println("Player's datasource could not be stopped " +
			       e.getMessage());
	}
    }

    /**
     * Disconnect the source.
     */
    public void
    doClose()
    {
	source.disconnect();
    }

    /**
     * Starts the source before prefetching. Returns false if the
     * source cannot be started.
     */
    protected boolean
    doPrefetch()
    {
	try
	{
	    // The source must be running before prefetching can get data. A start failure returns
	    // false so prefetch does not go ahead.
	    source.start();  
	}
	catch (IOException e)
	{
	    System.out.println("Player's datasource could not be started " +
			       e.getMessage());
	    return false;
	}

	return super.doPrefetch();	
    }
}
