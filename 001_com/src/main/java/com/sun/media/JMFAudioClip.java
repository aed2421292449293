/*
 * An applet AudioClip that decodes all of its audio into AudioData when it is built, then plays it
 * through the shared AudioPlayer, either once or in a loop. Each play or loop stops the clip's
 * previous stream and starts a new stream over the same data. If reading fails, data stays null
 * and play and loop do nothing. finalize stops and closes the last stream.
 */
package com.sun.media;

import com.sun.media.jmf.audio.AudioData;
import com.sun.media.jmf.audio.AudioDataStream;
import com.sun.media.jmf.audio.AudioPlayer;
import com.sun.media.jmf.audio.AudioStream;
import com.sun.media.jmf.audio.ContinuousAudioDataStream;

import java.applet.AudioClip;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * This is the applet bridge to JMF.
 *
 */
public class JMFAudioClip
    implements AudioClip
{
    private  URL url;
    AudioData data;
    AudioDataStream stream;
    boolean DEBUG = false;
    
    public JMFAudioClip(URL u) {
	url = u;
	try {
	    createAppletAudioClip(u.openStream());
	} catch (IOException e) {
	    if (DEBUG) System.err.println("IOException creating JMFAudioClip");
	    // do nothing;
	} 
    }

    public JMFAudioClip(byte[] b) {
	try {
	    createAppletAudioClip(new ByteArrayInputStream(b));
 	} catch (IOException e) {
	    if (DEBUG) System.err.println("IOException creating JMFAudioClip");
	    // do nothing;
	} 
    }

     void createAppletAudioClip(InputStream is)
      	    throws IOException {
	    
	    // The whole input is decoded here, before the constructor returns.
	    AudioStream as = new AudioStream(is);
	    data = as.getData();
    }

    public synchronized void play() {
	if (data != null) {
	    stop(); // stop previous instances of this clip.
	    // Each play gets a new stream over the shared data, so playback starts from the beginning
	    // each time.
	    stream = new AudioDataStream(data);
	    AudioPlayer.player.start(stream);
	    if (DEBUG) System.err.println("Clip should be playing");
	}
    }

    public synchronized  void loop() {
	if (data != null) {
	    stop(); // stop previous instances of this clip.
	    // A continuous stream repeats the data for as long as it is played.
	    stream = new ContinuousAudioDataStream(data);
	    AudioPlayer.player.start(stream);
	    if (DEBUG) System.err.println("Clip should be looping");
	}
    }

    public synchronized void stop() {
	 // stream is not cleared, so calling stop again stops the same stream again.
	 if (stream != null)
		AudioPlayer.player.stop(stream);
         if (DEBUG) System.err.println("Clip should be stopped");
    }

    public String toString() {
	return getClass().toString() + "[" + url + "]";
    }
    
    protected void finalize() {
	if (stream != null) {
	    AudioPlayer.player.stop(stream);
	    try {
		stream.close();
	    } catch (IOException e) {
		// ignore if it doesn't close properly
	    }
	}
    }
}
