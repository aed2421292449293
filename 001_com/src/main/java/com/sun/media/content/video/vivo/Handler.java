/*
 * Builds and runs a playback graph in which a streamable source node feeds audio and video,
 * through default decoders where one supports the format, into an audio and a video renderer.
 * createNodes must succeed before connectNodes: it builds the source and renderers once and
 * registers them, and connectNodes wires named ports, drops the renderer of any disabled track,
 * and sets the system time base as master. The zoom methods and size-change events share scale,
 * width and height, which size the renderer and control panel. If the audio device is busy,
 * playback continues with video only.
 */
package com.sun.media.content.video.vivo;

import com.sun.media.InputConnectable;
import com.sun.media.MediaController;
import com.sun.media.MediaDecoder;
import com.sun.media.MediaFilter;
import com.sun.media.MediaPlayer;
import com.sun.media.OutputConnectable;
import com.sun.media.SizeChangeEvent;
import com.sun.media.codec.video.DefaultDecoder;
import com.sun.media.format.video.YUVFormat;
import com.sun.media.protocol.reliable.StreamableSourceNode;
import com.sun.media.renderer.audio.AudioRenderer;
import com.sun.media.renderer.video.VideoRenderer;
import com.sun.media.ui.DefaultControlPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.GainChangeEvent;
import javax.media.IncompatibleSourceException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;

public class Handler extends MediaPlayer{

    /**
     * Video controll variables
     */
    private Component playbackPanel;
    private StreamableSourceNode movieSourceNode;
    private MediaFilter aCodecNode;
    private MediaFilter vCodecNode;
    private VideoRenderer videoRenderer;
    private AudioRenderer audioRenderer;

    /**
     * Makes createNodes a no-op once it has succeeded; it is set only after every node has been
     * added.
     */
    private boolean nodesHaveBeenCreated=false;

    private TimeBase masterTimeBase;

    /**
     * Zoom factor, doubled or halved between 0.25 and 2; connectNodes resets it to 1.
     */
    private float scale = 1.0f;
    private int width;
    private int height;

    /**
     * UI variables
     */

    private Component userRequestedComponent;
    private Rectangle userRequestedBounds;

    /**
     * Track selectors for getCodecNode; their values only need to differ.
     */
    private final static int AUDIO_TRACK=1,VIDEO_TRACK=2;

    public Handler() {}


    /**
     * The cast relies on the panel coming from getControlPanelComponent; clearing it lets a later
     * call build a new one.
     */
    protected void doClose() {
	if (playbackPanel!=null) {
	    ((DefaultControlPanel)playbackPanel).dispose();
	    playbackPanel=null;
	}	
    }

    protected TimeBase getMasterTimeBase() { return masterTimeBase; }
    protected void doStart() {
	super.doStart();
	playControl.setValue(true);
    }

    protected void doStop() {
	super.doStop();
	stopControl.setValue(true);
    }

    protected void allocBuffers() {
	// Buffer sizes come from the source's largest audio and video chunks, and the renderer takes
	// the unscaled source size.
	audioRenderer.allocBuffers(movieSourceNode.getMaxSoundSize(), 2);
	videoRenderer.allocBuffers(movieSourceNode.getMaxVideoSize(), 1);
        videoRenderer.setSize(movieSourceNode.getWidth(),movieSourceNode.getHeight());

    }
    
    public void setSource(DataSource source) throws IOException, IncompatibleSourceException {
	super.setSource(source);
    }

    protected boolean createNodes() {
	if(nodesHaveBeenCreated) return true;

	DataSource source;

        //Initiate the source
        source = getSource();
	if (source == null)
	    return false;

	// On failure this returns false with nodesHaveBeenCreated still false, so a later call tries
	// again.
	try {
	    movieSourceNode = new StreamableSourceNode(getSource());
	} catch(IncompatibleSourceException e) {
	    System.out.println("PushDataSource support is not implemented yet");
	    return false;
	} catch(IOException e) {
	    System.out.println("IOEception "+e);
	    return false;
	}
        movieSourceNode.setProgressControl(progressControl);

        // Initiate the renderer
	audioRenderer = new AudioRenderer();
        videoRenderer = new VideoRenderer();

	// A component set through setVisualComponent before nodes exist is applied here.
	if ( userRequestedComponent != null)
	        videoRenderer.setVisualComponent(userRequestedComponent, userRequestedBounds);


        // TheNodes 

        addNode(videoRenderer);
        addNode(audioRenderer, true);
        addNode(movieSourceNode);

	regionControl.setEnable(false);
	regionControl.setEnabled(false);
	seekControl.setEnabled(false);
	
	nodesHaveBeenCreated=true;
	
        // The controls
        addControls(audioRenderer.getControls());
        addControls(videoRenderer.getControls());
        videoRenderer.setFrameRateControl(frameRate);

        return true;
    }
    
/**
 * Needs movieSourceNode from a successful createNodes; with a null source node the first call
 * throws.
 */
protected boolean connectNodes() {
    if (movieSourceNode.getAudioEnable()) {
	// If no audio decoder supports the format, the source feeds the renderer directly, whereas an
	// unsupported video format fails the whole connection.
	if ((aCodecNode= getCodecNode(AUDIO_TRACK)) != null) {
	    OutputConnectable oc;
	    InputConnectable ic;
	    if((oc=movieSourceNode.getOutputPort("AudioOut")) ==null ||
		(ic=aCodecNode.getInputPort("AudioIn"))==null) {
		System.err.println("Vivo Player:: Failed to connect: no ic or oc");
		return false;
	    }
	    oc.connectTo(ic);
	    if((oc=aCodecNode.getOutputPort("AudioOut"))==null||
	       (ic=audioRenderer.getInputPort("AudioIn"))==null) {
		System.err.println("Vivo Player:: Failed to connect: no ic or oc");
		return false;
	    }
	    oc.connectTo(ic);
	} else {
	    OutputConnectable oc;
	    InputConnectable ic;
	    if((oc=movieSourceNode.getOutputPort("AudioOut")) ==null ||
		(ic=audioRenderer.getInputPort("AudioIn"))==null) {
		System.err.println("Vivo Player:: Failed to connect: no ic or oc");
		return false;
	    }
	    oc.connectTo(ic);
	}
	audioRenderer.allocBuffers(movieSourceNode.getMaxSoundSize(), 2);
    } else {
	// A disabled track's renderer is removed from the graph and closed, so it never receives data.
	removeNode(audioRenderer);
	audioRenderer.close();
    }	
    
    if (movieSourceNode.getVideoEnable()) {
	if((vCodecNode = getCodecNode (VIDEO_TRACK))==null) {
	    System.err.println("Unable to create codec for "+movieSourceNode.getVideoFormat().getCodec());
	    return false;
	}
	OutputConnectable oc;
	InputConnectable ic;
	if((oc=movieSourceNode.getOutputPort("VideoOut")) ==null ||
	   (ic=vCodecNode.getInputPort("VideoIn")) == null) {
	    System.err.println("Vivo Player:: Failed to connect: no ic or oc");
	    return false;
	}
	oc.connectTo(ic);
	ic.connectTo(oc);
    
	if((oc=vCodecNode.getOutputPort("VideoOut")) == null ||
	   (ic=videoRenderer.getInputPort("VideoIn")) == null) {
	    System.err.println("Vivo Player:: Failed to connect: no ic or oc");
	    return false;
	}
	oc.connectTo(ic);
	int w=movieSourceNode.getWidth();
	int h=movieSourceNode.getHeight();
	// The buffer size is three bytes per pixel, so a 176x144 frame gives 176*144*3 = 76032.
	videoRenderer.setInputFormat(new YUVFormat(w,h,w*h*3,4,1));
	// Zoom state restarts at native size for each new connection.
	width=w;height=h;scale=1;
        videoRenderer.setSize(w,h);
    } else {
	removeNode(videoRenderer);
	videoRenderer.close();
    }
    // The master is always the system time base here, not a renderer clock.
    masterTimeBase =  MediaPlayer.systemTimeBase; 
    setMediaLength(movieSourceNode.getDuration().getNanoseconds());
    return true;
}

    /**
     * Reports false until the source node exists.
     */
    protected boolean audioEnabled(){
	if (movieSourceNode != null) 
	    return movieSourceNode.getAudioEnable(); 
	return false;
    }

    protected boolean videoEnabled(){	
	if (movieSourceNode != null)     
	    return movieSourceNode.getVideoEnable();
	return false;
    }

    /**
     * A busy audio device fails prefetch only when there is no video. Otherwise audio is dropped
     * and the video is slaved to the system time base. Any other busy controller is accepted.
     */
    protected boolean deviceBusy(MediaController mc) {
	if (mc instanceof AudioRenderer) {
	    if (!movieSourceNode.getVideoEnable()) {
		System.out.println("Handler: deviceBusy: audio device busy and no video track. preftech fails");
		return false;
	    }
	   
	    movieSourceNode.disableAudio();
	    masterTimeBase =  MediaPlayer.systemTimeBase; 
	    //reconnect video to new master
	    try {
		slaveToMasterTimeBase( MediaPlayer.systemTimeBase);
	    } catch(IncompatibleTimeBaseException e) {System.out.println(e);return false;}
	    return true;
	}

	return true;
    }
    
 public void flush() {
     // we need to flush the rtp and audio renderer. where should we do it?
     // in mediastream??
       
}

    
    private MediaFilter getCodecNode(int trackType) {
	// Returns the default decoder for the track if it supports the
	// track's format, otherwise null.
	if(trackType==VIDEO_TRACK) {
	    // A new decoder is built on each call and returned only if it supports the source's
	    // format.
	    MediaDecoder v = new DefaultDecoder();
	     if (v.supports(movieSourceNode.getVideoFormat())) 
		 return v;
	     else { 
		 System.err.println("Unsupported codec: "+ movieSourceNode.getVideoFormat().getCodec());
		 return null;
	     }
	     
	} else if(trackType==AUDIO_TRACK) {
	    MediaDecoder d = new com.sun.media.codec.audio.DefaultDecoder();
	    if (d.supports(movieSourceNode.getAudioFormat()))
		return d;
	    else
		return null;
	}	

	return null;
    }

    /*************************************


		UI-KIT


    *************************************/

   public void setVisualComponent(Component airComponent, Rectangle bounds) {
          // Kept so createNodes can pass them to a renderer that does not yet exist.
          super.setVisualComponent(airComponent,bounds);
	  this.userRequestedComponent=airComponent;
	  this.userRequestedBounds=bounds;
  }
   
   public Component getVisualComponent() { 

       // The result is null when video is disabled or no source node exists yet.
       super.getVisualComponent();
       if(videoEnabled())
	   return videoRenderer.getVisualComponent();
       else
	   return null;
   }

   /*!
     get user control panel


     */
  public Component getControlPanelComponent() {
         super.getControlPanelComponent();
	// Created lazily once; seeking is disabled again on every call.
	if (playbackPanel == null){
	    playbackPanel =  new DefaultControlPanel(this);
	}
	
	seekControl.setEnabled(false);
	playbackControl.getSeek().setEnabled(false);

	return playbackPanel;
    }
   
   /*!
     Time seek
     */
   
   public void seek(float units) {
       System.out.println(seekControl.getEnabled());
       // units is a fraction of the duration: 0.5 of a 60-second clip gives 30 seconds, and the
       // cast truncates any fractional nanoseconds.
       setMediaTime(new Time((long)(units*getDuration().getNanoseconds()))); 
   }
   
   
    /***************************
	Zooming functions
    ***************************/



    public void doZoom() {

	// With width 320 and scale 0.5 the new width is 160; listeners get the event before the
	// renderer is resized.
	int w = (int) (width  * scale);
	int h = (int) (height * scale);
	sendEvent(new SizeChangeEvent(this, w, h, scale));
	videoRenderer.setSize(w, h);
	if (playbackPanel != null)
	    playbackPanel.setSize(w, 0);
    }
	
    public void zoomIn() {
	// From 1 the scale goes to 2 and then stops, so the steps are 0.25, 0.5, 1 and 2.
	if (scale >= 2.0F)
	    return;
	scale *= 2.0F;
	doZoom();
    }
	
    public void zoomOut() {
	// From 1 the scale goes 0.5, then 0.25, then stops.
	if (scale <= 0.25F)
	    return;
	scale /= 2.0F;
	doZoom();
    }

    public void doProcessEvent(ControllerEvent controllerevent) {
	// The event's scale and size replace the zoom state, so later zooms multiply the event's width
	// and height. The event is forwarded before the renderer and panel are resized.
	if(controllerevent instanceof SizeChangeEvent) {
	    scale=((SizeChangeEvent)controllerevent).getScale();
	    sendEvent(controllerevent);
	    SizeChangeEvent e=(SizeChangeEvent)controllerevent;
	    this.width=e.getWidth();
	    this.height=e.getHeight();
	    videoRenderer.setSize(this.width,this.height);
	    if (playbackPanel != null)
		playbackPanel.setSize(this.width, 0);

	}
    }

    
    public void gainChange(GainChangeEvent e) //handle gain changes
    {
	// Gain and mute changes are dropped until createNodes has built the audio renderer.
	if (audioRenderer != null) 
	    audioRenderer.setGain(e.getLevel());
    }


    public void muteChange(boolean flag) {
	if (audioRenderer != null) 
	    audioRenderer.setMute(flag);
    }

       /**
	* Gets the Player's preferred display size.
	* Currently, this is the same as the preferred size of the control panel.
	*/
    public Dimension getPreferredSize() {
	  // 320x240 is returned until the control panel has been created.
	  if (playbackPanel != null)
	      return playbackPanel.getPreferredSize();
	  else
	      return new Dimension(320,240);
    }

}
