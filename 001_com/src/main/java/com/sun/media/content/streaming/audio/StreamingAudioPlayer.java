/*
 * Plays a pushed streaming audio source through a chain of source node, streaming decoder and
 * audio renderer. createNodes builds the nodes once. When the source has an RTP control whose
 * encoding list is not empty, the first entry sets the decoder's format, and a listener is hooked
 * to the source node's description controls. connectNodes then wires the ports and records the
 * media length. Both constructors build a progress control that this listener fills: the codec
 * description goes to audioCodec, and the joined quality, decoder and renderer descriptions go to
 * audioProps. Gain and mute events reach the renderer once it exists.
 */
package com.sun.media.content.streaming.audio;

import com.sun.media.InputConnectable;
import com.sun.media.MediaPlayer;
import com.sun.media.OutputConnectable;
import com.sun.media.StreamingMediaPlayer;
import com.sun.media.codec.audio.StreamingDecoder;
import com.sun.media.controls.ControlChangeEvent;
import com.sun.media.controls.ControlChangeListener;
import com.sun.media.controls.ProgressControl;
import com.sun.media.controls.ProgressControlAdapter;
import com.sun.media.controls.StringControl;
import com.sun.media.controls.StringControlAdapter;
import com.sun.media.format.audio.AudioFormat;
import com.sun.media.protocol.StreamingMediaSource;
import com.sun.media.protocol.streaming.StreamingAudioSourceNode;
import com.sun.media.renderer.audio.StreamingAudioRenderer;
import com.sun.media.ui.DefaultControlPanel;
import com.sun.media.util.JMFI18N;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;

import javax.media.Control;
import javax.media.Duration;
import javax.media.GainChangeEvent;
import javax.media.IncompatibleSourceException;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.PushDataSource;
import javax.media.rtp.BaseEncodingInfo;
import javax.media.rtp.RTPControl;

public class StreamingAudioPlayer extends StreamingMediaPlayer {

    private Component playbackPanel;
    private StreamingAudioSourceNode sourceNode;
    private StreamingAudioRenderer audioRenderer;

    private StreamingDecoder decoder;
    /**
     * Set by createNodes once both nodes are added, so later calls return true without building a
     * second chain.
     */
    private boolean nodesHaveBeenCreated = false;
    /**
     * Starts as the mixer time base and is set to it again in connectNodes; getMasterTimeBase
     * returns it.
     */
    private TimeBase masterTimeBase = MediaPlayer.mixerTimeBase;


    private InputStream is;
    private float scale;

    // various controls
    private  StringControl sourceDescription;
    private  StringControl sourceDescription2;
    private  StringControl decoderDescription;
    private  StringControl rendererDescription;
    /**
     * Registered on both description controls of the source node; any change rebuilds audioCodec
     * and audioProps from the current control values.
     */
    private ControlChangeListener descriptionListener;

    // ProgressControl
    private  ProgressControl progressControl;
    // progress control relevant fields
    private  StringControl frameRate;
    private  StringControl bitRate;
    private  StringControl audioProps;
    private  StringControl videoProps;
    private  StringControl audioCodec;
    private  StringControl videoCodec;

    /**
     * If setSource rejects the source, the error is printed and the constructor returns before any
     * control is built, so progressControl and descriptionListener stay null.
     */
    public StreamingAudioPlayer(PushDataSource source) {
	try {
	    setSource(source);
	} catch (IncompatibleSourceException e) {
	    System.err.println("StreamingAudioPlayer: " + e.getMessage());
	    return;
	}
	bitRate = new StringControlAdapter();
	bitRate.setValue(JMFI18N.getResource("mediaplayer.N/A"));
	audioProps = new StringControlAdapter();
	audioProps.setValue(JMFI18N.getResource("mediaplayer.N/A"));
	videoProps = new StringControlAdapter();
	videoProps.setValue(JMFI18N.getResource("mediaplayer.N/A"));
	audioCodec = new StringControlAdapter();
	audioCodec.setValue(JMFI18N.getResource("mediaplayer.N/A"));
	videoCodec = new StringControlAdapter();
	videoCodec.setValue(JMFI18N.getResource("mediaplayer.N/A"));
	// Only bitRate, audioProps and audioCodec are handed to the progress control; the other three
	// arguments are null.
	progressControl = new ProgressControlAdapter(
					null, bitRate,
					null, audioProps,
					null, audioCodec);	
	descriptionListener = new ControlChangeListener() {
		public void controlChanged(ControlChangeEvent e) {
		    // Descriptions are appended with no separator in the order quality, decoder, renderer.
		    // Null controls are skipped, so if all three are null audioProps becomes an empty
		    // string.
		    String desc = "";
		    if (sourceDescription != null)
			audioCodec.setValue(
					    sourceDescription.getValue());
		    if (sourceDescription2 != null)
			desc += sourceDescription2.getValue();
		    if (decoderDescription != null)
			desc += decoderDescription.getValue();
		    if (rendererDescription != null)
			desc += rendererDescription.getValue();
		    audioProps.setValue(desc);
		}
	};
	addControls(new Control[] {progressControl});	
    }

    /**
     * No source is set here. Unlike the other constructor, bitRate starts as an empty string
     * instead of the not-available text.
     */
    public StreamingAudioPlayer() {
	bitRate = new StringControlAdapter();
	bitRate.setValue("");
	videoProps = new StringControlAdapter();
	videoProps.setValue(JMFI18N.getResource("mediaplayer.N/A"));
	audioProps = new StringControlAdapter();
	audioProps.setValue(JMFI18N.getResource("mediaplayer.N/A"));
	audioCodec = new StringControlAdapter();
	audioCodec.setValue(JMFI18N.getResource("mediaplayer.N/A"));
	videoCodec = new StringControlAdapter();
	videoCodec.setValue(JMFI18N.getResource("mediaplayer.N/A"));
	progressControl = new ProgressControlAdapter(
					null, bitRate,
					null, audioProps,
					null, audioCodec);	
	descriptionListener = new ControlChangeListener() {
		public void controlChanged(ControlChangeEvent e) {
		    if (sourceDescription != null)
			audioCodec.setValue(
				sourceDescription.getValue());
		    String desc = "";
		    if (sourceDescription2 != null)
			desc += sourceDescription2.getValue();
		    if (decoderDescription != null)
			desc += decoderDescription.getValue();
		    if (rendererDescription != null)
			desc += rendererDescription.getValue();
		    audioProps.setValue(desc);
		}
	};

	addControls(new Control[] {progressControl});	
    }

    protected TimeBase getMasterTimeBase() {
	return masterTimeBase;
    }

    protected boolean createNodes() {
	// A second call keeps the nodes already added instead of replacing them.
	if (nodesHaveBeenCreated)
	    return true;
	try {
	    // The player's source must be a StreamingMediaSource. An IOException leaves sourceNode
	    // null and returns false, so getDuration then reports an unknown duration.
	    sourceNode = new StreamingAudioSourceNode(
					(StreamingMediaSource)getSource());
	} catch (IOException e) {
	    System.err.println("StreamingAudioPlayer: " + 
			       e.getMessage() + ": " +
			       "Unable to create StreamingAudioSourceNode");
	    sourceNode = null;
	    return false;
	}
	// setup for enabling the listener about the description control
	// change event.
	sourceDescription = sourceNode.getCodecDescriptionControl();
	if (sourceDescription != null) {
	    sourceDescription.addControlChangeListener(descriptionListener);
	}
	sourceDescription2 = sourceNode.getQualityDescriptionControl();
	if (sourceDescription2 != null) {
	    sourceDescription2.addControlChangeListener(descriptionListener);
	}

	// obtain the format for streamer decoder
	// from the RTPControl's first entry if this is an RTP stream.
	RTPControl rtpc = (RTPControl)getSource().getControl("javax.media.rtp.RTPControl");
	if (rtpc != null) {
	    BaseEncodingInfo[] einfos = rtpc.getEncodingList();
	    // An RTP control with a null or empty encoding list falls back to the decoder's default
	    // constructor, as when there is no RTP control at all.
	    if (einfos == null || einfos.length == 0) {
		decoder = new StreamingDecoder();
	    } else {
		BaseEncodingInfo einfo = einfos[0];
		AudioFormat fmt = null;
		if (fmt == null) {
		    // create an AudioFormat accordingly.
		    fmt = new AudioFormat( einfo.getEncodingRate(),
					   einfo.getEncodingName(),
					   einfo.getSampleSize(),
					   einfo.getChannels(),
					   0 );
		    // An optional codec string reaches the format as its bytes in the platform default
		    // charset.
		    String codecString = einfo.getCodecString();
		    if (codecString != null) {
			fmt.setCodecData(codecString.getBytes());
		    }
		}
		decoder = new StreamingDecoder(fmt);
	    }
	    
	} else {
	    decoder = new StreamingDecoder();
	}
	
	audioRenderer = new StreamingAudioRenderer();   
	
	addNode(sourceNode);
	addNode(audioRenderer);
	// Set only after both nodes are added, so a failed source node leaves the flag false and a
	// later call tries again.
	nodesHaveBeenCreated = true;

	// configure the source node so it can collect
	// the information for properties.
	sourceNode.setProgressControl(progressControl);

	return true;
    }


    /**
     * Needs createNodes to have run first, since it reads sourceNode, decoder and audioRenderer. A
     * missing port in either link prints an error and returns false, and the first link may
     * already be made when the second one fails.
     */
    protected boolean connectNodes() {
	// connect source node to decoder, and decoder to renderer
 	OutputConnectable oc = sourceNode.getOutputPort("AudioOut");
	InputConnectable ic = decoder.getInputPort("AudioIn");
	if (oc != null && ic != null) {
	    oc.connectTo(ic);
	    oc = decoder.getOutputPort("AudioOut");
	    ic = audioRenderer.getInputPort("AudioIn");
	    if (oc != null && ic != null) {
		oc.connectTo(ic);
	    } else {
		System.err.println("StreamingAudioPlayer:: Failed to connect: no ic or oc");
		return false;
	    }
	} else {
	    // these out/inports are not available for some
	    // reason.
	    System.err.println("StreamingAudioPlayer:: Failed to connect: no ic or oc");
	    return false;
	}
	// The media length is set only after both links succeed, taken from the source node's duration
	// in nanoseconds.
	setMediaLength(sourceNode.getDuration().getNanoseconds());
	masterTimeBase = MediaPlayer.mixerTimeBase;

	return true;
    }

    /**
     * Fixed flags tell the base player that this pipeline carries audio and no video.
     */
    protected boolean audioEnabled() {
	return true;
    }

    protected boolean videoEnabled() {
	return false;
    }

    /**
     * The superclass result is discarded; the panel is built on the first call and reused
     * afterwards.
     */
    public Component getControlPanelComponent() {
	super.getControlPanelComponent();
	if (playbackPanel == null)
	    playbackPanel = new DefaultControlPanel(this);
	return playbackPanel;
    }
    
    public void seek(float sec) {
    }


    /**
     * Get the duration of this player.
     * @return the duration or DURATION_UNKNOWN.
     */
    public Time getDuration() {
	// Until createNodes succeeds, sourceNode is null.
	if (sourceNode == null) {
	    return Duration.DURATION_UNKNOWN;
	} else {
	    return sourceNode.getDuration();
	}
    }


    /**
     * Changes that arrive before createNodes builds the renderer are dropped, not stored;
     * muteChange works the same way.
     */
    public void gainChange(GainChangeEvent e) {
	if (audioRenderer != null)
	    audioRenderer.setGain(e.getLevel());
    }

    public void muteChange(boolean m) {
	if (audioRenderer != null)
	    audioRenderer.setMute(m);
    }

}
