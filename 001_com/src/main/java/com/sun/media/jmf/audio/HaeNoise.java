package com.sun.media.jmf.audio;

/**
 * Base HAE system interface object from which all others including
 * HaeWaveStream descend.
 */

abstract class HaeNoise
{

    // variables ////////////////////////////////////////////////////////////////////

    private HaeMixer
                  m_mixer;   // mixer associated with this sound

    // construction methods /////////////////////////////////////////////////////////

    protected HaeNoise( HaeMixer mixer )
    {
        // Stored as passed. Subclasses reach it through getMixer(); for example, streams use it to
        // scale sample counts.
        m_mixer = mixer;
    }


    // overall methods //////////////////////////////////////////////////////////////

    /**
     * Closes this noise.
     */

    public abstract void close();



    /**
     * Finalizes this noise.
     */

    protected void finalize() throws Throwable
    {
        // Closing here releases engine resources even when the client never called close(). Since
        // close() may then run twice, it must tolerate a second call.
        close(); super.finalize();
    }

    /**
     * Obtains the mixer associated with this stream.
     *
     * @return associated HaeMixer instance
     */

    public HaeMixer getMixer()
    {
        return m_mixer;
    }

   /**
     * Returns the volume setting for this noise.
     * This is not the master volume assigned to the HaeMixer; this is
     * the private volume setting for this noise.
     */

    public abstract double getVolume();

    /**
     * Sets the volume setting for this noise.
     * This is not the master volume assigned to the mixer; this is
     * the private volume setting for this noise.
     *
     * @param volume desired internal volume for this noise
     */

    public abstract void setVolume( double volume );
}
