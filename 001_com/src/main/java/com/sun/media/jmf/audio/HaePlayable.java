package com.sun.media.jmf.audio;

/**
 * Interface to support play-like objects.  HaePlayable allows objects to
 * supply full-featured methods that give control over playback, which is
 * default implemented on start() and stop() calls.
 */


interface HaePlayable
{
    /**
     * In this package, stop(true) stops when playback is done and stop(false) stops immediately.
     */
    public boolean isPaused();
    public boolean isPlaying();
    public void    pause();
    public void    play() throws HaeException;
    public void    resume();
    public void    start() throws HaeException;
    public void    stop( boolean immediate );
}
