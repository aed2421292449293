package com.sun.media.jmf.audio;

/**
 * This base class implements the a common denominator for buffer- and
 * streaming-based audio implementations.  It is abstract and behavior-less.
 */

abstract class HaeWaveNoise extends HaeNoise
                     implements HaePlayable
{

    // variables ////////////////////////////////////////////////////////////////////

    protected int     m_id;
    private   int     m_bitsPerSample;
    private   int     m_channelsPerFrame;
    private   int     m_bytesPerFrame;

    protected double  m_sampleRate;
    protected boolean m_useReverb;

    /**
     * Java-side state only. Pausing sets the engine rate to 0 while m_sampleRate keeps the real
     * rate for resume().
     */
    private   boolean m_isPaused;


    // construction methods /////////////////////////////////////////////////////////

    protected HaeWaveNoise( HaeMixer mixer )
    {
        super( mixer );

        m_id = 0;
        m_useReverb = false;
        m_isPaused = false;
        m_sampleRate = 0;
        m_bitsPerSample = 0;
        m_channelsPerFrame = 0;
        m_bytesPerFrame = 0;
    }


    // overall methods //////////////////////////////////////////////////////////////

    /**
     * Obtain the number of bits in each sample in this noise.
     */
    public int getBitsPerSample() {

        return m_bitsPerSample;
    }

    /**
     * Obtain the number of bytes in each audio frame in the noise.
     */
    public int getBytesPerFrame() {

        return m_bytesPerFrame;
    }

    /**
     * Obtain the number of audio channels in this noise.
     */
    public int getChannelsPerFrame() {

        return m_channelsPerFrame;
    }

    /**
     * Obtains the current pan value for this noise.  This is a value between
     * -1.0 (left speaker) and +1.0 (right speaker).
     */

    public abstract double getPan();

    /**
     * Returns setting for reverb mode in this noise.
     */

    public boolean getReverb()
    {
        return m_useReverb;
    }

    /**
     * Obtains the sample rate for this noise (i.e. 22000).
     */

    public double getSampleRate()
    {
        return( m_sampleRate );
    }

    /**
     * Returns the volume setting for this noise.
     * This is not the master volume assigned to the HaeMixer; this is
     * the private volume setting for this noise.
     */

    public abstract double getVolume();

    /**
     * Demand whether noise is currently paused.
     */

    public boolean isPaused()
    {
        return m_isPaused;
    }

    /**
     * Demand whether noise is currently playing.
     */

    public abstract boolean isPlaying();

    /**
     * Pauses the noise.
     *
     * @see #resume
     */

    public void pause()
    {
        m_isPaused = true;
        // Pausing is done by playing at rate 0; m_sampleRate is left unchanged.
        privateSetSampleRate( 0.0D );
    }

    /**
     * Plays this until stopped.
     */

    public void play() throws HaeException
    {
        if( !isPlaying() )
            start();
        // Blocks by polling once per second, so it returns up to a second after playback ends.
        // Interrupts are ignored.
        while( isPlaying() )
        {
            try     { Thread.sleep( 1000 ); }
            catch( InterruptedException e ) {}
        }
    }

    // utility methods /////////////////////////////////////////////////////////////

    /**
     * Prepares SD-16 format data for actual use by swapping the bytes
     * of each 16-bit sample.
     */
    public static void prepareMonoSd16Data(
        byte[] wave,
        int length ) {
        // length counts 16-bit samples and is doubled to bytes. For example, 100 samples swaps
        // bytes 0..199, so the array must hold at least 2 * length bytes.
        length *= 2;
        byte savedByte;
        for( int i = 0; i < length; i += 2 ) {
            savedByte = wave[ i ];
            wave[ i ] = wave[ i + 1 ];
            wave[ i + 1 ] = savedByte;
        }
    }

    /**
     * Prepares SD-8 format data for actual use by flipping the sign
     * of each 8-bit sample.
     */
    public static void prepareMonoSd8Data(
        byte[] wave,
        int length ) {
        // Adding 128 wraps the byte and flips its top bit, converting between signed and offset
        // form. For example, 0 becomes -128 and 127 becomes -1.
        for( int i = 0; i < length; i++ )
            wave[ i ] += 128;
    }

    protected abstract void privateSetReverb( boolean reverb );

    /**
     * Tells engine to set sample rate of this noise.
     */

    protected abstract void privateSetSampleRate( double sampleRate );

    /**
     * Tells engine to start a noise with the given volume, pan, and reverb.
     */

    protected abstract void privateStart( double volume, double pan, boolean useReverb )
                            throws HaeException;

    /**
     * Resumes a paused noise.
     *
     * @see #pause
     */

    public void resume()
    {
        m_isPaused = false;
        // Restores the stored rate, including any change setSampleRate made while paused.
        privateSetSampleRate( m_sampleRate );

    }

    /**
     * Sets the pan value for this noise.  This is a value from -1.0 (left speaker)
     * to +1.0 (right speaker).
     *
     * @param pan desired pan value for this noise
     */

    public abstract void setPan( double pan );

    /**
     * Sets reverb attribute of this noise.
     */

    public void setReverb( boolean reverb )
    {
        m_useReverb = reverb;
        privateSetReverb( m_useReverb );
    }

    /**
     * Helper to set up the noise's sample format information.
     */
    protected void setSampleInfo(
        double sampleRate,
        int bitsPerSample,
        int channelsPerFrame ) {
        m_sampleRate = sampleRate;
        m_bitsPerSample = bitsPerSample;
        m_channelsPerFrame = channelsPerFrame;
        // Bits are rounded up to whole bytes. For example, 16-bit stereo gives 2 * 2 = 4, and
        // 12-bit mono gives 2.
        m_bytesPerFrame = ((bitsPerSample + 7) / 8) * channelsPerFrame;
    }

    /**
     * Sets the sample rate for this noise (i.e. 22000).
     *
     * @param rate desired sampling rate for this noise
     */

    public void setSampleRate( double rate )
    {
        m_sampleRate = rate;
        // While paused the engine stays at rate 0, and the new rate is only stored until resume().
        privateSetSampleRate( (m_isPaused ? 0.0D : m_sampleRate) );
    }

    /**
     * Sets the volume setting for this noise.
     * This is not the master volume assigned to the mixer; this is
     * the private volume setting for this noise.
     *
     * @param volume desired internal volume for this noise
     */

    public abstract void setVolume( double volume );

    /**
     * Starts playing this noise with full volume and centered pan,
     * with reverb on.
     */

    public void start() throws HaeException
    {
        // Full volume, centre pan, reverb on.
        start( 1.0D, 0.0D, true );
    }

    /**
     * Starts playing this noise.
     *
     * @param volume desired volume from 0 (mute) to 1 (full)
     * @param pan desired pan value from -1 (left channel) to +1 (right channel)
     * @param useReverb true == use reverb, false == no reverb
     */

    public void start(
        double volume,
        double pan,
        boolean useReverb ) throws HaeException {
        // Pause and reverb state are recorded before privateStart, so they hold the requested
        // values even if the native start throws.
        m_isPaused = false;
        m_useReverb = useReverb;
        privateStart( volume, pan, useReverb );
    }

    /**
     * Stops playing this noise.
     *
     * @param ifdone true == stop at bounce, false == stop now
     */

    public abstract void stop( boolean ifdone );
}
