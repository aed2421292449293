package com.sun.media.jmf.audio;

/**
 * This base class implements the common denominator for streaming audio.
 * It is abstract and behavior-less.
 */

abstract class HaeWaveStream extends HaeWaveNoise
{

    // variables ////////////////////////////////////////////////////////////////////

    private HaeWaveStreamBuffer
                      m_buffer = null;
    private   int     m_bufferBytes;
    protected   int     m_transferSize;
    protected   long    m_samplesSubmitted;
    protected   boolean m_done;
    /**
     * Both snapshots are taken together in streamingFinished() and used only once m_done is true.
     */
    private   long    m_streamSamplesPlayedAtStreamEnd;
    private   long    m_engineSamplesPlayedAtStreamEnd;

    // initialization variables /////////////////////////////////////////////////////

    protected static final int DEFAULT_TRANSFER_SIZE = 4096*4;


    // construction methods /////////////////////////////////////////////////////////

    /**
     * Constructs a HaeWaveStream without an open(...).
     */

    public HaeWaveStream( HaeMixer mixer )
    {
        super( mixer );

        m_transferSize = DEFAULT_TRANSFER_SIZE;
        m_samplesSubmitted = 0;
        m_done = false;
    }

    /**
     * Opens a streaming audio system noise.
     *
     * @param bufferBytes size in bytes of internal buffer desired
     * @param bitsPerSample bits per sample in samples (8 or 16)
     * @param channelsPerFrame stereo == 2, mono == 1
     * @param sampleRate sample rate in hertz (11000, 22000, or 44000)
     */

    public HaeWaveStream(
        HaeMixer mixer,
        int bufferBytes,
        int bitsPerSample,
        int channelsPerFrame,
        double sampleRate) throws HaeException {
        super( mixer );

        m_transferSize = DEFAULT_TRANSFER_SIZE;
        m_samplesSubmitted = 0;
        m_done = false;

        open( bufferBytes, bitsPerSample, channelsPerFrame,
              sampleRate );

    }


    // overall methods //////////////////////////////////////////////////////////////

    /**
     * Closes this stream.
     *
     * @see #open
     */

    public void close()
    {
        // An immediate stop. open() calls this first, so reopening stops any earlier playback.
        stop( false );
    }

    /**
     * Drains all buffered data from the stream.
     */

    public native void drain();

    /**
     * Flushes all previously queued data from the stream.
     */

    public native void flush();

    /**
     * Obtains the size in bytes of the internal buffer.
     */

    public int getBufferBytes()
    {
        return( m_bufferBytes );
    }

    /**
     * Obtains the current pan value for this stream.  This is a value between -1.0
     * (left speaker) and +1.0 (right speaker).
     */

    public native double getPan();

    /**
     * Obtains number of samples from this noise played back in the engine since
     * open.  Once the stream is done, the count is estimated from the engine's
     * samples played since the stream end, scaled to the stream's sample rate.
     */

    public long getSamplesPlayed()
    {
        // While streaming, the engine's own count for this stream is used; after the end, an
        // estimate is used.
        if (!m_done)
            return( privateGetSamplesPlayed() );

        // Converts engine samples to stream samples. For example, an 11025 Hz stream on a 22050 Hz
        // engine gives a scale of 0.5, so 4410 engine samples since the end count as 2205.
        float engToStreamScale = (float)getSampleRate() /
                      getMixer().getOutputFormat().getSampleRate();
        long    engDelta =
                (long)(getMixer().getSamplesPlayed() - m_engineSamplesPlayedAtStreamEnd);
                
        long    approxSamplesSinceStreamEnd =
                    (long)(engDelta * engToStreamScale);

        // Capped so the estimate never exceeds the samples actually submitted.
        return( Math.min( m_samplesSubmitted,
                          m_streamSamplesPlayedAtStreamEnd +
                          approxSamplesSinceStreamEnd ) );
    }

    /**
     * Gets current bytes of transfer size.
     */

    public int getTransferSize()
    {
        return( m_transferSize );
    }

    /**
     * Returns the volume setting for this stream.
     * This is not the master volume assigned to the mixer; this is
     * the private volume setting for this stream.
     */

    public native double getVolume();

    /**
     * Requests up to the given number of bytes for streaming to the HAE engine.
     * The given stream buffer is a temporary representation that, if needed,
     * is turned into a Java buffer on the crossing into Java.
     */

    protected abstract boolean getWavedata(
        HaeWaveStreamBuffer wbuf,
        int length );

    /**
     * Demand whether stream is currently still playing.
     */

    public native boolean isPlaying();

    /**
     * Opens a streaming audio system noise.
     *
     * @param sampleRate sample rate in hertz (11000, 22000, or 44000)
     * @param bitsPerSample bits per sample in samples (8 or 16)
     * @param channelsPerFrame stereo == 2, mono == 1
     * @param bytesPerFrame bytes in each audio frame
     * @param bufferBytes size in bytes of internal buffer desired
     */

    protected synchronized native void nativeOpen(
                                           double sampleRate,
                                           int bitsPerSample,
                                           int channelsPerFrame,
                                           int bytesPerFrame,
                                           int bufferBytes)
                                           throws HaeException;

    /**
     * Opens a streaming audio system noise.  The buffer size is rounded to
     * the nearest power of two, at least 512.
     *
     * @param bufferBytes size in bytes of internal buffer desired
     * @param bitsPerSample bits per sample in samples (8 or 16)
     * @param channelsPerFrame stereo == 2, mono == 1
     * @param sampleRate sample rate in hertz (11000, 22000, or 44000)
     */

    public void open(
        int bufferBytes,
        int bitsPerSample,
        int channelsPerFrame,
        double sampleRate) throws HaeException {

        // Stops any previous playback before the buffer and format are replaced.
        close();
        m_samplesSubmitted = 0;
        m_done = false;
        
        // Rounds to the nearer power of two, with ties going up. For example, 3000 gives 2048,
        // 5000 gives 4096 and 3072 gives 4096. Inputs below 384 give 256.
        int b = 512;
        while( b < bufferBytes )
            b *= 2;
        if( bufferBytes-(b/2) < b-bufferBytes )
            b /= 2;
        m_bufferBytes = b;

        setSampleInfo( sampleRate, bitsPerSample, channelsPerFrame );

    // A new buffer, sized by frame, is created on every open before the native side is opened.
    // privateGetWavedata hands it to subclasses.
    m_buffer = new HaeWaveStreamBuffer( getBytesPerFrame() );
        nativeOpen( getSampleRate(), bitsPerSample,
                    channelsPerFrame, getBytesPerFrame(), b );
    
    }

    /**
     * Pauses the stream.
     *
     * @see #resume
     */

    public native void pause();

    protected native long privateGetSamplesPlayed();

    /**
     * Passes the buffer from the latest open(); before any open, m_buffer is null.
     */
    protected boolean privateGetWavedata( int bytes )
    {
        return( getWavedata( m_buffer, bytes ) );
    }

    /**
     * Provides private interface to JNI.
     */

    protected native void privateSetReverb( boolean reverb );

    /**
     * Tells engine to set sample rate of this stream.
     */

    protected native void privateSetSampleRate( double hertz );

    /**
     * Tells engine to start a stream with the given volume, pan, and reverb.
     */

    protected synchronized native void privateStart(
        double volume, double pan, boolean reverb );

    /**
     * Resumes a paused stream.
     *
     * @see #pause
     */

    public native void resume();

    /**
     * Sets the pan value for this stream.  This is a value from -1.0 (left speaker)
     * to +1.0 (right speaker).
     *
     * @param pan desired pan value for this stream
     */

    public native void setPan( double pan );

    /**
     * Sets transfer size when streaming.
     *
     * @param newSize bytes per streaming write out
     */

    public void setTransferSize( int newSize )
    {
        // Stored without any range check.
        m_transferSize = newSize;
    }

    /**
     * Sets the volume setting for this stream.
     * This is not the master volume assigned to the mixer; this is
     * the private volume setting for this stream.
     *
     * @param volume desired internal volume for this stream
     */

    public native void setVolume( double volume );

    /**
     * Stops playing this stream.
     *
     * @param ifdone true == stop at bounce, false == stop now
     */

    public synchronized native void stop( boolean ifdone );

    protected void streamingFinished()
    {
        // Must be read while m_done is still false, so the count comes from the native side.
        // Setting m_done first would compute the estimate from unset snapshots.
        m_streamSamplesPlayedAtStreamEnd = getSamplesPlayed();
        m_engineSamplesPlayedAtStreamEnd = getMixer().getSamplesPlayed();
        m_done = true;
    }

    /**
     * Calling this method synchronously causes last error to be thrown as
     * HaeException.
     */

    public native void throwOnLastError() throws HaeException;

}
