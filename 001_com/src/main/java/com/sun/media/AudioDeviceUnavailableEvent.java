/*
 * A controller event that reports that the audio device is unavailable.
 */
package com.sun.media;

import javax.media.Controller;
import javax.media.ControllerEvent;

public class AudioDeviceUnavailableEvent extends ControllerEvent {

    public AudioDeviceUnavailableEvent(Controller from) {
	super(from);
    }
}
