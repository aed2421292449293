/*
 * Keeps a linear gain level between 0 and 1, the matching decibel value and a mute flag in step
 * with each other. Every change notifies the registered GainChangeListeners, and also the slider's
 * control if getControlComponent has created one. The relation is dB = 20·log10(level), so 0.5
 * gives about −6.02 dB and 1 gives 0 dB. An inner VolumeControl lets the lazily built Slider read
 * and write the same level.
 */
package com.sun.media;

import com.sun.media.controls.AtomicControlAdapter;
import com.sun.media.controls.NumericControl;
import com.sun.media.controls.NumericControlAdapter;
import com.sun.media.ui.Slider;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.media.Control;
import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;

public class GainControlAdapter implements GainControl {

    Vector listeners;
    boolean muteState;
    float dB;
    float level;
    Component component;
    NumericControl volumeControl;

    /**
     * Lets the slider work directly on the outer adapter's level instead of keeping its own value.
     */
    class VolumeControl extends NumericControlAdapter {
	int type;
	public VolumeControl(float min, float max, float value, float step, boolean label, Component comp, boolean logarithmic, Control owner) {
	    super(min, max, value, step, label, comp, logarithmic, owner);
	}
	public float setValue(float f) {
	    if (GainControlAdapter.this.getLevel() != f) {
		GainControlAdapter.this.setLevel(f);
		informListeners();
	    }
	    return f;
	}
	public float getValue() {
	    // The slider always shows the adapter's current level, even after a change made through
	    // setLevel or setDB.
	    return GainControlAdapter.this.getLevel();
	}
    }


    public GainControlAdapter(boolean muteState, float level) {
	this.muteState = muteState;
	setLevel(level);
    }


    // GainControl
    public void setMute(boolean mute) {
	if (this.muteState != mute) {
	    this.muteState = mute;
	    informListeners();
	}
    }

    public boolean getMute() {
	return muteState;
    }

    public float setDB(float gain) {

	if (this.dB != gain) {
	    this.dB = gain;
	    // For example, −6 dB gives a level of about 0.501; +6 dB gives about 1.995, which is
	    // clamped by setLevel(1), and that resets dB to 0, so 0 is returned.
	    this.level = (float)Math.pow(10, (dB/20.0));
	    if (level < 0) {
		setLevel((float)0);
	    } else if (level > 1) {
		setLevel((float)1);
	    } else {
		informListeners();
		if (volumeControl != null)
		    ((AtomicControlAdapter)volumeControl).informListeners();
	    }
	}

	return dB;
    }

    public float getDB() {
	return dB;
    }

    public float setLevel(float level) {
	// The level is kept between 0 and 1 before it is compared, so an out-of-range value that
	// clamps to the current level changes nothing.
	if (level < 0)
	    level = 0;
	if (level > 1)
	    level = 1;

	if (this.level != level) {
	    this.level = level;
	    // A level of 0 is treated as 0.0001, which gives −80 dB instead of negative infinity.
	    this.dB = (float)((Math.log(level == 0 ? .0001: level))/Math.log(10)*20);
	    informListeners();
	    if (volumeControl != null)
		((AtomicControlAdapter)volumeControl).informListeners();
	}

	return level;
    }

    public float getLevel() {
	return level;
    }


    public synchronized void addGainChangeListener(GainChangeListener l) {

	if (l != null) {
	    if (listeners == null)
		listeners = new Vector();
	    listeners.addElement(l);
	}
    }

    public synchronized void removeGainChangeListener(GainChangeListener l) {

	if (l != null && listeners != null)
	    listeners.removeElement(l);
    }

    public Component getControlComponent() {
	// The slider and its VolumeControl are built once, on the first call, and only then does
	// volumeControl get notified on gain changes.
	if (component == null) {

	    float[] colors = new float[0];
	    component = new Slider(colors, new Color(128,128,128));

	    volumeControl = new VolumeControl(0, 1, .5f, .001f, false, component, true, null);
	    ((Slider)component).setControl(volumeControl);
	}
	return component;
    }


    /** 
      * Utility function used by subclasses to pass on GainChangeEvent's to
      * GainChangeListeners.
      * This saves subclasses from defining and maintaining their own listener
      * list.
      */
    protected synchronized void informListeners() {

	if (listeners != null) {
	    // A single event carries a snapshot of mute, dB and level, and all listeners receive it;
	    // the method is synchronized with add and remove, so the list does not change during the
	    // loop.
	    GainChangeEvent event = new GainChangeEvent(this, muteState, dB, level);
	    for (int i=0; i < listeners.size(); i++)
		((GainChangeListener)listeners.elementAt(i)).gainChange(event);
	}
    }

}
