/*
 * Buffers audio bytes pushed in by a producer in a fixed-size circular buffer and lets a playback
 * stream pull them out again. A producer calls write, which blocks while the buffer is full and
 * starts the nested AudioStream after the first write. That stream's reads are served by
 * AudioPlay.read, which returns whatever is buffered without blocking. Both sides share buffer, in
 * and out under this object's monitor and wake each other with notifyAll. initialize must run
 * before the first write for playback to start.
 */
package com.sun.media.jmf.audio;

import java.io.IOException;
import java.io.InputStream;

public class AudioPlay extends InputStream {

    /**
     * Playback side: takes its bytes from the outer AudioPlay and drives a HaeAudioStream, keeping
     * gain, mute and pause state so they can be reapplied whenever the native stream is started or
     * resumed.
     */
    public static class AudioStream extends AudioContainerInputStream {

	/**
	 * Null until start and again after stop; every method checks it before touching the native
	 * stream.
	 */
	private HaeAudioStream playStream;
	private float gain;
	private boolean muted;
	private boolean paused;
	private long totalSamples;
	/**
	 * player supplies the format and audio supplies the bytes; initialize passes the same
	 * AudioPlay for both.
	 */
	private AudioPlay player;
	private AudioPlay audio;

	public AudioStream(AudioPlay player, AudioFormat format, AudioPlay audio)
             throws IOException, InvalidAudioFormatException {
	    super(format, audio);
	    this.player = player;
	    this.player = player;
            // The default gain of 0.5 maps to a native volume of 1.0 through gain2vol.
            gain = .5f;
            muted = false;
            paused = false;
	    this.audio = audio;
	}

	/**
	 * The header is ignored; the format always comes from the owning player.
	 */
	public AudioFormat readFormat (byte [] header)
	    throws InvalidAudioFormatException, IOException {
	    return player.format;
	}

	public int read() {
	    return audio.read();
	}

        public int read(byte[] b, int off, int len) {
	    return audio.read(b, off, len);
	}

	/**
	 * Creates the native stream only on the first call; later calls only reapply mute. Returns
	 * false if creating or configuring the native stream throws.
	 */
	public boolean start() {
	    if (playStream == null) {
		try {
		    playStream = new HaeAudioStream(this,this.toString());

		    int blockAlign = player.format.getSampleSize()
				     * player.format.getChannels();

		    int bytesPerSecond = player.format.getSampleRate()
			* blockAlign / 8;

		    // Rounds down to a whole number of blocks, e.g. sample size 2, 2 channels, rate 8000:
		    // blockAlign 4, bytesPerSecond 8000*4/8 = 4000, transferSize 4000/4*4 = 4000.
		    int transferSize = (bytesPerSecond/blockAlign)*blockAlign;

		    playStream.setTransferSize(transferSize);

		    playStream.start();

		} catch (InvalidAudioFormatException e) {
		    System.err.println(e);
		    return false;
		} catch (HaeException e) {
                    System.err.println(e);
                    return false;
                }
	    }
	    // Pushes the current volume: 0 if muted, otherwise 2 times gain.
	    setMute(muted);
	    return true;
	}

	public void stop() {
	    if(playStream != null) {
		playStream.close();
		playStream = null;
	    }
	}

	public void pause() {
	    if (playStream != null) {
		playStream.pause();
	    }
	    // While paused, setGain and setMute only store values; resume reapplies them.
	    paused = true;
	}

	public void resume() {
	    paused = false;
	    if (playStream != null) {
		playStream.resume();
		setMute(muted);
	    }
	}


	/**
	 * Never decreases: with no native stream the new count is 0, so after stop a previous total of
	 * 5000 is still reported.
	 */
	public long getSamplesPlayed() {
	    long newSamples = (playStream != null ?
			       playStream.getSamplesPlayed() : 0L);
	    totalSamples = (newSamples < totalSamples ?
			    totalSamples : newSamples);
	    return totalSamples;
	}

	/**
	 * Converts samples to nanoseconds, e.g. 22050 samples at rate 44100 gives 0.5 * 1e9 =
	 * 500000000.
	 */
	public long getTick() {
	    return (long)((double)getSamplesPlayed() /
			  (double)player.format.getSampleRate() * 1.0E9);

	}

	public int getSampleSize() {
	    return player.format.getSampleSize();
	}

	/**
	 * If paused, the native stream is resumed around the drain and paused again afterwards, so the
	 * paused state seen by callers is unchanged.
	 */
	public void drain() {
	    if (playStream != null) {
		if (paused) {
		    playStream.resume();
		}

		playStream.drain();

		if (paused) {
		    playStream.pause();
		}
	    }
	}

	public void flush() {
	    if (playStream != null) {
		playStream.flush();
	    }
	}

	/**
	 * While muted the call returns at once and the new gain is dropped, not stored; while paused
	 * or without a native stream it is only stored and applied later by setMute.
	 */
	public void setGain(float g) {
	    if (muted) return;
	    if (!paused && playStream != null) {
		playStream.setVolume(gain2vol(g));
	    }
	    gain = g;
	}

	public float getGain() {
	    return gain;
	}

	public void setMute(boolean m) {
	    if (!paused && playStream != null) {
		if (m) {
		    playStream.setVolume(0.0);
		} else {
		    playStream.setVolume(gain2vol(gain));
		}
	    }
	    muted = m;
	}

	/**
	 * Doubling maps gain 0.5 to volume 1.0 and gain 1.0 to 2.0.
	 */
	private float gain2vol(float g) {
	    return 2.0f * g;
	}

	public boolean isMuted() {
	    return muted;
	}
    }

    /**
     * Returned once by read() when eom is set and the buffer is empty.
     */
    private static int EOM = -1;
    /**
     * Makes read(byte[], int, int) return 0 and stops drain from waiting.
     */
    protected boolean paused;
    /**
     * Set by flush; the next write to get past its wait returns 0 and clears it.
     */
    private boolean flushing;
    /**
     * Ensures the nested stream is started only once, by the first write.
     */
    private boolean started;
    /**
     * Until set, a bulk read that would empty the buffer takes only half of the buffered data.
     */
    private boolean firstRead;
    protected AudioStream audioStream;
    protected AudioFormat format;

    /**
     * Circular buffer
     */
    int in; // next write position in buffer
    int out; // next byte to read

    boolean eom; // end of media

    /**
     * Equals buffer.length; only bufLength - 1 bytes can be held, because the buffer counts as
     * full when (in + 1) % length == out.
     */
    private int bufLength;
    private byte buffer[];

    /**
     * E.g. rate 22050, 1 channel, sample size 8, one sample per unit gives 22050 in
     * computeBufferSize, so an 8193-byte buffer.
     */
    public AudioPlay(AudioFormat format) {
	this(format, computeBufferSize(format));
    }

    public AudioPlay(AudioFormat format, int bufferSize) {
	paused = false;
	flushing = false;
	started = false;
	firstRead = false;
	eom = false;
	this.format = format;
	bufLength = bufferSize;
	buffer = new byte[bufLength];
    }

    /**
     * Initialize the device.
     * The device need to be ready to play before calls to write() are made.
     */
    public boolean initialize() {
	// stop sets buffer to null, so a stopped instance cannot be initialized again.
	if (buffer == null) {
	    return false;
	}
	try {
	    audioStream = new AudioStream(this, format, this);
	} catch (InvalidAudioFormatException e) {
	    System.err.println("Exception: " + e);
	    audioStream = null;
	    return false;
	} catch (IOException e) {
	    System.err.println("Exception: " + e);
	    audioStream = null;
	    return false;
	}
	return true;
    }

    public void finalize() throws Throwable {
	super.finalize();
	stop();
    }

    /**
     * Pause the device if in the playing state.
     */
    public void pause () {
	if (audioStream != null) {
	    audioStream.pause();
	}
	paused = true;
    }

    /**
     * resume the device if in the pause state.
     */
    public void resume () {
	paused = false;
	if (audioStream != null) {
	    audioStream.resume();
	}
    }

    /**
     * Stops the device.
     */
    public void stop() {
	if (audioStream != null) {
	    audioStream.stop();
	}
	// Clearing buffer under the lock makes a writer blocked in write leave its wait loop and
	// return 0.
	synchronized(this) {
	    buffer = null;
	    notifyAll(); // Unstuck writer.
	}
    }

    /**
     * Let the device play all the samples but don't shutdown.  This
     * method blocks until all the samples are drained from the buffer by
     * the device.
     */
    public void drain() {
	synchronized(this) {
	    // read notifies when it empties the buffer; pausing also ends the wait, since a paused
	    // reader returns nothing.
	    while (in != out && !paused) {
		try {
		    wait();
		} catch (InterruptedException e) {};
	    }
	}
	if (audioStream != null) {
	    audioStream.drain();
	}
    }

    /**
     * Flush all samples in the devices buffer (does not shutdown the device).
     */
    public void flush() {
	synchronized(this) {
	    in = out = 0; // Clear buffered data
	    // If no writer is waiting, the flag stays set, so the next write returns 0 and drops its
	    // data.
	    flushing = true; // Interrupt writer.
	    notifyAll(); // Unstuck writer.
	}
	if (audioStream != null) {
	    audioStream.flush();
	}
    }

    /**
     * Returns the format of the stream/device.
     */
    public AudioFormat getFormat() {
	return format;
    }

    /**
     * Retrieves the number of samples played.
     */
    public long getSamplesPlayed() {
	return (audioStream == null ? 0L : audioStream.getSamplesPlayed());
    }

    /**
     * Return the number of nanosecond that this device has played.
     */
    public long getTick() {
	return (audioStream == null ? 0L : audioStream.getTick());
    }

    /**
     * Returns the sample size of the stream, or 1 if there is no stream.
     */
    public int getSampleSize() {
	return (audioStream != null ? audioStream.getSampleSize() : 1);
    }

    public void	setGain(float gain) {
	if (audioStream != null) {
	    audioStream.setGain(gain);
	}
    }

    public void setMute (boolean mute) {
	if (audioStream != null) {
	    audioStream.setMute(mute);
	}
    }

    public float getGain () {
	return (audioStream != null ? audioStream.getGain() : 0.0f);
    }

    public boolean isMuted () {
	return (audioStream != null ? audioStream.isMuted() : false);
    }

    /**
     * E.g. bufLength 9, in 2, out 7: 9 - 5 = 4 bytes, at indexes 7, 8, 0 and 1.
     */
    public int available() {
	if (in == out) return 0;
	if (in > out) return (in - out);
	return (bufLength - (out - in));
    }

    public synchronized int read() {
	// Blocks while empty; with eom set, returns EOM once and clears the flag.
	while (in == out) {
	    if (eom) {
		eom = false;
		return EOM;
	    }
	    try {
		wait();
	    } catch (InterruptedException e) {}
	}
	// Masking keeps byte 0xFF as 255 so it cannot be confused with EOM.
	int ret = buffer[out++] & 0xFF;
	if (out >= buffer.length) {
	    out = 0;
	}
	return ret;
    }

    public synchronized int read(byte b[], int off, int len) {
	if (len <= 0)
	    return 0;

	/*
	 * On the first read, take at most half of the buffered data,
	 * aligned to the sample size.
	 */

	if( !firstRead) {
	    // E.g. 1000 bytes buffered and blockAlign 4: len becomes 500/4*4 = 500; with 10 bytes,
	    // 5/4*4 = 4. Returning 0 here leaves firstRead false, so the next call tries again.
	    if(available() <= len)
		if (audioStream == null) {
		    return 0 ;
		} else {
		    int blockAlign = audioStream.getSampleSize();
		    len = available() / 2 / blockAlign * blockAlign;
		    if (len <= 0)
			return 0;
		}

	    firstRead = true;
	}

	/*
	 * Return nothing while paused.
	*/
	if(paused)
	    return 0;

	// Checked before read() so that the single-byte read never blocks the playback side; 0 means
	// nothing is ready now.
	if(available() == 0 )
        return 0;

	int c = read();
	if (c < 0) {
	   return -1;
	}

	b[off] = (byte)c;
	int rlen = 1;
        // Emptying the buffer wakes a writer waiting for space and drain.
        if (in == out) {
            notifyAll();
            return rlen;
        }

	// at least there is 1 more byte in the buffer
	len--;
	// Contiguous case: copies up to in - out bytes.
	if (out < in) {
	    int sz = in - out;
	    if (sz > len) sz = len;
	    System.arraycopy(buffer, out, b, off+1, sz);
	    out += sz;
	    rlen += sz;
	} else if (out > in) {
	    int sz = bufLength - out;
	    if (sz >= len) {
		System.arraycopy(buffer, out, b, off+1, len);
		out += len;
		if (out >= bufLength) {
		    out = 0;
		}
		rlen += len;
	    } else {
		System.arraycopy(buffer, out, b, off+1, sz);
		out += sz;
		if (out >= bufLength) {
		    out = 0;
		}
		int copylen = sz;
		rlen += sz;

		// Second piece starts at index 0 because out has just wrapped, and is capped at in.
		sz = len - sz;
		if (sz > in - out) {
		    sz = in - out;
		}
		System.arraycopy(buffer, 0, b, off+1+copylen, sz);
		out += sz;
		rlen += sz;
	    }
	}

	// Wakes a writer waiting for free space and any drain waiting for empty.
	notifyAll();
	return rlen;
    }


    /**
     * May accept fewer than len bytes and returns the count taken, so callers must loop; returns 0
     * after flush or stop.
     */
    public synchronized int write(byte b[], int off, int len) {

	if (len <= 0 || buffer == null)
	    return 0;

	// Full means one free slot is left, so in would catch up with out.
	while (buffer != null && ((in + 1) % buffer.length) == out &&
	    !flushing) {
	    try {
		wait();
	    } catch (InterruptedException e) {}
	}

	// The flag is consumed here and this call's data is dropped.
	if (flushing) {
	    flushing = false;
	    return 0;
	}

	if (buffer == null)
	    return 0;

	int wrlen = 0;
	// Free space before out is out - in - 1, keeping the one empty slot.
	if (in < out) {
	    int sz = out - in - 1;
	    if (sz < len) {
		sz = sz;
	    } else {
		sz = len;
	    }
	    System.arraycopy(b, off, buffer, in, sz);
	    in += sz;
	    wrlen += sz;
	} else {
	    // When out is 0, in must stop one short of the end so it never wraps onto out; otherwise
	    // it may fill to the end and wrap.
	    int n = (out == 0) ? bufLength - in - 1 : bufLength - in;
	    if (n >= len) {
		/*
		 * We can write all of the data into the buffer at once
		 */
		int sz = len;
		System.arraycopy(b, off, buffer, in, sz);
		in += sz;
		if (in >= bufLength) {
		    in = 0;
		}
		wrlen += sz;
	    } else {
		/*
		 * Write the beginning of the block into the end of the
		 * buffer
		 */
		int sz1 = n;
		System.arraycopy(b, off, buffer, in, sz1);
		in += sz1;
		if (in >= bufLength)
		    in = 0;
		wrlen += sz1;

		/*
		 * Write the rest of the block at the beginning of the
		 * buffer
		 */
		int rest = len - sz1;
		// E.g. bufLength 9, in 6, out 3, len 5: n = 3 fills 6..8, in wraps to 0, sz2 = 3 - 0 - 1 =
		// 2, in = 2, total 5. If out is 0, in did not wrap and the rest is not written.
		if (out > 0) {
		    int sz2 = out - in - 1;
		    if (sz2 < rest) {
			sz2 = sz2;
		    } else {
			sz2 = rest;
		    }
		    System.arraycopy(b, off+sz1, buffer, 0, sz2);
		    in = sz2;
		    wrlen += sz2;
		}
	    }
	}

	notifyAll();

	// The first write hands playback to the nested stream; without initialize it is never started.
	if (!started && audioStream != null) {
	    audioStream.start();
	    started = true;
	}
	return wrlen;
    }


    /**
     * Picks the size of the circular buffer from the byte rate of the format.
     */
    private static int computeBufferSize(AudioFormat fmt) {
	// E.g. rate 44100, 2 channels, sample size 16, one sample per unit: 44100*2*16/8 = 176400,
	// which falls in the 65536 tier, so 65537 is returned.
	int sampleRate = fmt.getSampleRate();
	int bytesPerSample = fmt.getSampleSize() * fmt.getSamplePerUnit();
	int channels = fmt.getChannels();
	int bufSize = 0;
	int bytesPerSec;

	bytesPerSec = sampleRate * channels * bytesPerSample / 8;

	// Determine the buffer size based on the byte rate
	if (bytesPerSec<=8000) {
	    bufSize = 3200;
	} else if (bytesPerSec<=11025) {
	    bufSize = 4096;
	} else if (bytesPerSec<=22050) {
	    bufSize = 8192;
	} else if (bytesPerSec<=44100) {
	    bufSize = 16384;
	} else if (bytesPerSec<=88200) {
	    bufSize = 32768;
	} else if (bytesPerSec<=176400) {
	    bufSize = 65536;
	} else if (bytesPerSec > 176400) {
	    bufSize = 65536;
	}

	if (fmt.getEncoding().equals("JAUDIO_DVI")) {
	    int dviSize = 16;
	}

	// One extra byte, since the circular buffer keeps one slot empty.
	bufSize++;
	return bufSize;
    }
}
