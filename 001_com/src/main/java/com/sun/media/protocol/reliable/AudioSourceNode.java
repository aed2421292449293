/*
 * Reads audio from a pull data source and hands filled containers to the next connected input,
 * optionally reading through a file-backed caching control. Realize chooses the stream (cache or
 * direct), reads the parser header, keeps the first track's audio format and duration, and
 * registers an AudioOut through which the next input is connected. Prefetch fills every container
 * the next input offers without waiting. Start launches a looping RWThread that calls rwAudio
 * until a read returns length -1, then drops back to Prefetched and posts end of media.
 * sourceIsOn, byteSeekTo and flushing are shared between the control calls and that thread.
 */
package com.sun.media.protocol.reliable;

import com.sun.media.AudData;
import com.sun.media.BadHeaderException;
import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.InputConnectable;
import com.sun.media.MediaCachingControl;
import com.sun.media.MediaProcessor;
import com.sun.media.MediaPullSourceStream;
import com.sun.media.MediaSourceNode;
import com.sun.media.OutputConnectable;
import com.sun.media.Parser;
import com.sun.media.Track;
import com.sun.media.UnsupportedFormatEvent;
import com.sun.media.content.DefaultParserFactory;
import com.sun.media.content.InvalidTrackIDException;
import com.sun.media.controls.ProgressControl;
import com.sun.media.controls.StringControl;
import com.sun.media.format.audio.AudioFormat;
import com.sun.media.protocol.MediaPullDataSource;
import com.sun.media.protocol.reliable.caching.CachingInputStream;
import com.sun.media.util.JMFI18N;
import com.sun.media.util.JMFSecurity;
import com.sun.media.util.LoopThread;
import com.sun.media.util.RateStats;
import com.sun.media.util.Update;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.media.CachingControlEvent;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.StopByRequestEvent;
import javax.media.Time;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.protocol.PullDataSource;
import javax.media.protocol.PullSourceStream;
import javax.media.protocol.PushDataSource;
import javax.media.protocol.Seekable;

/**
 * Audio source node.  Reads audio data from a pull data source
 * and hands it to the next connected processor in the chain.
 */
public class AudioSourceNode extends MediaSourceNode implements Update {


    /**
     * Only PRINT_DEBUG_MSG reads this flag.
     */
    public boolean 	DEBUG = false ;
    protected OutputConnectable thisAudioOut; // Interface to the output
    protected InputConnectable  nextAudioIn; // Reference to the next processor in the chain
    protected MediaPullDataSource	mediaSource;
    /**
     * Created only in file-cache mode and null otherwise; getData, abortRealize, abortPrefetch and
     * doClose test it to decide whether to go through the cache.
     */
    protected MediaCachingControl   mcc;
    protected RWThread		rwThread;
    protected AudioFormat		audioFormat;

    protected ProgressControl	progressControl;
    /**
     * Result of getCacheMechanism. "FILE CACHE ENABLE" routes reads through mcc. "CACHE DISABLE"
     * is the only mode in which startSource really starts and stops mediaSource without a prompt,
     * and it also turns off the region control.
     */
    protected String 		cacheMode;
    protected Parser 		parser;
    private   Control[] 	controls;
    /**
     * Byte offset of a pending seek, set by setMediaTime and applied by the next getData. Zero
     * also means that no seek is pending, so getData only seeks when the offset is non-zero.
     */
    private   long		byteSeekTo;
    protected	static final String AudioOutName = "AudioOut";  // The name of the output

    // bitrate computation
    private long		bitsRead;
    /**
     * Milliseconds that must pass between bit-rate display updates; bitsRead counts the bits read
     * since the last update.
     */
    private long		updateInterval = 1000;
    private RateStats		bitRateStats;
    /**
     * Time in milliseconds of the last bit-rate update; zero means no update has happened yet.
     */
    private long		bitRateIntervalCounter;
    protected StringControl 	bitRateControl;

    protected Track		track;
    /**
     * Set by flush() and checked by rwAudio to hand a container back unfilled.
     */
    private boolean             flushing = false;
    /**
     * Whether mediaSource is currently started, as far as startSource knows; it lets repeated
     * start or stop requests return at once.
     */
    private boolean             sourceIsOn = false;

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public AudioSourceNode( MediaPullDataSource source )
	throws IOException
    {

        mediaSource = source;
        nextAudioIn = null;

	// with the mechanism to determine the method to cache, this gives MediaSourceNode flexibility in new environments.
	cacheMode = getCacheMechanism(source);

	// The cache file is the local path followed by a name derived from the file part of the source
	// URL. The caching control wraps the first stream with its content length and calls back this
	// node's update().
	if( cacheMode ==  "FILE CACHE ENABLE") {
           String cacheFile = findLocalPath() + getCacheFile( mediaSource.getURL().getFile() );
           PullSourceStream ps = mediaSource.getStreams()[0];
           mcc = new MediaCachingControl( ps, ps.getContentLength(), cacheFile );
           mcc.setCallback( this );
           mcc.setBufferSize( getCacheSize() );
	}

	bitRateStats  = new RateStats();
    }

    // ================================================================================
    //			             AudioSourceNode Constructor
    // ================================================================================

    public AudioSourceNode( DataSource source )
	throws IOException
    {
	// A push source is only reported; since it is not a pull source it also returns below and
	// nothing is set up.
	if( source instanceof PushDataSource) {
	    System.out.println("Is a PushDataSource");
	}
	// An early return leaves mediaSource, mcc and bitRateStats unset.
	if( !(source instanceof PullDataSource) ) {
	    System.out.println("Only PullDataSources are implemented");
	    return;
	}

	/*
	 *  Sources other than the file and http data sources
	 *  are wrapped in an mPullDataSource.
	 */
	boolean notSupported = !((source instanceof com.sun.media.protocol.file.DataSource)
		                ||(source instanceof com.sun.media.protocol.http.DataSource));

	// Sources other than the file and http data sources are adapted through mPullDataSource so the
	// rest of the node can treat every source as a MediaPullDataSource.
	if (notSupported) {
           mediaSource = new mPullDataSource( (PullDataSource) source);
	} else {
	   mediaSource = (MediaPullDataSource) source;
	}

	// The cache mechanism is determined from the original data source.
        cacheMode = getCacheMechanism(source);

	if( cacheMode ==  "FILE CACHE ENABLE") {
           String fileToCache = getCacheFile( mediaSource.getURL().getFile() );
           String cacheFile = findLocalPath() + fileToCache;
           PullSourceStream ps = mediaSource.getStreams()[0];


	   // check if getStreams returned properly
	   if(ps == null) {
		// A null first stream is reported as a controller error event.
		sendEvent(new ControllerErrorEvent(this, "PullSourceStream is " +
								"NULL"));
	   }

           long streamSize = ps.getContentLength();
           mcc = new MediaCachingControl( ps, streamSize, cacheFile );
           mcc.setCallback( this );
           mcc.setBufferSize( getCacheSize() );
	}

	nextAudioIn = null;

	bitRateStats  = new RateStats();
    }

    // ---------------------------------------------------
    // ---------------------------------------------------
    public Time getDuration()
    {
	// The duration is -1 nanoseconds, meaning unknown, until doRealize has found an audio format.
	long t = -1L;
	if( audioFormat != null ) {
	    t = audioFormat.getDuration();
	}
	return new Time( t );
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    private void sendErrorEvent(ControllerEvent event) {
	// Gives the nested RWThread a way to post error events through MediaSourceNode's sendEvent.
	super.sendEvent(event);
    }

    /**
     * Thread to read / write audio
     */
    static class RWThread extends LoopThread {

        /**
         * doStart passes this node for both references; process only uses audNode.
         */
        private AudioSourceNode node;
	AudioSourceNode audNode;

        RWThread(AudioSourceNode node,AudioSourceNode audNode){
            super();
            this.node = node;
	    this.audNode = audNode;
	    setName("loopthread");
	    useAudioPriority();
        }

        /**
         * LoopThread calls this repeatedly; an IOException becomes a ControllerErrorEvent and
         * pauses the thread until the next start.
         */
        public void process() {

	    try {
		// Any IOException from a read pauses the loop so that no more reads happen, and is
		// reported as a ControllerErrorEvent. The next doStart resumes the loop through restart.
		audNode.rwAudio();
	    } catch(IOException e) {
		System.out.println("rwthread:"+e.getMessage());
		pause();
		audNode.sendErrorEvent(
			new ControllerErrorEvent(audNode,e.getMessage()));
		return;
	    }
        }

    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public synchronized void rwAudio()
	throws IOException
    {

        // flushing is cleared before asking for a container. flush() is not synchronized, so if it
        // runs while getContainer is in progress, the flag is seen as true here and the container
        // goes back unfilled.
        flushing = false;
	AudData audData = (AudData)nextAudioIn.getContainer(audioFormat);
        if (flushing) {
            nextAudioIn.putContainer(audData);
            flushing = false;
            return;
        }
        // Both getData() and putData() should be inside the synchronized
        // block, otherwise post-processing like stop() might cause problem.
	getData(audData);
        updateSliderRegion();
	nextAudioIn.putData(audData);
	// A length of -1 from getData marks end of media. The loop pauses, the node stops, the source
	// is released, the target becomes Prefetched, and an EndOfMediaEvent moving from Started to
	// Prefetched is posted.
	if(audData.getLength() == -1) {
	    rwThread.pause();
	    super.stop();
	    startSource(false, false);
	    setTargetState(Controller.Prefetched);
	    sendEvent(new EndOfMediaEvent(this, Controller.Started,
			Controller.Prefetched,
			getTargetState(),
			getMediaTime()));
	}
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void connectAudio( InputConnectable nextAudioIn )
    {
	// Called from AudioOut.connectTo. doPrefetch and rwAudio both use this input, so it must be
	// set before either one runs.
	this.nextAudioIn = nextAudioIn;
	nextAudioIn.getMediaProcessor();


    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------

    protected void doStart()
    {

        // Without a prompt, this only starts the source in "CACHE DISABLE" mode; in file-cache
        // mode the source is left as doRealize left it.
        startSource(true, false);
        // The first start after connection creates and starts the loop thread; later starts resume
        // the paused one.
        if(rwThread == null && nextAudioIn != null) {
	    try {
		// Asks for thread and thread-group privileges before creating the thread; any failure is
		// ignored and the thread is created anyway.
		JMFSecurity.enablePrivilege.invoke(
			   JMFSecurity.privilegeManager,
			   JMFSecurity.threadArgs);
		JMFSecurity.enablePrivilege.invoke(
			   JMFSecurity.privilegeManager,
			   JMFSecurity.threadGroupArgs);
	    } catch (Exception e) {}
	    rwThread = new RWThread(this,this);
	    rwThread.start();

	} else {
	    rwThread.restart();
	}


    }

    public void stop()
    {
        // The loop is paused before the state change, so no rwAudio call runs after
        // StopByRequestEvent is sent. The source is released last.
        rwThread.pause();
	super.stop();
	setTargetState(Controller.Prefetched);
	sendEvent(new StopByRequestEvent(this, Controller.Started,
			Controller.Prefetched,
			getTargetState(),
			getMediaTime()));
        startSource(false, false);
    }

    public void setMediaTime( Time t )
    {
	super.setMediaTime(t);
        // The time is only converted to a byte offset here; the seek itself happens on the next
        // getData, in either rwAudio or doPrefetch.
        byteSeekTo = track.time2Offset(t);
    }

    public void flush() {
        flushing = true;
        super.flush();
    }


    // -----------------------------------------------------------
    // -----------------------------------------------------------
    protected boolean doRealize()
    {

	// set the content-type for the parser
	parser = DefaultParserFactory.createParser( mediaSource.getContentType() );
	PullSourceStream stream = null;

	long streamSize = -1L;

        // prompt forces the source on whatever the cache mode is, because the parser must read the
        // header from it.
        startSource(true, true);

	// In file-cache mode the parser reads through the caching control's stream, and the download
	// is started so that data arrives.
	if(cacheMode ==  "FILE CACHE ENABLE") {
	    stream = mcc.getStream();
	    mcc.startDownload();
	} else {
	    stream = mediaSource.getStreams()[0];
	}
	if( parser == null ){
	    System.err.println("doRealize failed: " +
		      "Cannot find the parser");
	    return false;
	}
	parser.setSourceStream( stream );

	// read the header from the parser...
	try {
	    // A bad header or an I/O failure while reading it fails the realize.
	    parser.readHeader();
	} catch( BadHeaderException e ){
	    System.err.println("readHeader failed " + e );
	    return false;
	} catch( IOException ioe ){
	    System.err.println("readHeader failed " + ioe );
	    return false;
	}

	mediaSource.setParser( parser );

	// Set the first track as current track
	try {
	    mediaSource.setTrackID(0);
	} catch( InvalidTrackIDException idex ){
	    return false;
	}

	// Only the first track is used. Its format is kept only when it is an AudioFormat; otherwise
	// audioFormat keeps its earlier value and isSupported decides.
	track = parser.getTracks()[0];
	if( track.getFormat() instanceof AudioFormat ) {
	    // get audio format from the track
	    audioFormat = (AudioFormat)((AudioFormat)track.getFormat()).clone();
	}

	if( !isSupported( audioFormat )){
	    sendEvent(new UnsupportedFormatEvent(this, audioFormat));
	    return false;
	}

// Reposition to the start only when the file cache is not used.
	if (cacheMode != "FILE CACHE ENABLE") {
	    // readHeader has consumed bytes, so a seekable direct stream is set back to the start.
	    // With the cache, the position is left as it is.
	    if(stream instanceof Seekable) {
	        mediaSource.setPosition(new Time(0), 0);
	    }
	}

	// Setup progress panel with the audio attributes
	if ( progressControl != null ) {
	    String stereo = "";
	    String bits   = "";
	    String codec  = audioFormat.getCodec();

	    // Only the linear codec shows a sample size. For example, 44100 Hz, 16-bit stereo gives
	    // "44.1", the kHz text, "16" plus the -bit text and a space, and then the stereo text.
	    if ( codec.equals("linear") ) {
	      bits = String.valueOf(audioFormat.getSampleSize()) +
		  JMFI18N.getResource("moviesourcenode.-bit") + " ";
	    }

	    StringControl audioAttributes = progressControl.getAudioProperties();
	    StringControl audioCodec = progressControl.getAudioCodec();

	    // Channel counts other than 1 or 2 leave the channel text empty.
	    if( audioFormat.getChannels() == 1 )
		stereo = JMFI18N.getResource("moviesourcenode.mono.string");
	    else if( audioFormat.getChannels() == 2 )
		stereo = JMFI18N.getResource("moviesourcenode.stereo.string");

	    if ( audioAttributes != null ) {
		audioAttributes.setValue(audioFormat.getSampleRate()/1000.0 +
		     JMFI18N.getResource("moviesourcenode.khz") + bits + stereo);
	    }

	    if ( audioCodec != null ) {
		audioCodec.setValue(JMFI18N.getResource("codec."+codec));
	    }
	}
	// Passes the duration in nanoseconds, or -1 when no audio format was found.
	setMediaLength( getDuration().getNanoseconds());

	// At this point we know that we are going to source audio
	// so output interface for audio is available

	thisAudioOut = new AudioOut( this );
	// The output is registered only after the header and format checks pass, so nothing can
	// connect to a node that failed to realize.
	registerOutput( AudioOutName, thisAudioOut );

	// Without a cache, mcc is null and updateSliderRegion returns early, so the region control is
	// disabled instead.
	if( cacheMode == "CACHE DISABLE") {
	    regionControl.setEnable(false);
	}

        // Without a prompt this stops the source only in "CACHE DISABLE" mode; in file-cache mode
        // the source stays started after realize.
        startSource(false, false);
	return true;
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    protected void abortRealize()
    {
	if(mcc != null) mcc.stopDownload();
        // prompt forces the source off whatever the cache mode is.
        startSource(false, true);
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    protected boolean doPrefetch()
    {
	AudData audData;

        startSource(true, false);

	// Restarts the cache download in case it was stopped by an aborted realize or prefetch.
	if(cacheMode == "FILE CACHE ENABLE")
	    mcc.startDownload();

	// go for prefetch of unlimited number of data
	while( (audData = (AudData) nextAudioIn.tryGetContainer(audioFormat)) != null )
	{
	    // tryGetContainer returns null once the next input has no free container, so this fills
	    // and delivers as many as are available at this moment. A read failure fails the prefetch.
	    try{
	        getData(audData);
	    } catch( IOException ioex ){
		return false;
	    }
            nextAudioIn.putData(audData);
        }
        startSource(false, false);

	return true;
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    protected void abortPrefetch()
    {
	if(mcc != null) mcc.stopDownload();
        startSource(false, true);
    }

    public Control[] getControls()
    {
	return null;
    }


    /**
     * Reads data from the pull source stream and
     * stores it in the supplied buffer
     */
    protected void getData( Data htBuf ) throws IOException
    {
	int count = 0;
	int bufferSize = htBuf.getBufferSize();
	PullSourceStream 	pss = null;
	byte data[] = null;
	// With a cache, reads always go through its stream; otherwise they use the first stream of the
	// source.
	if (mcc == null) pss = mediaSource.getStreams()[0];
	else pss = mcc.getStream();
	// A missing stream gives length 0, not -1, so rwAudio does not treat it as end of media.
	if(pss == null) {
	    htBuf.setLength(0);
	    sendEvent(new ControllerErrorEvent(this, "PullSourceStream is " +
								"null."));
	    return;
	}

        // A cached stream is seeked through trySeek. A direct stream is only seeked if it is
        // Seekable. The pending offset is cleared in every case.
        if( byteSeekTo != 0 ){
	    if (mcc != null)
		trySeek((CachingInputStream)pss, byteSeekTo);
	    else if(pss instanceof Seekable) ((Seekable)pss).seek(byteSeekTo);
            byteSeekTo = 0;
        }
	// readFrame reads up to the container's buffer size and returns -1 at end of stream.
	int length = readFrame(pss, htBuf, bufferSize);

	if( length == -1 ){
	    htBuf.setLength( -1 );
	    return;
	}
	htBuf.setLength( length );
    htBuf.setFormat(audioFormat);

	// bitsRead counts bits, so a 4096-byte read adds 32768; updateBitRate turns the count into
	// kilobits.
	bitsRead += length * 8;
	updateBitRate();
    }

    // ---------------------------------------------------
    // ---------------------------------------------------
    public void sendCacheControlEvent() {
	// Reports the cache's download progress to listeners; it is called from update() whenever mcc
	// calls back.
	if(mcc != null) {
	    long contentProgress = mcc.getContentProgress();
	    sendEvent(new CachingControlEvent( this, mcc, contentProgress ));
	}
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public boolean startSource(boolean start, boolean prompt) {
        // Calls that ask for the current state return true at once. The source is only started or
        // stopped when prompt is true or caching is disabled; otherwise the call returns true and
        // sourceIsOn stays unchanged. A failure prints a message, returns false and leaves
        // sourceIsOn unchanged.
        if (sourceIsOn == start) return true;
        if (prompt ||
	     cacheMode == "CACHE DISABLE") {
	    try {
		if (start)
		    mediaSource.start();
		else mediaSource.stop();
	    } catch (Exception e) {
		System.err.println("Couldn't stop the data source");
		return false;
	    }
	    this.sourceIsOn = start;
	}
	return true;
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public String getCodec(){
	return audioFormat.getEncoding();
    }

    // ---------------------------------------------------
    // ---------------------------------------------------
    public void setProgressControl(ProgressControl progressControl) {
        this.progressControl = progressControl;
        // The bit-rate display comes from the progress control; while it is null, updateBitRate
        // does nothing.
        if (progressControl != null)
            bitRateControl = progressControl.getBitRate();
    }

    // ---------------------------------------------------
    // ---------------------------------------------------
    private synchronized void updateBitRate() {
	if (bitRateControl == null)
	    return;
	// The first call only records the time and shows 0 kbps, so the first rate is measured over a
	// whole interval.
	if (bitRateIntervalCounter == 0) {
	    bitRateIntervalCounter = System.currentTimeMillis();
            bitRateControl.setValue(JMFI18N.getResource("moviesourcenode.0_kbps"));
	    return;
	}
	long l = System.currentTimeMillis();
	// Once at least updateInterval ms have passed, the kilobits read are handed to RateStats with
	// the current time and the aggregate is displayed. For example, 131072 bits gives 128. The
	// counter then starts over.
	if (l - bitRateIntervalCounter >= updateInterval) {
	    int k = (int)
		bitRateStats.aggregate((long)((float) bitsRead / 1024.0F), l);
            bitRateControl.setValue(String.valueOf(k) +
                                    JMFI18N.getResource("moviesourcenode.kbps"));
	    bitRateIntervalCounter = l;
	    bitsRead = 0;
	}
    }

    // ---------------------------------------------------
    // ---------------------------------------------------
    public void update() {
	sendCacheControlEvent();
	// The slider region needs the track, which is only set during realize, so it is updated only
	// from Realized onward.
	if (getState() >= Controller.Realized)
	    updateSliderRegion();
    }

    // ---------------------------------------------------
    // ---------------------------------------------------
    private void updateSliderRegion() {
	if (cacheMode == "CACHE DISABLE") return;
	// Converts the cached byte range to times through the track and uses those times in
	// nanoseconds as the region's bounds.
	long lStart = mcc.getStart();
	long lEnd = mcc.getEnd();
	Time tStart = track.offset2Time(lStart);
	Time tEnd = track.offset2Time(lEnd);
	regionControl.setMinValue(tStart.getNanoseconds());
	regionControl.setMaxValue(tEnd.getNanoseconds());
    }

    // -----------------------------------------------------------
    // Disposes this handler
    // -----------------------------------------------------------
    public void doClose()
    {

        // The cache is disposed, then the loop thread is stopped under the same privilege requests
        // used at start, and finally the source is disconnected.
        if(mcc != null) {
           mcc.dispose();
        }
        if( rwThread != null ) {
	    try {
		JMFSecurity.enablePrivilege.invoke(
			   JMFSecurity.privilegeManager,
			   JMFSecurity.threadArgs);
		JMFSecurity.enablePrivilege.invoke(
			   JMFSecurity.privilegeManager,
			   JMFSecurity.threadGroupArgs);
	    } catch (Exception e) {}
	    if (rwThread != null)
            rwThread.stop();
        }
	if (mediaSource != null)
	mediaSource.disconnect();
    }
    // ---------------------------------------------------
    // ---------------------------------------------------
    void PRINT_DEBUG_MSG( String msg ) {
	if (DEBUG) {
	    System.out.println(msg);
	}
    }

    //  =================================================================
    //                           AudioOut
    //  =================================================================
    class AudioOut implements OutputConnectable {

	/**
	 * Output side handed to the next processor; it records the format and the input it is
	 * connected to and forwards the connection to the node.
	 */
	protected AudioSourceNode	node;
	protected Format formats[];
	protected Format format;
	protected InputConnectable nextIn; // Reference to the next
					   // processor in the chain


	public AudioOut( AudioSourceNode node ) {
	    this.node = node;
	    this.format = null;
	}

	// ---------------------------------------------------
	// ---------------------------------------------------
	public Format[] listFormats() {
	    return formats;
	}

	// ---------------------------------------------------
	// ---------------------------------------------------
	public void setFormat( Format format ) {
	    // Only an AudioFormat is accepted; any other format clears the stored format to null.
	    if( format instanceof AudioFormat )
		this.format = format;
	    else
		this.format = null;
	}

	// ---------------------------------------------------
	// ---------------------------------------------------
	public Format getFormat() {
	    return format;
	}

	// ---------------------------------------------------
	// ---------------------------------------------------
	public InputConnectable connectedTo() {
	    return nextIn;
	}

	// ---------------------------------------------------
	// ---------------------------------------------------
	public MediaProcessor getMediaProcessor() {
	    return node;
	}

	// ---------------------------------------------------
	// ---------------------------------------------------
	public void connectTo( InputConnectable in ) {
	    // The node records the input first, then the input is told about this output, and only
	    // then is nextIn set.
	    node.connectAudio( in );
	    in.connectTo( this );
	    nextIn = in;
	}

    }


    // ---------------------------------------------------
    // ---------------------------------------------------
    class mPullDataSource extends  MediaPullDataSource {

        /**
         * Adapts a plain PullDataSource to MediaPullDataSource. Streams, start, stop, disconnect
         * and the content type are passed through to the wrapped source, with the content type
         * corrected first.
         */
        PullDataSource pullSource;

        public mPullDataSource( PullDataSource pullSource ) {
	    this.pullSource = pullSource;
	    try {
		// Connects at construction so that getStreams can be used right away; an IOException is
		// ignored.
		connect();
	    } catch( IOException io ) {
	    }
	}

	public Object clone() {
            DataSource newsource =
		new mPullDataSource( pullSource);
	    newsource.setLocator(getLocator());
	    return newsource;
	}

	public void connect() throws IOException {
	    // Keeps the wrapped source's streams in srcStreams and marks the adapter as connected.
	    srcStreams = pullSource.getStreams();
	    connected = true;
	}

	public void disconnect() {
	    pullSource.disconnect();
	    connected = false;
	}

	public void start() throws IOException {
	    pullSource.start();
	}

	public void stop() {
	    try {
		// An IOException while stopping is ignored, because stop() cannot throw one.
		pullSource.stop();
	    } catch( IOException io ) {
	    }
	}

	public String getContentType() {
	    return getCorrectedContentType(pullSource.getContentType());
	}


	public PullSourceStream[] getStreams() {
	    return pullSource.getStreams();
	}

	public MediaPullSourceStream createPullSourceStream(InputStream in,
		    ContentDescriptor outType,
		    URL origin,
                    long contentLength) {
	    return null;
	}

    }
}
