/*
 * AudioDevice is a single shared instance that plays input streams on one system mixer and tracks
 * them in a table keyed by the caller's stream. openChannel wraps a stream, builds an RMF song,
 * MIDI song or audio stream for it, engages the mixer through open(), then starts and registers
 * the player. closeChannel and closeStreams close registered players. play() loops on
 * waitForData(), which releases the mixer while no channels exist. closeChannel, close and
 * openChannel call notify() to wake that loop.
 */
package com.sun.media.jmf.audio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An interface for setting up and controlling the audio device.
 <P> In addition, this class takes care of opening ContinuousAudioDataStreams
 as looping MIDI streams.
 */
public class AudioDevice {
    public static final AudioDevice device = new AudioDevice();
    static boolean DEBUG = false;
    /**
     * Maps each caller's InputStream to its player; an entry is added only after the player
     * started while playing was true.
     */
    private Hashtable clipStreams;
    private boolean playing = false;
    // a single shared HaeMixer is used for all streams
    private HaeMixer mixer =null;
    private int rate = 44,interpMode = 1,renderFlags = 3;

    private AudioDevice() {
	clipStreams = new Hashtable();
    }

    synchronized public void closeChannel(InputStream channel) {
	if (channel == null) {
	    return;
	}

	HaeNoise clip;
	if ((clip = ((HaeNoise) clipStreams.remove(channel))) != null) {
	    if (DEBUG) {
		System.out.println("AudioDevice.closeChannel(): retrieved" +
				    " and closing stream:\n\t" + channel);
	    }
	    clip.close();
	} else {
	    if (DEBUG) {
		System.out.println("AudioDevice.closeChannel(): could not" +
				    " retrieve stream(" + channel + ")");
	    }
	}
	// Wakes a thread blocked in waitForData so the play loop re-checks the table, and releases the
	// mixer if this was the last channel.
	notify();
    }

    synchronized public void close() {
	if (DEBUG) {
	    System.err.println("Closing device.");
	}
	// The mixer is only disengaged after a successful open(), so a null mixer is never touched
	// here.
	if (playing) {
	    mixer.disengageAudio();
	}
	playing = false;
	notify();
    }

    synchronized public void closeStreams() {
	if (DEBUG) System.err.println("AudioDevice: Closing all streams.");
	Enumeration clipCache = clipStreams.elements();
	Enumeration keys = clipStreams.keys();
	while (clipCache.hasMoreElements()) {
	    ((HaeNoise) clipCache.nextElement()).close();
	}
	if (DEBUG) System.err.println("Audio Device: Streams all closed.");
	// A fresh table drops every key, so a later closeChannel for one of these streams only reaches
	// the "could not retrieve" branch.
	clipStreams = new Hashtable();
    }

    synchronized public void open() {
	if (DEBUG) {
	    System.out.println("AudioDevice.open(), playing = " + playing);
	}

	try {
	    // The mixer is fetched once and reused; after a HaeException, playing stays false, so
	    // openChannel neither starts nor stores its new player.
	    if (mixer==null) mixer = HaeDevice.getSystemMixer();
	    
	    mixer.reengageAudio();
	    playing = true;
	} catch (HaeException he) {
	    if (DEBUG) {
		System.out.println("Failed to open audio device.");
	    }
	    if (DEBUG) {
		System.out.println("HaeException opening device: " + he);
		he.printStackTrace();
	    }
	    this.closeStreams();
	    playing = false;
	}
    }

    synchronized public void openChannel(InputStream channel) {
        HaePlayable newAudioSample;

	// A stream already in the table is ignored, so it never gets a second player.
	if (clipStreams.get(channel) != null) {
	    if (DEBUG) {
		System.err.println("AudioDevice.openChannel(" + channel +
				    "): channel already open");
	    }
	    return;
	}

	// create AudioContainerInputStream around stream
	AudioContainerInputStream acis;
	try {
	    acis = AudioContainerInputStream.getStream(channel);
	} catch (IOException ioe) {
	    if (DEBUG) {
		System.err.println("AudioDevice.openChannel(" + channel +
		    "): could not create stream");
	    }
	    return;
	}

	try {
	    if (acis instanceof AudioRmfInputStream) {
		// make a HaeRmfSong to play a RMF audio stream
                HaeMidiSong rmfSong =
		    new HaeRmfSong(mixer);
		rmfSong.open(acis.getBytes());

		// Streams of type ContinuousAudioDataStream loop; any other stream plays once.
		if (channel instanceof ContinuousAudioDataStream) {
		    rmfSong.setLoopFlag(true);
		} else {
		    rmfSong.setLoopFlag(false);
		}
		if (DEBUG) {
		    System.err.println(
			(channel instanceof ContinuousAudioDataStream ?
			    "Will" : "Will not") + " loop this song.");
		}
		newAudioSample = rmfSong;
		if (clipStreams.size()==0) rate = 22;
	    } else if (acis instanceof AudioMidiInputStream) {
		// make a HaeMidiSong to play a MIDI audio stream
                HaeMidiSong midiSong =
		    new HaeMidiSong(mixer);
		midiSong.open(acis.getBytes());
		
		if (channel instanceof ContinuousAudioDataStream) {
		    midiSong.setLoopFlag(true);
		} else {
		    midiSong.setLoopFlag(false);
		}
		if (DEBUG) {
		    System.err.println(
			(channel instanceof ContinuousAudioDataStream ?
			    "Will" : "Will not") + " loop this song.");
		}
		newAudioSample = midiSong;
		if (clipStreams.size()==0) rate = 22;
	    } else {
		// create a HaeAudioStream to play any other kind of audio
		try { 
		    newAudioSample = new HaeAudioStream(acis, channel.toString());
		} catch (InvalidAudioFormatException iafe) {
		    if (DEBUG) {
			System.err.println("AudioDevice.openChannel(" + channel +
			    "): could not create stream");
		    }

		    return;
		}
	    }
	    // The mixer is re-engaged on every open, after the player is built; if that fails, the
	    // player is discarded.
	    open();
	    // start playing and register the stream
	    if (playing) {
		newAudioSample.start();
		clipStreams.put(channel, newAudioSample);
	    }
	} catch (HaeException he) {
	    if (DEBUG) {
		System.err.println("AudioDevice: Problem opening an new stream: " + he);
	    }
	}
	notify();
    }

    public int openChannels() {
	return clipStreams.size();
    }

    public void play() {
	// Interrupts are swallowed, so the loop ends only when playing is false at this check.
	while (playing) {
	    try {
		waitForData();
	    } catch (InterruptedException ie) {	    }
	}
	 if (DEBUG) 
	    System.out.println("exiting play()");
   }

    void setVerbose(boolean verbose) {
	DEBUG = verbose;
    }

    synchronized private boolean waitForData()
    throws InterruptedException
    {
	// With no channels, the mixer is released and the thread waits until a channel is registered,
	// then re-engages and returns true. Otherwise it waits for one notify and returns false.
	if (clipStreams.size() == 0) { // wait for stream data to be made available
	    this.close();
	    do {
		if (DEBUG) {
		    System.err.println("Waiting for updates.");
		}
		wait();
	    } while (clipStreams.size() == 0);
	    this.open();
	    return true;
	}

	wait();
	return false;
    }
}
