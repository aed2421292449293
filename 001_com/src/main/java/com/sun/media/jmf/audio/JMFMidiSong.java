/*
 * Wraps one song on the system mixer, built as an RMF or a plain MIDI song according to the format
 * code given to open. Every other method forwards to that song. open must return true before the
 * playback, volume and position methods are called, because they use the song without a null
 * check. close alone checks for null.
 */
package com.sun.media.jmf.audio;

public class JMFMidiSong
{

/**
 * Format codes for open. Any value other than RMF is treated as MIDI.
 */
public static final int MIDI = 1;
public static final int RMF = 2;

	// MEMBER VARIABLES
	private HaeMidiSong		song;

	public JMFMidiSong()
	{
	}

	public boolean open(byte [] data, int format)
	{
		try {
			HaeDevice.getSystemMixer().reengageAudio();
			// Create a new HaeMidiSong/RmfSong from the given data
			if (format == RMF)
				song = new HaeRmfSong(HaeDevice.getSystemMixer());
			else
				song = new HaeMidiSong(HaeDevice.getSystemMixer());
			song.open(data);
			return true;
			
		} catch (HaeException hae) {
			// Clearing the song here makes a later close do nothing. Any other Throwable is only
			// logged, and open still returns false.
			song = null;
		} catch (Throwable tbl) {
			System.err.println("Something bad happened: " + tbl);
			tbl.printStackTrace();
		}
		return false;
	}

	// Volume.
	public void		setVolume(double volume)
	{
		song.setVolume(volume);
	}
	public double	getVolume()
	{
		return song.getVolume();
	}

	// Playing.
	public boolean 	isPlaying()
	{
		return song.isPlaying();
	}

	// Pause
	public void pause()
	{
		song.pause();
	}

	public boolean isPaused()
	{
		return song.isPaused();
	}

	// Resume
	public void resume()
	{
		song.resume();
	}

	public void start()
	{
		try {
			song.start();
		} catch (HaeException hae) {
			// The failure is only logged, so callers cannot tell that playback did not start.
			System.err.println("MIDISong: failed to start()");
		}
	}

	/**
	 * Stop the playback of this MIDI song.
	 * param immediate Stop immediately.
	 */
	public void stop(boolean immediate)
	{
		song.stop(immediate);
	}

	/**
	 * Closes this MIDI song.
	 */
	public void close()
	{
		if (song != null) {
			song.close();
		}
	}

	public long getMicrosecondLength()
	{
		return song.getMicrosecondLength();
	}

	public void setMicrosecondPosition(int microseconds) 
	{
		try {
			song.setMicrosecondPosition(microseconds);
		} catch (HaeException hae) {
			// The failed position is logged and not rethrown, so the song stays where it was.
			System.err.println("MIDISong: setMicrosecondPosition: " + microseconds);
		}
	}

}
