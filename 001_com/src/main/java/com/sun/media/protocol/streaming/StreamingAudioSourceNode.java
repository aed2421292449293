/*
 * Receives pushed streaming audio packets and feeds them, one container at a time, to a downstream
 * audio input. The transfer handler installed on the source's first stream calls processAudio for
 * each arrival. That method borrows a container from the connected input and has readOnePacket
 * parse a fixed header, flag words and payload into it. readOnePacket also picks an AudioFormat
 * from the RTP control's encoding name and updates the codec, quality and bit-rate text before the
 * container is handed on. When the parsed format stops matching the tracked input format, the
 * container is returned and the tracked format switched. Data can flow only after
 * AudioOut.connectTo has set nextAudioIn.
 */
package com.sun.media.protocol.streaming;

import com.sun.media.AudData;
import com.sun.media.Format;
import com.sun.media.InputConnectable;
import com.sun.media.MediaFormat;
import com.sun.media.MediaProcessor;
import com.sun.media.MediaSourceNode;
import com.sun.media.OutputConnectable;
import com.sun.media.controls.ProgressControl;
import com.sun.media.controls.StringControl;
import com.sun.media.controls.StringControlAdapter;
import com.sun.media.format.audio.AudioFormat;
import com.sun.media.protocol.StreamingMediaSource;
import com.sun.media.util.JMFI18N;
import com.sun.media.util.Timer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.media.Control;
import javax.media.Controller;
import javax.media.Duration;
import javax.media.EndOfMediaEvent;
import javax.media.StopByRequestEvent;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.PushSourceStream;
import javax.media.protocol.SourceTransferHandler;
import javax.media.rtp.BaseEncodingInfo;
import javax.media.rtp.RTPControl;

public class StreamingAudioSourceNode extends MediaSourceNode {
  
	protected static final String AudioOutName = "AudioOut";
	private final long LATENCY_TOLERANCE = 125000000L;
	protected StreamingMediaSource source;
	/**
	 * Downstream input that lends containers and receives filled ones; processAudio dereferences
	 * it, so it must be set through connectAudio before the first packet arrives.
	 */
	protected InputConnectable nextAudioIn = null;
	protected AudioTimer audioTimer = null;
	protected TimeBase timeBase = null;

	private Format[] f;
	private boolean DEBUG = true;
	private AudioFormat inputFormat;
	
	StringControl codecDescription = new StringControlAdapter();
	StringControl qualityDescription = new StringControlAdapter();
	int descCount;
	private ProgressControl progressControl;
	/**
	 * Payload bits counted since the last bit-rate update; updateBitRate resets it each time it
	 * publishes a value.
	 */
	private long bitsRead;
	/**
	 * Minimum milliseconds between bit-rate updates.
	 */
	private long updateInterval = 1000;
	private int kbps;
	/**
	 * Start time in milliseconds of the current bit-rate interval; zero means no interval has
	 * started yet.
	 */
	private long bitRateIntervalCounter;
	private StringControl bitRateControl;
	private String zerobps;
	private String kbpstr;		
	
	/**
	 * False until the first arrival has been handled; it selects the non-blocking tryGetContainer
	 * path for that first packet and getContainer afterwards.
	 */
	private boolean prefetched = false;
        private String lastCodec;
        /**
         * Starts true so the first packet fills in the codec and quality descriptions; it is set
         * again when the encoding name changes.
         */
        private boolean formatchange = true;
	
	/**
	 * Builds a node with no source, no transfer handler and no registered output, so only the
	 * description strings are prepared.
	 */
	public StreamingAudioSourceNode(){
		inputFormat = new AudioFormat();
		codecDescription.setValue(JMFI18N.getResource("streamingaudiosourcenode.rtp_audio"));
		qualityDescription.setValue(JMFI18N.getResource("mediaplayer.N/A"));
		zerobps = JMFI18N.getResource("streamingaudiosourcenode.0_kbps");
		kbpstr = JMFI18N.getResource("streamingaudiosourcenode.kbps");
	}
	
	public StreamingAudioSourceNode(StreamingMediaSource source1) throws IOException {
		super();
		source = source1;
		PushSourceStream[] streams = source.getStreams();
		TransferData transfer = new TransferData();
		// Only the first stream gets the handler, so packets on any other stream are never read.
		if (streams != null && streams.length >= 1 && streams[0] != null)	
			streams[0].setTransferHandler(transfer);
		// Exposes the single output through which a downstream input connects back to this node.
		registerOutput(AudioOutName, new AudioOut(this));
		codecDescription.setValue(JMFI18N.getResource("streamingaudiosourcenode.rtp_audio"));
		qualityDescription.setValue(JMFI18N.getResource("mediaplayer.N/A"));
		zerobps = JMFI18N.getResource("streamingaudiosourcenode.0_kbps");
		kbpstr = JMFI18N.getResource("streamingaudiosourcenode.kbps");
	}

        // specific MediaNode methods

	protected boolean doRealize() {
		return true;
        }

	protected void abortRealize() {
	}
	
        protected boolean doPrefetch() {
                return true;
        }

        protected void abortPrefetch() {		               
        }

        public void doStart() {
	}

        public StringControl getCodecDescriptionControl() {
             return codecDescription;
        }

        public StringControl getQualityDescriptionControl() {
             return qualityDescription;
        }
	
	// audio methods

	class TransferData implements SourceTransferHandler {
	     /**
	      * Runs for every push from the stream, handing each arrival to processAudio.
	      */
	     public void transferData(PushSourceStream stream) {
    			processAudio(stream);
	     }
        }

	protected void readOnePacket(AudData container, PushSourceStream stream) {	

		byte[] audbyte = null;

		AudioFormat audiofor = null;
		// Sentinel rate compared against the dvi encoding rate below.
		int RTPTIE = 1;
		BaseEncodingInfo enc = null;

		// reading data

		int minSize = stream.getMinimumTransferSize();
                // One read of the stream's minimum transfer size is taken as one whole packet:
                // header, flags and payload together.
                byte[] data = new byte[minSize];
                try {
                        stream.read(data, 0, minSize);
                } catch (IOException io) {
                        System.err.println("IOException in read ");
                        return;
                }
		// Everything below parses the packet from this in-memory copy, so later reads cannot block
		// on the network.
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

		// reading headers

		long presentationTime = 0;
                int x = 0, sync = 0, version = 0, nFlags = 0, packetSize = 0;
		// The fixed header is 24 bytes: an 8-byte presentation time and four 4-byte ints. A short
		// packet stops at the first failed read, and the fields after it stay zero.
		try {
			presentationTime = dis.readLong();
                        sync = dis.readInt();
			version = dis.readInt();
			// The fourth int is a byte count, so dividing by 4 gives the number of 4-byte flag
			// words; for example, 12 gives 3 flags.
			nFlags = dis.readInt() / 4;
			packetSize = dis.readInt();
		} catch (IOException io) {}
		// Flag words that can still fit in the unread bytes, which also include the payload.
		int maxFlags = 0;
		try {
			maxFlags = dis.available() / 4;
		} catch (IOException io) {}
		// Clamps the flag count into 0..maxFlags, so a corrupt count can neither make a negative
		// array size nor read past the packet.
		if (nFlags < 0) nFlags = 0;
		else if (nFlags > maxFlags) nFlags = maxFlags;
		int[] flag = new int[nFlags];
                for (int j = 0; j < nFlags; j++ ) { 
                        try {
				flag[j] = dis.readInt();
			} catch (IOException io) {}
                }

		// setting header

		Header header = new RTPHeader(flag, presentationTime, sync, packetSize);

		// get format

		RTPControl rtpctl = (RTPControl)source.getControl("javax.media.rtp.RTPControl");
		String codec = "";
		// Without an encoding on the source the packet is dropped with only the header set on the
		// container and its length untouched.
		try {
		    enc = rtpctl.getEncoding(); 
		    codec = enc.getEncodingName();
		}catch (Exception e) { 
		    System.err.println("StreamingAudioSourceNode: no encoding\nset on DataSource"); 
		    return;
		}
		// Only a change of encoding name between packets raises formatchange; the first packet
		// just records the name.
		if (lastCodec == null) lastCodec = codec;
		else if (!codec.equals(lastCodec)) {
		    formatchange = true;
		    lastCodec = codec;
		}
		// Known names map to fixed formats. For any other name audiofor stays null, and the
		// container keeps whatever format it already had.
		if (codec.equals("pcmu")) {  
			audiofor = new AudioFormat(8000, "JAUDIO_G711_ULAW", 8, 1, 0);
		} else if (codec.equals("gsm")) {
			audiofor = new AudioFormat(8000, "gsm", 16, 1, 2);
		} else if (codec.equals("dvi")) {
			int sampleRate=RTPTIE;
		 	sampleRate = enc.getEncodingRate();
			// Any dvi rate other than 1 raises formatchange, so description strings are rebuilt
			// for such dvi packets.
			if (sampleRate != RTPTIE) {formatchange = true;}
			audiofor = new AudioFormat(sampleRate, "dvi", 8, 1, 2, -1, 0);
		}

		// set object	

		int rtpSize = header.getPacketSize();
		// The frame size is set to the packet's payload size, so the format carries each packet's
		// length.
		if (audiofor != null)  {
			audiofor.setFrameSize(rtpSize);
			container.setFormat(audiofor);
		}
		container.setHeader(header);		

		// set data in format

                byte[] dataArray = (byte[]) container.getBuffer();
                // A negative size or a container too small for the payload leaves the container's
                // length unchanged and skips the bit-rate count.
                if (rtpSize < 0 || container.getBufferSize() < rtpSize) return;
                container.setLength(rtpSize);
                
		// The payload follows the flag words directly in the same packet bytes.
		try {
			dis.read(dataArray, 0, rtpSize);
		} catch (IOException io) {
			System.err.println("IOException in read ");
			return;
		}

        	// Counts payload bits only; header and flag bytes are not included in the reported
        	// rate.
        	bitsRead += rtpSize * 8;
        	updateBitRate();

		// Create the codec and quality description and place into media info

		if (formatchange) {
			// Cleared first, so the descriptions are rebuilt at most once per change even if the
			// update below throws.
			formatchange = false;	
			// Any exception, including from a null format for an unrecognised codec, is printed
			// and leaves both descriptions as they were.
			try {
				MediaFormat for1 = audiofor;
				String codecDes = ""; 
				String qualityDes = "";  
				if      (for1.getCodec().equals("g711_ulaw")) {
					codecDes = JMFI18N.getResource("streamingaudiosourcenode.rtp_g711");
					// Produces the text "8.0" followed by the localised kilohertz suffix.
					qualityDes = new StringBuffer(String.valueOf((8000 / 1000.0d))).append(JMFI18N.getResource("streamingaudiosourcenode.khz")).toString();
				} else if (for1.getCodec().equals("gsm")) {
					codecDes = JMFI18N.getResource("streamingaudiosourcenode.rtp_gsm");
					qualityDes = new StringBuffer(String.valueOf((8000 / 1000.0d))).append(JMFI18N.getResource("streamingaudiosourcenode.khz")).toString();
				} else if (for1.getCodec().equals("dvi")) {
					codecDes = new StringBuffer(String.valueOf(JMFI18N.getResource("streamingaudiosourcenode.rtp"))).append(JMFI18N.getResource(new StringBuffer("codec.").append(((AudioFormat)for1).getCodec()).toString())).toString();
					// Uses the actual sample rate; for example, 16000 gives "16.0" plus the
					// suffix.
					qualityDes = new StringBuffer(String.valueOf((((AudioFormat)for1).getSampleRate()/1000.0f))).append(JMFI18N.getResource("streamingaudiosourcenode.khz")).toString();
				} else if ((for1.getCodec().equals("g723"))||(for1.getCodec().equals("g723"))) {
					codecDes = JMFI18N.getResource("streamingaudiosourcenode.rtp_g723");
				} else {
					codecDes = new StringBuffer(String.valueOf(JMFI18N.getResource("streamingaudiosourcenode.rtp"))).append(JMFI18N.getResource(new StringBuffer("codec.").append(((AudioFormat)for1).getCodec()).toString())).toString();
				}
				// if we need to set string apply changes

				if (codecDescription.getValue().indexOf(codecDes) < 0){
					codecDescription.setValue(codecDes);
				}
				qualityDescription.setValue(qualityDes);
			} catch (Exception e) {
				System.err.println(new StringBuffer("Exception ").append(e).toString());
			}
		}

	}

	/**
	 * Moves one packet from the stream into one downstream container per call, tracking
	 * inputFormat so downstream always sees containers of the format they were requested with.
	 */
	protected void processAudio(PushSourceStream stream) {
		if (!prefetched) {
			// The first call uses tryGetContainer, which may give null; in that case the packet is
			// left unread and the call still marks the node prefetched.
			AudData container = (AudData)nextAudioIn.tryGetContainer(inputFormat);
			if (container != null) {
				readOnePacket(container, stream);
				AudioFormat newFormat = (AudioFormat) container.getFormat();
				// A null match means the parsed format differs from inputFormat. The container
				// goes back unsent and the new format is cloned into inputFormat for the next
				// request.
				if (newFormat.match(inputFormat) == null) {
					// Output format changed
					inputFormat = (AudioFormat) newFormat.clone();
					nextAudioIn.putContainer(container);
				} else {
					nextAudioIn.putData(container);
				}
			}
		}

		// On the first call this only flips the flag, so that call handles one packet and every
		// later call takes the branch below.
		if (!prefetched) { 
			prefetched = true;
		} else {
			// get container
			AudData container = (AudData)nextAudioIn.getContainer(inputFormat);
			// Later arrivals use getContainer, which is expected always to return a container
			// because its result is used without a null check.
			readOnePacket(container, stream); 
			// handle output format change
	        	AudioFormat newformat = (AudioFormat) container.getFormat();
        		// On a format change, the filled container is returned and a fresh one of the new
        		// format is sent with length 0, so that packet's payload is dropped.
        		if (newformat.match(inputFormat) == null) {
               			// Output format changed
       				inputFormat = (AudioFormat) newformat.clone();
               			nextAudioIn.putContainer(container);
               			container = (AudData)nextAudioIn.getContainer(inputFormat);
               			container.setLength(0);
       			}
			// if this EOM send event
			if(container.getLength() == -1) {
                		// A length of -1 marks end of media: the container is still forwarded,
                		// then the node pauses, targets Prefetched and reports EndOfMediaEvent.
                		nextAudioIn.putData(container);
                		pause();
                		setTargetState(Controller.Prefetched);
                		sendEvent(new EndOfMediaEvent(this, 
                                  Controller.Started, 
                                  Controller.Prefetched,
                                  getTargetState(),
                                  getMediaTime()));
			} else {
				nextAudioIn.putData(container);
			}
		}
		
	}
		
	/**
	 * Called by AudioOut.connectTo; until then processAudio has no input to fill.
	 */
	public void connectAudio(InputConnectable ic){
		nextAudioIn = ic;
	}

	/**
	 * Always reports zero media nanoseconds.
	 */
	public long getMediaNanoseconds() {
		return 0;
	}

    	public void setMediaTime(Time now) {
		super.setMediaTime(now);
	}
	
	/**
	 * Stops through the superclass without the StopByRequestEvent that the public stop sends.
	 */
	private void pause() {
		super.stop();
	}

    	/**
    	 * Pauses, targets Prefetched and announces the stop as requested rather than end of media.
    	 */
    	public void stop() { 
        	pause();
		setTargetState(Controller.Prefetched);
		sendEvent(new StopByRequestEvent(this, 
                                  Controller.Started, 
                                  Controller.Prefetched,
                                  getTargetState(),
                                  getMediaTime()));
    	}

    	public void setStopTime(Time stopTime) {
            	super.setStopTime(stopTime);
    	}

	/**
	 * Named timer that takes the network priority and starts itself in its constructor.
	 */
	class AudioTimer extends Timer {
        	private StreamingAudioSourceNode owner;
		StreamingAudioSourceNode sourceNode;

        	AudioTimer(StreamingAudioSourceNode owner, StreamingAudioSourceNode sourceNode) {
            		super(0);
            		this.owner = owner;
            		pause();
			this.sourceNode = sourceNode;
            		this.setName("StreamingAudioSourceNode Timer");
            		useNetworkPriority();
            		start();
         	}

        	/**
        	 * Each tick returns at once without doing any work.
        	 */
        	public void processTimer() {
			return;
	   	 }
    	}

	/**
	 * Ignores the requested rate and always reports 1.0.
	 */
	protected float doSetRate(float r) {
            					return 1.0f;
					}

	/**
	 * Returns milliseconds, from the time base when one is set and otherwise from the wall clock.
	 */
	public long getTime() {
        if (timeBase != null) return timeBase.getNanoseconds() / 1000000;
        return System.currentTimeMillis(); }

	public Time getDuration() {
            return Duration.DURATION_UNKNOWN; }

	// Outputs
    	class AudioOut implements OutputConnectable {
        	protected StreamingAudioSourceNode node;
        	protected Format formats[];
        	protected Format format;
        	protected InputConnectable nextIn;

       	 	/**
       	 	 * Offers one generic AudioFormat and records the format chosen by the downstream side.
       	 	 */
       	 	public AudioOut(StreamingAudioSourceNode node) {
            		super();
          		this.node = node;
            		formats = new Format[1];
           		formats[0] = new AudioFormat();
		}

        	public Format[] listFormats() {
            		return formats;
        	}

        	/**
        	 * Accepts only audio formats; anything else clears the selection to null.
        	 */
        	public void setFormat(Format format){  
            		if (format instanceof AudioFormat) this.format = format;
            		else this.format = null;
        	}

        	public Format getFormat(){
            		return format;
        	}

        	public InputConnectable connectedTo() { 
            		return nextIn;
        	}

		public MediaProcessor getMediaProcessor() {
            		return node;
        	}

        	/**
        	 * Wires both ends: the node's nextAudioIn, used for packet delivery, and this output's
        	 * own record of its peer.
        	 */
        	public void connectTo(InputConnectable in) {  
           		node.connectAudio(in);
            		nextIn = in;
		}
	}

	//controls
	public Control[] getControls() {
            // Returns null rather than an empty array.
            return null; }

    	/**
    	 * A null control keeps any previous bit-rate control in place.
    	 */
    	public void setProgressControl(ProgressControl pc) {
           	progressControl = pc;
            	if (pc != null) {
               		bitRateControl = pc.getBitRate();
            	}
    	}

	/**
	 * Publishes kilobits per second at most once per updateInterval, and does nothing while no
	 * bit-rate control is set.
	 */
	private synchronized void updateBitRate() {
            	if (bitRateControl != null) {
                	// The first call only starts the interval and shows zero; the bits already
                	// counted stay in the first interval's total.
                	if (bitRateIntervalCounter == 0) {
                    		bitRateIntervalCounter = System.currentTimeMillis();
                    		bitRateControl.setValue(zerobps);
                    		return;
                	}

    	        	long now = System.currentTimeMillis();
        	    	long diff = now - bitRateIntervalCounter;
            		// Between updates the bits keep accumulating, so the rate covers the whole
            		// elapsed interval.
            		if (diff >= updateInterval) {
                		// Bits per millisecond times 1000/1024 gives kilobits per second; for
                		// example, 163840 bits over 1000 ms gives 160.
                		kbps = (int)((float)bitsRead / diff * (1000 / 1024f));
                		bitRateControl.setValue(new StringBuffer(String.valueOf(kbps)).append(kbpstr).toString());
                		// Starts the next interval at this update time and clears the bit count.
                		bitRateIntervalCounter = now;
                		bitsRead = 0;
            		}          
        	}
    	}

}
