/*
 * Builds an audio stream for a numeric encoding code, picks a fixed AudioFormat for it and
 * registers that format with the sink during construction. Codes 4, 5 and 6 all give the same 8
 * kHz g723 format with frame size 792 and gain factor 1, and any code outside 3 to 6 throws.
 * Records are created only for the stream's master index, with the stream itself as the timebase.
 */
package com.sun.media.content.video.vivo;

import com.sun.media.Format;
import com.sun.media.format.audio.AudioFormat;

public class CVvAudioStream extends CVvMediaStream {

    private CVvRecordType	mAudioType;
    int mSamplingFrequency;
    int mGainFactor;
    AudioFormat af;

    /**
     * Constructor
     */
    public CVvAudioStream(int encoding, IVvRecordSink sink) {
        super(encoding, sink);
	mAudioType = new CVvRecordType(encoding);

	switch(encoding) {
	    case 3:
		af = new AudioFormat(16000, "JAUDIO_UNKNOWN", 16, 1, 2);
		    break;
	    case 4:
		af = new AudioFormat(8000, "g723", 16, 1, 2);
		af.setFrameSize(792);
		mGainFactor = 1;
		break;
	    case 5:
		af = new AudioFormat(8000, "g723", 16, 1, 2);
		af.setFrameSize(792);
		mGainFactor = 1;
		break;
	    case 6:
		af = new AudioFormat(8000, "g723", 16, 1, 2);
		af.setFrameSize(792);
		mGainFactor = 1;
		break;
	   default:
	        throw new IllegalArgumentException("Unsupported Audio encoding");
	}
	// getFormat returns af, so this call has to stay after the switch; for code 3 the gain factor
	// keeps its default of 0.
	sink.setFormat(getFormat());
    }

    /**
     * Timestamp settings are accepted and ignored by this stream.
     */
    public void setTimestampType(int tType) { }
    public void setTimeUnitNumerator(int num) { }
    public void setTimeUnitDenominator(int denom) { }

    public void setLength(int n) { mLength = n; }
    public void setInitialFrameLength(int n) { mInitialFrameLength = n; }
    public void setNominalBitrate(int n) { mNominalBitrate = n; }

    public void setSamplingFrequency(int n) { mSamplingFrequency = n; }
    public void setGainFactor(int n) { mGainFactor = n; }
    public int getSamplingFrequency() { return mSamplingFrequency; }
    public int getGainFactor() { return mGainFactor; }

    /**
     * Creates a record for this stream if the index matches its master index.
     */
    public CVvFileRecord createRecord(int streamIndex) {
	// Any other index yields null, so callers must check the result before parsing.
	if (mMasterIndex == streamIndex) {
            return new CVvFileRecord(mSink, this, mAudioType);
	} else {
	    return null;
	}
    }

    public Format getFormat() {
	    return af;
    }

}
