package com.sun.media.content.video.vivo;

import com.sun.media.Format;

/**
 * Stream for master index 0. Its timebase and lengths are fixed by the base constructor, so every
 * setter below ignores its argument.
 */
public class CVvHeaderStream extends CVvMediaStream {
    private CVvRecordType mHeaderType = new CVvRecordType(0);

    public CVvHeaderStream(IVvRecordSink sink) {
	super(0, sink);
    }

    // Inherited from IVvMediaStream
    public void setTimestampType(int timestampTypeId) {
	// Do nothing...  Header type and all its settings are constants
    }
    public void setTimeUnitNumerator(int timeUnitNumerator) {
	// Do nothing...  Header type and all its settings are constants
    }
    public void setTimeUnitDenominator(int timeUnitDenominator) {
	// Do nothing...  Header type and all its settings are constants
    }
    public void setLength(int length) {
	// Do nothing...  Header type and all its settings are constants
    }
    public void setInitialFrameLength(int initialFrameLength) {
        // Do nothing...  Header type and all its settings are constants
    }
    public void setNominalBitrate(int nominalBitrate) {
        // Do nothing...  Header type and all its settings are constants
    }
    public void setSamplingFrequency(int samplingFrequency) {
	// Do nothing...  Header type and all its settings are constants
    }
    public void setGainFactor(int gainFactor) {
	// Do nothing...  Header type and all its settings are constants
    }
    public int  getSamplingFrequency() {
	// Do nothing...  Header type and all its settings are constants
	return 0;
    }
    public int  getGainFactor() {
	// Do nothing...  Header type and all its settings are constants
	return 0;
    }

    // Inherited from CVvMediaStream
    public CVvFileRecord createRecord(int recordTypeId) {
	// Only record type 0 yields a record. Any other id returns null, so callers must check the
	// result.
	switch (recordTypeId) {

	  case 0:	// header record
	    return new CVvFileRecord(mSink, this, mHeaderType);

	}
	return null;
    }
    /**
     * The header carries no media format, so this is always null.
     */
    public Format getFormat() { return null; }

}
