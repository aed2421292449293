package com.sun.media.jmf.audio;

import java.io.IOException;

//
// this takes an AudioClipData and makes it into an HaeAudioStream
//
class HaeAudioStreamClip extends HaeAudioStream {

    // this is where we are in the clip
    AudioClipData clipData;

    // these are the looping parameters
    public static int CLIP_START = 0,
                      CLIP_END = -1,
                      CONTINUOUS_LOOP = -1;
    // start and end frames (used when looping)
    int startFrame = 0,
	endFrame = 0;
    // number of loops and current loop
    int numLoops = 0,
	currentLoop = 0;
    // are we continuously looping - determines if we stop at end of the
    // specified loop end, or we reset to the beginning of the loop.
    boolean looping = true;

    /**
     * endFrame starts at the clip's total frames, so without setLoop the whole clip plays.
     */
    public HaeAudioStreamClip(AudioClipData clipData,
			      String streamName) 
	throws HaeException, InvalidAudioFormatException {

	super(clipData.acis, streamName);
	this.clipData = clipData;
	endFrame = clipData.acis.getTotalFrames();
    }

    //
    // this routine overrides HaeAudioStream's getWavedata
    //
    protected boolean getWavedata(HaeWaveStreamBuffer buffer, int frameSize) {
 
	boolean streamIsFinished = false;

	try {

	    int availableSamples = frameSize,
	    	wavedataRet = 0;

	    // How many frames are available?
	   
	    // if we are looping (ie have looped at least one time),
	    // base the availableSamples on the endFrame - currentFrame
	    if ((currentLoop < numLoops || numLoops == CONTINUOUS_LOOP) &&
		looping) {
		// loop endFrame is set
		availableSamples = (endFrame - clipData.acis.getCurrentFrame());
	    } else {
		// normal clip play .. get all the data left
		availableSamples = clipData.acis.getRemainingFrames();
	    }

	    // if there are no frames left, but we are still looping, reset 
	    // to the start of the clip and increment the number of loops.
	    if (availableSamples <= 0 && 
		(currentLoop < numLoops || 
		 numLoops == CONTINUOUS_LOOP) && 
		looping == true) {

		// Rewinds for the next pass. Example: start 100, end 500; at frame 500 it seeks to 100 and
		// the next request is 400 frames. CONTINUOUS_LOOP (-1) never reaches the loop count, so it
		// repeats forever.
		clipData.seek(startFrame);
		currentLoop++;
		availableSamples = (endFrame - clipData.acis.getCurrentFrame());
	    }

	    // This goes negative when the current frame is already past endFrame.
	    if (availableSamples < 0) {
		availableSamples = 0;
	    } 
            
	    // grab only provides the needed number of frames
	    availableSamples = Math.min(frameSize, availableSamples);

	    // Allocate space for a byte buffer and read in data
	    byte[] _byteBuffer = buffer.allocateByte(availableSamples);

	    wavedataRet = clipData.acis.getConvertedData(_byteBuffer,
							 availableSamples);


	    // Counts frames across all loop passes, not just the position within the clip.
	    m_samplesSubmitted += wavedataRet;

	    // See if the stream has reached the end
	    if (clipData.acis.streamIsFinished() && 
		((numLoops != CONTINUOUS_LOOP && currentLoop >= numLoops) ||
		 looping == false)) {
		// End is reported only after the last loop, or when looping was turned off by a seek.
		processEndOfMedia();
		streamIsFinished = true;
	    }

	    buffer.reduceFrameCount(wavedataRet);
  
	} catch (Exception e) {
	    System.err.println(getClass().getName()+"("+getStreamName()+
			       ") Exception during getWavedata callback. " + e);
	} catch (Error e) {
	    System.err.println(getClass().getName()+"("+getStreamName()+
			       ") Error during getWavedata callback. " + e);
	}

	if(verbose) trace.println("getWavedata returning: " +
				  !streamIsFinished);

	return !streamIsFinished;
    }

    public void seek(int frameNumber) throws IOException, HaeException {
	clipData.seek(frameNumber);

	// A seek past endFrame turns looping off so play runs on to the clip end, and a seek before it
	// turns looping back on. A seek exactly to endFrame leaves the setting unchanged.
	if(numLoops > 0 && frameNumber > endFrame) {
	    looping = false;
	}

	if(numLoops > 0 && frameNumber < endFrame) {
	    looping = true;
	}
    }

    /**
     * numLoops 0 restores whole-clip play. CLIP_END (-1) as endFrame means the clip's last frame.
     */
    public void setLoop(int startFrame, int endFrame, int numLoops)
	throws HaeException {

	// reset to normal play (turn off looping)
	if (numLoops == 0) {
	    this.numLoops = 0;
	    this.startFrame = 0;
	    // this will be set to the total number of frames in clip
	    this.endFrame = clipData.acis.getTotalFrames();
	    return;
	}

	if (endFrame == CLIP_END) {
	    endFrame = clipData.acis.getTotalFrames();
	}

	// Loop bounds must satisfy startFrame < endFrame <= total frames.
	if (endFrame <= startFrame) {
	    throw new HaeException("endFrame must be greater than startFrame");
	}

	if (endFrame > clipData.acis.getTotalFrames()) {
	    throw new HaeException("requested loop end position past " +
				   "end of clip");
	}

	// only CONTINUOUS_LOOP may be negative
	if(numLoops < 0 && numLoops != CONTINUOUS_LOOP) {
	    throw new HaeException("negative number of loops requested: " + 
				   numLoops);
	}

	// length of involved loop structures
	this.startFrame = startFrame;
	this.endFrame = endFrame;
	this.numLoops = numLoops;

	// if we are past the endFrame don't restart immediatly
	if (clipData.acis.getCurrentFrame() > endFrame) {
	    // The loop is not entered until a later seek moves back before endFrame.
	    looping = false;
	}
    }

    public void start(double start, double stop,
		      boolean autoClose) throws HaeException {
	// Loop passes count from zero on each start.
	currentLoop = 0;
	super.start(start, stop, autoClose);
    }
}
