package com.sun.media.jmf.audio;

import java.io.PrintStream;

//
// Wrapper class for audio stream in an AudioContainerInputStream
//
// Overrides getWavedata to:
//  - play the data from the AudioContainerInputStream
//  - deal with EOM
class HaeAudioStream extends HaeWaveStream {

    String streamName;
    AudioContainerInputStream inputStream;
    AudioFormat inputStreamFormat;
    AudioFormat outputStreamFormat;

    boolean processBytes = false;
    boolean swapBytes = false;
    boolean convertFromUlaw = false;
    boolean convertUnsigned = false;
    int transfer;
    boolean verbose = false;

    static PrintStream trace;

    /**
     * Conversion flags come from the first input format only; a missing format throws
     * InvalidAudioFormatException.
     */
    public HaeAudioStream(AudioContainerInputStream is, 
			  String streamName) 
	throws HaeException, InvalidAudioFormatException {

	super(HaeDevice.getSystemMixer());

	// trace is static, so every new instance sets it again to System.err.
	trace = System.err;

	inputStream = is;
	this.streamName = streamName;

	outputStreamFormat = is.getOutputFormat();

	// get formats
	Format[] formats = is.getFormat();
	if (formats.length == 0)
	    throw new InvalidAudioFormatException("Can't find a format on " + 
						  "the input stream");

	inputStreamFormat = (AudioFormat) formats[0];

	if (inputStreamFormat == null) 
	    throw new InvalidAudioFormatException("Can't find a format on " + 
						  "the input stream");

	if (verbose) trace.println("Input stream is formatted: " + 
				   inputStreamFormat);

	// Sample size is a byte count here: it is compared with 1 below and multiplied by 8 in open().
	int bytesPerSample = inputStreamFormat.getSampleSize();
	String encoding = inputStreamFormat.getEncoding();
	int channels = inputStreamFormat.getChannels();

	// should we byte swap?
	if (inputStreamFormat.isBigEndian() == getMixer().isBigEndian())
	    swapBytes = false;
	else 
	    // if we have only one bytes per sample, don't bother
	    swapBytes = (bytesPerSample != 1);


	// should we unsign 8 bit data?
	if (inputStreamFormat.isSigned() == false && 
	    encoding == "JAUDIO_LINEAR"){
	    convertUnsigned = true;
	}

	// should we convert from ulaw?
	if (encoding.equals("JAUDIO_G711_ULAW")) { 
	    if (channels != 1) 
		throw new InvalidAudioFormatException("Stereo ulaw");
	    bytesPerSample = 2;
	    convertFromUlaw = true;
	} else {
	    convertFromUlaw = false;
	}

	// do we need to process the bytes at all?
	if (swapBytes || convertUnsigned || convertFromUlaw) {
	    processBytes = true;
	}
    }

    public String getStreamName() {
	return streamName;
    }

    public boolean getVerbose() {
	return verbose;
    }

    /**
     * wavedata callback .. the actual data is placed in a byte array
     * by the AudioContainerInputStream.
     */
    protected boolean getWavedata(HaeWaveStreamBuffer buffer, int frameSize) {

	boolean streamIsFinished = false;

	try {

	    int totalBytes = 0,
		availableSamples = frameSize,
		wavedataRet = 0;

	    // How many frames are available?
	    if (inputStream.getTotalFrames() != 0) {
		// When the total length is known, ask only for what remains. For example, total 1000,
		// submitted 900, frameSize 256 gives 100. A total of 0 means unknown length, so the full
		// frameSize is requested.
		availableSamples = (inputStream.getTotalFrames() - 
				    (int)m_samplesSubmitted);
		availableSamples = Math.min(frameSize, availableSamples);
	    }


	    // Allocate space for a byte buffer and read in data
	    byte[] _byteBuffer = buffer.allocateByte(availableSamples);

	    // The return value is the number of frames actually produced, which may be fewer than
	    // requested; all counters below use it.
	    wavedataRet = inputStream.getConvertedData(_byteBuffer, 
						       availableSamples);

	    // See if the stream has reached the end
	    if (inputStream.streamIsFinished()) {
		// End reported by the stream itself; the check further down covers streams whose total
		// length is known.
		processEndOfMedia();
		streamIsFinished = true;
	    }

	    buffer.reduceFrameCount(wavedataRet);

	    m_samplesSubmitted += wavedataRet;

	    // Check to see if we've reached the end of a file whose 
	    // size we know a-priori
	    if (inputStream.getTotalFrames() > 0 && 
		m_samplesSubmitted >= inputStream.getTotalFrames()) {
		processEndOfMedia();
		streamIsFinished = true;
	    }

	} catch (Exception e) {
	    // Exceptions and Errors are logged and not rethrown, so the callback still returns true
	    // and playback carries on.
	    System.err.println(getClass().getName()+"("+getStreamName()+
			       ") Exception during getWavedata callback. " + e);
	} catch (Error e) {
	    System.err.println(getClass().getName()+"("+getStreamName()+
			       ") Error during getWavedata callback. " + e);
	}

	if(verbose)
	    trace.println("getWavedata returning: " +
			  !streamIsFinished);

	// True while more data is expected; false once end of media has been seen.
	return !streamIsFinished;
    }

    // HAE open stream
    void open() throws HaeException {
	 
	// Setup the required parameter for an Audio Stream
        int freq = inputStreamFormat.getSampleRate();
        int width = inputStreamFormat.getSampleSize();
        int chans = inputStreamFormat.getChannels();
	String encoding = inputStreamFormat.getEncoding();

	// output settings
	int outfreq = outputStreamFormat.getSampleRate();
	int outwidth = outputStreamFormat.getSampleSize();
	int outchans = outputStreamFormat.getChannels();
	int outrate = (outwidth * outchans);
	
	if(verbose)
	    trace.println("HaeAudioStream: Opening up a: " + 
			  chans + " channel, " + (width * 8) + " " +
			  "bit, " + freq + " stream.  The output to"+
			  " the engine will be: " + outchans + 
			  " channel, " + (outwidth * 8) + " bit, " +
			  outfreq + " stream.");
	    
	// request the output's sample rate
	open(getTransferSize(), (outwidth * 8),
	     (outchans), outfreq);
    }

    protected void processEndOfMedia() {
	if (verbose) trace.println("AudioStream (verbose)" + 
				   getStreamName() + " EOM");
    }

    public void setVerbose(boolean verb) {
	verbose = verb;
    }

    public void start(double start, double stop,
		      boolean autoClose) throws HaeException {

	// Closing and clearing m_samplesSubmitted before reopening keeps the known-length end check
	// correct on restart.
	close();
	m_samplesSubmitted = 0;
	m_done = false;

	open();
        
	super.start(start, stop, autoClose);
    }
}
