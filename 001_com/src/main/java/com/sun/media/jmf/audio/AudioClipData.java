package com.sun.media.jmf.audio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

class AudioClipData
{
    URL url;
    boolean isCached;
    AudioContainerInputStream acis;

    AudioClipData(URL url, boolean fileCaching)
	throws BadAudioHeaderException, IOException
    {
	this.url = null;
	this.isCached = false;
	this.acis = null;

	// The URL is stored only after the header proves usable. Caching replaces the stream with the
	// sample data alone.
	acis = AudioContainerInputStream.getStream(url.openStream());
	if (acis.getTotalFrames() == 0) {
	    throw new BadAudioHeaderException("incomplete header information for creating an AudioClipData: no data chunk size found.");
	}
	    this.url = url;
	this.isCached = fileCaching;
	if (fileCaching) {
	    acis.setData();
	}
    }

    AudioClipData(byte[] clipData)
	throws BadAudioHeaderException, IOException
    {
	this.url = null;
	this.isCached = false;
	this.acis = null;

	acis = AudioContainerInputStream.getStream(
					    new ByteArrayInputStream(clipData));
	if (acis.getTotalFrames() == 0) {
	    throw new BadAudioHeaderException("incomplete header information for creating an AudioClipData: no data chunk size found.");
	}
	// The whole clip, header included, is already in memory, and url stays null.
	this.isCached = true;
    }

    void seek(int newFrame) throws IOException, HaeException {
	if (newFrame > acis.getTotalFrames()) {
	    throw new HaeException("requested seek position " + newFrame +
			" exceeds total frame length " + acis.getTotalFrames());
	}
	AudioFormat fmt = acis.getInputFormat();
	// Bytes per frame is sample size times channels. For example, a sample size of 2 with 2
	// channels gives 4, so moving forward 1000 frames skips 4000 bytes.
	int bytesPerFrame = fmt.getSampleSize() * fmt.getChannels();
	int oldFrame = acis.getCurrentFrame();
	// Moving forward skips relative to the current frame. Moving back rewinds to the start, then
	// skips to the absolute position.
	if (newFrame > oldFrame) {
	    skipBytes((newFrame-oldFrame) * bytesPerFrame);
	} else {
	    if (acis.stream instanceof ByteArrayInputStream) {
		acis.stream.reset();
		// With a url, the array came from setData and holds no header. Without one, it holds the
		// whole clip, header included.
		if (url == null) {
		    skipBytes(acis.headerSize);
		}
	    } else {
		acis.stream.close();
		// An uncached stream cannot rewind, so it is reopened and its header is skipped again.
		acis.stream = url.openStream();
		skipBytes(acis.headerSize);
	    }
	    skipBytes(newFrame * bytesPerFrame);
	}
	acis.setCurrentFrame(newFrame);
    }

    // Skips n bytes of the underlying stream, returning the count skipped
    long skipBytes(long n) throws IOException {
	long total = 0;
	while (total < n) {
	    // skip may move fewer bytes than asked, so it is repeated until n is reached.
	    total += acis.stream.skip(n - total);
	}
	return total;
    }

}
