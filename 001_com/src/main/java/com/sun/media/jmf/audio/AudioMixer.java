package com.sun.media.jmf.audio;

import java.util.Vector;

import javax.media.Time;
import javax.media.TimeBase;

/** Implements a device for getting/releasing the entire system audio
 * device, not for multiplexing audio streams.
 */
public class AudioMixer {
    
    private static HaeMixer mixer = null;
    private static TimeBase mixerTimeBase = null;
    private static boolean grabbed;
    private static Vector list = new Vector();
    // created after mixerTimeBase is initialized, since the constructor sets it
    private static AudioMixer audioMixer = new AudioMixer();
    
    static {
	// A failure leaves mixer null; grabDevice() tries again.
	try {
	    mixer = HaeDevice.getSystemMixer();
	}
	catch (Exception e) {
	    System.err.println("Error getting mixer");
	    mixer = null;
	}
    }

    // return a class that will give the time from the TimeBase.
    class MixerTimeBase implements TimeBase {

	// get time in nanoseconds
	public long getNanoseconds() {
	    long lResult= -1;
	    if (mixer!=null)  {
	    	// The tick is scaled by 1000, e.g. 1500 becomes 1,500,000 ns; -1 means no mixer.
	    	lResult = (long)(1000. * mixer.getTick ());
            }
	    return lResult;
	}

	public Time getTime () {
	    return new Time (getNanoseconds ());
        }
    }

    private AudioMixer() {
	mixerTimeBase = new MixerTimeBase();
    }
    
    public static TimeBase getMixerTimeBase () {
        return mixerTimeBase;
    }
    
    public static synchronized boolean grabDevice(Object user) {
        // Only the first grab engages audio; later users are only added to the list.
        if (grabbed == false) {
            if (mixer == null) {
                try {
                    mixer = HaeDevice.getSystemMixer();
                }
                catch (Exception e) {
                    System.err.println("Error getting mixer");
                    mixer = null;
                }
                if (mixer == null)
                    return false;
            }
            
            try {
                mixer.reengageAudio();
                setGrabbedTrue();
            } catch (HaeException e) {
                System.err.println(e);
                return false;
	    }
        }
        
        // A user added twice needs two doneUsingAudioDevice() calls, since each removes one entry.
        list.addElement(user);
        
        return true;
    }
    
    public static synchronized void doneUsingAudioDevice(Object user) {
        // Check if the user exists in the list of users..
        // If it does not, then dont do anything.
        if (!list.contains(user))
	    return;
        
        // Else remove the user
        list.removeElement(user);
        
        // The last user to finish releases the device.
        if (list.isEmpty()) {
            // We need to release the audio device here
            if (mixer != null)
                mixer.disengageAudio();
            setGrabbedFalse();
        }
    }

    public static boolean isGrabbed() {
        return grabbed;
    }
    
    /**
     * Requires a non-null mixer.
     */
    public long getSamplesPlayed() {
        return mixer.getSamplesPlayed();
    }
    
    private static void setGrabbedTrue() {
	grabbed = true;
    }
    
    private static void setGrabbedFalse() {
	grabbed = false;
    }    
}
