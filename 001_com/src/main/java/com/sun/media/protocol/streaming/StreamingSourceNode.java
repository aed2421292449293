/*
 * Feeds RTP video packets from a pushed stream into the next node of a media graph. A
 * SourceTransferHandler registered on the source's first stream calls processVideo each time data
 * arrives. processVideo takes a container from the connected input, readOnePacket parses one
 * packet into it, and putData passes the container on. The VideoOut output links the graph through
 * connectVideo, which sets nextVideoIn, so it has to be connected before data arrives.
 * readOnePacket also tracks the codec name to refresh the description text, and it counts bits so
 * updateBitRate can show a kilobit rate on the progress control.
 */
package com.sun.media.protocol.streaming;

import com.sun.media.Format;
import com.sun.media.InputConnectable;
import com.sun.media.MediaProcessor;
import com.sun.media.MediaSourceNode;
import com.sun.media.OutputConnectable;
import com.sun.media.VidData;
import com.sun.media.controls.ProgressControl;
import com.sun.media.controls.StringControl;
import com.sun.media.controls.StringControlAdapter;
import com.sun.media.format.video.H261Format;
import com.sun.media.format.video.VideoFormat;
import com.sun.media.protocol.StreamingMediaSource;
import com.sun.media.util.JMFI18N;
import com.sun.media.util.Timer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.media.Control;
import javax.media.Duration;
import javax.media.EndOfMediaEvent;
import javax.media.StopByRequestEvent;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.PushSourceStream;
import javax.media.protocol.SourceTransferHandler;
import javax.media.rtp.BaseEncodingInfo;
import javax.media.rtp.RTPControl;

public class StreamingSourceNode extends MediaSourceNode
{

    private boolean DEBUG = true;
    protected StreamingMediaSource source;
    private final int inWidth = 320;
    private final int inHeight = 240;
    /**
     * 307200 equals 320 × 240 × 4, matching inWidth and inHeight.
     */
    private final int INIT_BUFSIZE = 307200;
    protected static final String VideoOutName = "VideoOut";
    protected InputConnectable nextVideoIn;
    /**
     * False until the first processVideo call. That call uses tryGetContainer, which may yield
     * null, and later calls use getContainer.
     */
    private boolean prefetched;
    private VideoFormat format;
    protected VideoTimer videoTimer;
    protected TimeBase timeBase;
    private Format f[];

    /**
     * Routes each stream callback to the enclosing node's processVideo, so packet reading runs on
     * the thread that calls transferData.
     */
    class TransferData
        implements SourceTransferHandler
    {

        public void transferData(PushSourceStream pushsourcestream)
        {
            processVideo(pushsourcestream);
        }

        TransferData()
        {
        }
    }

    /**
     * Timer that is paused before start() is called; its processTimer does nothing, so it does no
     * work per tick.
     */
    static class VideoTimer extends Timer
    {

        private StreamingSourceNode owner;
        StreamingSourceNode sourceNode;

        public void processTimer()
        {
        }

        VideoTimer(StreamingSourceNode ownerNode, StreamingSourceNode targetNode)
        {
            super(0L);
            owner = ownerNode;
            owner = ownerNode;
            pause();
            sourceNode = targetNode;
            setName("StreamingVideoSourceNode Timer");
            useVideoPriority();
            start();
        }
    }

    /**
     * The node's single output, registered as VideoOut; it offers H261Format and remembers the
     * downstream input it was connected to.
     */
    class VideoOut
        implements OutputConnectable
    {

        protected StreamingSourceNode node;
        protected Format formats[];
        protected Format format;
        protected InputConnectable nextIn;

        public Format[] listFormats()
        {
            return formats;
        }

        /**
         * Accepts only H261Format; any other format, including null, clears the chosen format.
         */
        public void setFormat(Format newFormat)
        {
            if(newFormat instanceof H261Format)
                format = newFormat;
            else
                format = null;
        }

        public Format getFormat()
        {
            return format;
        }

        public InputConnectable connectedTo()
        {
            return nextIn;
        }

        public MediaProcessor getMediaProcessor()
        {
            return node;
        }

        /**
         * Hands the link to the node first, so processVideo writes to the same input that
         * connectedTo reports.
         */
        public void connectTo(InputConnectable inputconnectable)
        {
            node.connectVideo(inputconnectable);
            nextIn = inputconnectable;
        }

        public VideoOut(StreamingSourceNode streamingsourcenode)
        {
            node = streamingsourcenode;
            formats = new Format[2];
            formats[0] = new H261Format();
        }
    }


    /**
     * No source, transfer handler or output is registered here, so this node receives no packets
     * from a stream.
     */
    public StreamingSourceNode()
    {
        prefetched = false;
        nextVideoIn = null;
        videoTimer = null;
        timeBase = null;
        description = new StringControlAdapter();
        description.setValue(JMFI18N.getResource("streamingsourcenode.rtp"));
        zerobps = JMFI18N.getResource("streamingsourcenode.0_kbps");
        kbpstr = JMFI18N.getResource("streamingsourcenode.kbps");
        // The arguments repeat inWidth, inHeight and INIT_BUFSIZE; processVideo requests its
        // containers with this format.
        format = new VideoFormat(320, 240, 307200, 1);
    }

    public StreamingSourceNode(StreamingMediaSource streamingmediasource)
        throws IOException
    {
        prefetched = false;
        nextVideoIn = null;
        videoTimer = null;
        timeBase = null;
        source = streamingmediasource;
        PushSourceStream streams[] = streamingmediasource.getStreams();
        TransferData transferdata = new TransferData();
        // Only the first stream gets the handler; a null or empty stream array leaves the node
        // with no incoming data.
        if(streams != null && streams.length >= 1 && streams[0] != null)
            streams[0].setTransferHandler(transferdata);
        registerOutput("VideoOut", new VideoOut(this));
        description = new StringControlAdapter();
        description.setValue(JMFI18N.getResource("streamingsourcenode.rtp"));
        zerobps = JMFI18N.getResource("streamingsourcenode.0_kbps");
        kbpstr = JMFI18N.getResource("streamingsourcenode.kbps");
        format = new VideoFormat(320, 240, 307200, 1);
    }

    protected boolean doRealize()
    {
        return true;
    }

    protected void abortRealize()
    {
    }

    protected boolean doPrefetch()
    {
        return true;
    }

    protected void abortPrefetch()
    {
    }

    /**
     * Starting needs no work because packets are pushed in by the stream's transfer handler.
     */
    public void doStart()
    {
    }

    public StringControl getDescriptionControl()
    {
        return description;
    }

    /**
     * Reads one transfer from the stream, builds an RTPHeader from its header words and copies the
     * payload into viddata's buffer. It returns without setting viddata's length when the word
     * count or payload size does not fit, or when no encoding can be read. A failed payload read
     * returns after the length is already set.
     */
    protected void readOnePacket(VidData viddata, PushSourceStream pushsourcestream)
    {
        RTPControl rtpcontrol = null;
        long firstField = 0L;
        int secondField = 0;
        int wordBytes = 0;
        int wordCount = 0;
        long lastField = 0L;
        int transferSize = pushsourcestream.getMinimumTransferSize();
        byte packet[] = new byte[transferSize];
        // The whole packet is requested in one read of the stream's minimum transfer size.
        pushsourcestream.read(packet, 0, transferSize);
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(packet);
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        // Packet layout: a long, an int, a skipped int, the byte count of the
        // header words, another int, then the header words and the payload.
        try
        {
            firstField = datainputstream.readLong();
            secondField = datainputstream.readInt();
            datainputstream.readInt();
            wordBytes = datainputstream.readInt();
            wordCount = wordBytes / 4;
            lastField = datainputstream.readInt();
        }
        catch(IOException e) { }
        // Bounds the header array by the bytes left. With wordBytes 12 and only 8 bytes remaining,
        // wordCount 3 exceeds 8/4 = 2, so the packet is dropped; a negative wordBytes is dropped
        // too.
        if(wordCount < 0 || wordCount > bytearrayinputstream.available() / 4)
            return;
        int words[] = new int[wordCount];
        for(int index = 0; index < wordCount; index++)
            try
            {
                words[index] = datainputstream.readInt();
            }
            catch(IOException e) { }

        // The header gets the header words, the leading long, the first int and the int after
        // wordBytes; it later supplies the payload size and the presentation time.
        Header header = new RTPHeader(words, firstField, secondField, (int)lastField);
        rtpcontrol = (RTPControl)source.getControl("javax.media.rtp.RTPControl");
        BaseEncodingInfo encodingInfo = null;
        String encodingName = null;
        // A missing RTPControl or encoding throws here, and the packet is dropped with only a
        // message.
        try
        {
            encodingInfo = rtpcontrol.getEncoding();
            encodingName = encodingInfo.getEncodingName();
        }
        catch(Exception e)
        {
            System.err.println("StreamingSourceNde:no encoding set on DataSource");
            return;
        }
        // The first codec seen only records its name, because formatchange starts true. A later,
        // different name sets formatchange so the description is refreshed once the payload is
        // read.
        if(lastCodec == null)
            lastCodec = encodingName;
        else
        if(!encodingName.equals(lastCodec))
        {
            formatchange = true;
            lastCodec = encodingName;
        }
        {
        // Every codec name is stored on the container's format. Only names other than jpeg, h261
        // and h263 also carry the encoding's codec string as codec data.
        if(encodingName.equals("jpeg") || encodingName.equals("h261") || encodingName.equals("h263"))
        {
            ((VideoFormat)viddata.getFormat()).setCodec(encodingName);
        } else
        {
            ((VideoFormat)viddata.getFormat()).setCodec(encodingName);
            String codecString = encodingInfo.getCodecString();
            if(codecString != null)
                ((VideoFormat)viddata.getFormat()).setCodecData(codecString.getBytes());
        }
        int packetSize = header.getPacketSize();
        viddata.setHeader(header, 1);
        byte buffer[] = (byte[])viddata.getBuffer();
        // The payload must fit the container: a negative size, or one larger than getBufferSize,
        // drops the packet after the header is already set.
        if(packetSize < 0 || viddata.getBufferSize() < packetSize)
            return;
        viddata.setLength(packetSize);
        viddata.setPresentationTime(header.getPresentationTime());
        try
        {
            datainputstream.read(buffer, 0, packetSize);
        }
        catch(IOException e)
        {
            System.err.println("IOException in read ");
            return;
        }
        // Bits are counted per payload for updateBitRate; a 1000-byte payload adds 8000.
        bitsRead += packetSize * 8;
        updateBitRate();
        if(formatchange)
        {
            formatchange = false;
            try
            {
                String resource = "";
                if(((VideoFormat)viddata.getFormat()).getCodec().equals("jpeg"))
                    resource = JMFI18N.getResource("streamingsourcenode.rtp_jpeg");
                else
                if(((VideoFormat)viddata.getFormat()).getCodec().equals("h261"))
                    resource = JMFI18N.getResource("streamingsourcenode.rtp_h261");
                else
                if(((VideoFormat)viddata.getFormat()).getCodec().equals("h263"))
                    resource = JMFI18N.getResource("streamingsourcenode.rtp_h263");
                else
                    resource = JMFI18N.getResource("streamingsourcenode.rtp") + ((VideoFormat)viddata.getFormat()).getCodec();
                // A description that already contains this codec text is left as it is; returning
                // here skips nothing, since this is the last step.
                if(description.getValue().indexOf(resource) >= 0)
                    return;
                description.setValue(resource);
            }
            catch(Exception e)
            {
                System.err.println("Exception " + e);
            }
        }
        }
    }

    /**
     * On the first call a packet is read only if tryGetContainer returns a container; that call
     * then just marks the node prefetched. Each later call takes a container with getContainer,
     * reads one packet and passes it on.
     */
    protected void processVideo(PushSourceStream pushsourcestream)
    {
        if(!prefetched)
        {
            VidData firstData = (VidData)nextVideoIn.tryGetContainer(format);
            if(firstData != null)
            {
                readOnePacket(firstData, pushsourcestream);
                nextVideoIn.putData(firstData);
            }
        }
        if(!prefetched)
        {
            prefetched = true;
        } else
        {
            VidData viddata = (VidData)nextVideoIn.getContainer(format);
            readOnePacket(viddata, pushsourcestream);
            // A length still -1 after reading is taken as end of media. The container is passed on
            // anyway, then the node pauses, sets target state 500 and reports EndOfMediaEvent.
            if(viddata.getLength() == -1)
            {
                nextVideoIn.putData(viddata);
                pause();
                setTargetState(500);
                sendEvent(new EndOfMediaEvent(this, 600, 500, getTargetState(), getMediaTime()));
                return;
            }
            nextVideoIn.putData(viddata);
        }
    }

    public void connectVideo(InputConnectable inputconnectable)
    {
        nextVideoIn = inputconnectable;
    }

    public long getMediaNanoseconds()
    {
        return 0L;
    }

    public void setMediaTime(Time time)
    {
        super.setMediaTime(time);
    }

    /**
     * Calls the superclass stop directly, so pausing does not run the overridden stop and send a
     * StopByRequestEvent.
     */
    private void pause()
    {
        super.stop();
    }

    public void stop()
    {
        pause();
        setTargetState(500);
        sendEvent(new StopByRequestEvent(this, 600, 500, getTargetState(), getMediaTime()));
    }

    public void setStopTime(Time time)
    {
        super.setStopTime(time);
    }

    /**
     * Every requested rate is refused; the node always reports 1.0.
     */
    protected float doSetRate(float rate)
    {
        return 1.0F;
    }

    /**
     * Returns milliseconds: wall-clock time when there is no time base, otherwise the base's
     * nanoseconds divided by 1,000,000, so 2,500,000,000 ns gives 2500.
     */
    public long getTime()
    {
        return timeBase == null ? System.currentTimeMillis() : timeBase.getNanoseconds() / 1000000L;
    }

    public Time getDuration()
    {
        return Duration.DURATION_UNKNOWN;
    }

    public Control[] getControls()
    {
        return null;
    }

    /**
     * The bit rate text goes to the progress control's bit rate control. A null progress control
     * leaves any earlier bitRateControl in place.
     */
    public void setProgressControl(ProgressControl progresscontrol)
    {
        progressControl = progresscontrol;
        if(progressControl != null)
            bitRateControl = progressControl.getBitRate();
    }

    /**
     * The first call only starts the interval and shows zerobps. Once at least updateInterval ms
     * have passed, bits per millisecond are turned into kilobits of 1024 bits per second: 512000
     * bits over 1000 ms gives 512 × 0.9765625 = 500. The bit count and the interval start then
     * reset.
     */
    private synchronized void updateBitRate()
    {
        if(bitRateControl == null)
            return;
        if(bitRateIntervalCounter == 0L)
        {
            bitRateIntervalCounter = System.currentTimeMillis();
            bitRateControl.setValue(zerobps);
            return;
        }
        long now = System.currentTimeMillis();
        long elapsed = now - bitRateIntervalCounter;
        if(elapsed >= updateInterval)
        {
            kbps = (int)((float)bitsRead / (float)elapsed * 0.9765625F);
            bitRateControl.setValue(kbps + kbpstr);
            bitRateIntervalCounter = now;
            bitsRead = 0L;
        }
    }

    /**
     * Minimum time between bit rate updates, in milliseconds.
     */
    private long updateInterval = 1000L;
    private int kbps;
    /**
     * Start of the current bit rate interval in ms; zero means no interval has started yet.
     */
    private long bitRateIntervalCounter;
    private StringControl bitRateControl;
    private long bitsRead;

    private ProgressControl progressControl;

    StringControl description;
    private String zerobps;
    private String kbpstr;
    String lastCodec;
    /**
     * Starts true so the first packet sets the description for its codec.
     */
    private boolean formatchange = true;

}
