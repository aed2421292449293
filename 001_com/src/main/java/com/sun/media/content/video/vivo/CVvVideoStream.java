package com.sun.media.content.video.vivo;

import com.sun.media.Format;
import com.sun.media.format.video.VideoFormat;

/**
 * Master index 2. The timestamp type and time unit can be changed, and the lengths are fixed.
 */
public class CVvVideoStream extends CVvMediaStream {
    private CVvRecordType mNonLastType = new CVvRecordType(1);
    private CVvRecordType mLastType = new CVvRecordType(2);

    public CVvVideoStream(IVvRecordSink sink) {
	super(2, sink);
	sink.setFormat(getFormat());
    }

    // Inherited from IVvMediaStream
    public void setTimestampType(int timestampTypeId) {
	mTimestampType = timestampTypeId;
    }
    public void setTimeUnitNumerator(int timeUnitNumerator) {
	mTimeUnitNumerator = timeUnitNumerator;
    }
    public void setTimeUnitDenominator(int timeUnitDenominator) {
	mTimeUnitDenominator = timeUnitDenominator;
    }
    public void setLength(int length) {
	// Do nothing...  Video type and all its settings are constants
    }
    public void setInitialFrameLength(int initialFrameLength) {
        // Do nothing...  Video type and all its settings are constants
    }
    public void setNominalBitrate(int nominalBitrate) {
        // Do nothing...  Video type and all its settings are constants
    }
    public void setSamplingFrequency(int samplingFrequency) {
	// Do nothing...  Video type and all its settings are constants
    }
    public void setGainFactor(int gainFactor) {
	// Do nothing...  Video type and all its settings are constants
    }
    public int  getSamplingFrequency() {
	// Do nothing...  Video type and all its settings are constants
	return 0;
    }
    public int  getGainFactor() {
	// Do nothing...  Video type and all its settings are constants
	return 0;
    }

    // Inherited from CVvMediaStream
    private VideoFormat vf;

    /**
     * Needs mFPS and mDuration set. With FPS 15 the frame duration is 1000000/15 = 66666. A 60000
     * ms duration gives 900 frames, and the duration is scaled by 1,000,000.
     */
    public void setMovieHeader(CVvMovieHeader header) {
	super.setMovieHeader(header);
	vf = new VideoFormat("h263", 24,
			     (int)(1000000/mHeader.mFPS),
			     (int)((mHeader.mDuration*mHeader.mFPS)/1000.0),
			     49152, mHeader.mWidth, mHeader.mHeight);
	vf.setDuration((long)mHeader.mDuration*1000000);
    }

    /**
     * Only ids 1 and 2 yield a record, and any other id returns null.
     */
    public CVvFileRecord createRecord(int recordTypeId) {
	switch (recordTypeId) {

	  case 1:	// video, not last record of a frame
	    return new CVvFileRecord(mSink, this, mNonLastType);

	  case 2:	// video, last record of a frame
	    return new CVvFileRecord(mSink, this, mLastType);

	}
	return null;
    }

    /**
     * Null until setMovieHeader runs.
     */
    public Format getFormat() { return vf; }
}
