/*
 * Plays audio-only media through a source node, a decoder and a renderer. createNodes builds the
 * source node from the player's DataSource, plus a renderer, and adds both as player nodes; a flag
 * makes later calls return at once. connectNodes links source to decoder to renderer through ports
 * named "AudioIn" and "AudioOut". doRealize then takes the media length from the source's
 * duration. Gain and mute events go to the renderer, and the rate stays at 1.
 */
package com.sun.media.content.audio;

import com.sun.media.InputConnectable;
import com.sun.media.MediaFilter;
import com.sun.media.MediaPlayer;
import com.sun.media.OutputConnectable;
import com.sun.media.codec.audio.DefaultDecoder;
import com.sun.media.controls.StringControl;
import com.sun.media.protocol.reliable.AudioSourceNode;
import com.sun.media.renderer.audio.AudioRenderer;
import com.sun.media.ui.DefaultControlPanel;

import java.awt.Component;
import java.io.IOException;

import javax.media.Controller;
import javax.media.GainChangeEvent;
import javax.media.GainControl;
import javax.media.NotRealizedError;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;

public class Handler extends MediaPlayer
{
   /*  Player nodes  */

    protected AudioSourceNode audioSourceNode;
    /**
     * Receives gain and mute changes; it stays null until createNodes runs.
     */
    protected AudioRenderer audioRenderer;

   /*  Flag to indicate if the player nodes have been created  */

    protected boolean nodesHaveBeenCreated = false;

   /*  The master timebase  */

    private TimeBase masterTimeBase = MediaPlayer.mixerTimeBase;

   /*  Other objects  */

    private Component controlComp;
    /**
     * Set by each connectNodes call to a fresh decoder.
     */
    private MediaFilter codecNode;
    private StringControl audioProps;

    public Handler(DataSource x)
    {
	super();
    }


    public Handler()
    {
	super();
    }


    /**
     * There is no video, so the superclass result is discarded and null is returned.
     */
    public Component getVisualComponent()
    {
	super.getVisualComponent();
	return null;
    }


    public GainControl getGainControl()
    {
	return super.getGainControl();
    }


    /**
     * Built lazily once and reused; doClose disposes it and clears the field, so a later call
     * builds a new panel.
     */
    public Component getControlPanelComponent()
    {
	super.getControlPanelComponent();

	/*  We always create a control panel for an audio only player  */

	if (controlComp == null)
	    controlComp = new DefaultControlPanel(this);

	return controlComp;
    }


    public void doClose()
    {
	if (controlComp != null)
	    ((DefaultControlPanel)controlComp).dispose();

	controlComp = null;
    }


    /**
     * The mixer time base is used before and after connectNodes.
     */
    protected TimeBase getMasterTimeBase()
    {
	return masterTimeBase;
    }


    /**
     * Creates the audio source node and the audio renderer.
     */
    protected boolean createNodes()
    {
      /*  If the nodes have already been created just return  */

	if (nodesHaveBeenCreated == true)
	    return true;

	DataSource ds;

	// The flag stays false on this path and on the IOException path, so a later call can try
	// again.
	if ((ds = getSource()) == null)
	{
	    System.err.println("DataSource has not been specified");
	    return false;
	}

	try
	{
	    audioSourceNode = new AudioSourceNode(getSource());
	}
	catch (IOException e)
	{
	    System.err.println("Handler: " + e.getMessage() +
				": Unable to create AudioSourceNode");
	    audioSourceNode = null;
            return false;
	}

	// Inherited progress and region controls are handed to the source node before it is added.
	audioSourceNode.setProgressControl(progressControl);
	audioSourceNode.setRegionControl(regionControl);

	audioRenderer = new AudioRenderer();

	addNode(audioSourceNode);
	addNode(audioRenderer);

	// Set only after both nodes are added; the renderer's controls are then exposed on the player.
	nodesHaveBeenCreated = true;

      /*  Add the controls to the player  */

	addControls(audioRenderer.getControls());

	return true;
    }


    /**
     * Connects the source node, the codec (if any) and the renderer.
     */
    protected boolean connectNodes()
    {
	InputConnectable  ipc;
	OutputConnectable opc;

        boolean hasCodec=false; 
     
        // getCodecNode returns a new DefaultDecoder, so hasCodec is true here and a decoder sits
        // between source and renderer.
        if((codecNode = getCodecNode()) != null)
	    hasCodec=true;

     
	opc = (OutputConnectable)audioSourceNode.getOutputPort("AudioOut");
	if (opc == null)
	{
	    System.err.println("Handler: Unable to get Output Port");
	    return false;
	}
	if(hasCodec) {

	    ipc = (InputConnectable)codecNode.getInputPort("AudioIn");
	    if (ipc == null)
	    {
	        System.err.println("(DVIAudio)Handler: Unable to get Input Port");
                return false;
            }
            opc.connectTo(ipc);

	    // opc is reassigned to the decoder's output, so the renderer below connects to the last
	    // stage upstream.
	    opc = (OutputConnectable)codecNode.getOutputPort("AudioOut");
	    if (opc == null)
	    {
	        System.err.println("(DVIAudio)Handler: Unable to get Output Port");
                return false;
            }

        }

	// The renderer input is fetched whether or not a decoder was inserted.
	ipc = (InputConnectable)audioRenderer.getInputPort("AudioIn");
	if (ipc == null)
	{
	    System.err.println("Handler: Unable to get Input Port");
	    return false;
	}

	opc.connectTo(ipc);
	
	// The time base is set back to the mixer's after each successful connection.
	masterTimeBase = MediaPlayer.mixerTimeBase;

	return true;
    }


    protected final synchronized boolean doRealize()
    {
	if (super.doRealize())
	{
	    // The length is the source duration in nanoseconds, read only after the superclass realize
	    // succeeds.
	    setMediaLength(audioSourceNode.getDuration().getNanoseconds());
	    return true;
	}
	else
	    return false;
    }


    protected boolean audioEnabled()
    {
	return true;
    }


    protected boolean videoEnabled()
    {
	return false;
    }


    public void flush()
    {
	audioSourceNode.flush();
    }

    private MediaFilter getCodecNode(){
	return new DefaultDecoder();
    }

    protected final void doStart()
    {
	super.doStart();
    }


    protected void doStop()
    {
	super.doStop();
    }


    public void gainChange(GainChangeEvent gce)
    {
	// Events that arrive before the renderer exists are dropped.
	if (audioRenderer != null)
	    audioRenderer.setGain(gce.getLevel());
    }


    public void muteChange(boolean m)
    {
	if (audioRenderer != null)
	    audioRenderer.setMute(m);
    }


    public float ORIGsetRate(float r) {
	// The argument is ignored; the superclass is always asked for rate 1.
	return super.setRate(1);
    }

    // The rate is fixed at 1; it cannot be set before the player is realized.
    public float setRate(float r) {
	
	if (state == Controller.Unrealized || state == Controller.Realizing) {
	    throw new NotRealizedError("Cannot set rate on an unrealized Player.");
	} 
	// The requested rate is never passed on; once realized, 1 is returned.
	return 1;

    }


}
