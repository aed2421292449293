/*
 * Base for the Vivo streams: the master index chosen by a subclass fills in constant timing, size,
 * bitrate and MIME defaults, and the stream doubles as its own timebase.
 * computeMillisecondTimestamp turns each raw record timestamp into time using the previous
 * expanded value, so calls must come in record order. process moves a finished Data object from
 * the record sink into the InputConnectable given to connect, which must run first. Subclasses
 * supply the setters, record creation and the output format.
 */
package com.sun.media.content.video.vivo;

import com.sun.media.Data;
import com.sun.media.Format;
import com.sun.media.InputConnectable;

public abstract class CVvMediaStream implements IVvMediaStream, IVvTimebase, MediaStream {
    /**
     * Static, so it is shared by every stream; process sets it whenever any stream is called while
     * discarding.
     */
    private static boolean anyDiscard = false;
    protected int mMasterIndex;

    protected int              mTimestampType;
    protected int              mTimeUnitNumerator;
    protected int              mTimeUnitDenominator;
    protected int              mTimeOffset;
    protected int              mTimestampMaxValue;
    protected int              mLength;
    protected CVvMovieHeader   mHeader;
    protected int              mInitialFrameLength;
    protected int              mNominalBitrate;
    private String mMIME;
    private String mStreamType;

    private boolean mTimestampInitialized;
    private int     mPreviousRawTimestamp;

    protected InputConnectable ic;

    private boolean discard = false;

    protected IVvRecordSink mSink;

    public CVvMediaStream(int masterIndex, IVvRecordSink sink) {
	mMasterIndex = masterIndex;
	mSink = sink;
	// Index 0 is the header, 2 is video and 3 to 6 are audio. Any other index, 1 included, gets
	// the header-like default with "???" labels.
	switch (mMasterIndex) {

	  case 0:	// header
	    mTimestampType           = 3;
	    mTimeUnitNumerator       = 1;
	    mTimeUnitDenominator     = 1;
	    mTimeOffset              = 0;
	    mTimestampMaxValue       = 255;
	    mLength                  = 2048;
	    mInitialFrameLength      = 2048;
	    mNominalBitrate          = 0;
	    mMIME                    = "text/7bit";
	    mStreamType              = "header";
	    break;

	  case 2:	// video
	    mTimestampType           = 1;
	    mTimeUnitNumerator       = 1001;
	    mTimeUnitDenominator     = 30;
	    mTimeOffset              = 0;
	    mTimestampMaxValue       = 15;
	    mLength                  = 128;
	    mInitialFrameLength      = 256;
	    mNominalBitrate          = 0;
	    mMIME                    = "video/x-h263";
	    mStreamType              = "video";
	    break;

	  case 3:	// siren audio
	    mTimestampType           = 1;
	    mTimeUnitNumerator       = 20;
	    mTimeUnitDenominator     = 1;
	    mTimeOffset              = 0;
	    mTimestampMaxValue       = 15;
	    mLength                  = 40;
	    mInitialFrameLength      = 40;
	    mNominalBitrate          = 2000;
	    mMIME                    = "audio/siren";
	    mStreamType              = "audio";
	    break;

	  case 4:	// G.723 high rate audio
	    mTimestampType           = 1;
	    mTimeUnitNumerator       = 30;
	    mTimeUnitDenominator     = 1;
	    mTimeOffset              = 0;
	    mTimestampMaxValue       = 15;
	    mLength                  = 24;
	    mInitialFrameLength      = 24;
	    mNominalBitrate          = 800;
	    mMIME                    = "audio/g723-hi";
	    mStreamType              = "audio";
	    break;

	  case 5:	// G.723 low rate audio
	    mTimestampType           = 1;
	    mTimeUnitNumerator       = 30;
	    mTimeUnitDenominator     = 1;
	    mTimeOffset              = 0;
	    mTimestampMaxValue       = 15;
	    mLength                  = 20;
	    mInitialFrameLength      = 20;
	    mNominalBitrate          = 667;
	    mMIME                    = "audio/g723-lo";
	    mStreamType              = "audio";
	    break;

	  case 6:	// G.723 silence
	    mTimestampType           = 1;
	    mTimeUnitNumerator       = 30;
	    mTimeUnitDenominator     = 1;
	    mTimeOffset              = 0;
	    mTimestampMaxValue       = 15;
	    mLength                  = 4;
	    mInitialFrameLength      = 4;
	    mNominalBitrate          = 120;
	    mMIME                    = "audio/g723-silent";
	    mStreamType              = "audio";
	    break;

	  default:
	    mTimestampType           = 3;
	    mTimeUnitNumerator       = 1;
	    mTimeUnitDenominator     = 1;
	    mTimeOffset              = 0;
	    mTimestampMaxValue       = 255;
	    mLength                  = 2048;
	    mInitialFrameLength      = 2048;
	    mNominalBitrate          = 0;
	    mMIME             = "???";
	    mStreamType             = "???";
	    break;

	}

    }

    // Inherited from IVvTimebase
    public int getTimestampType() { return mTimestampType; }
    public int getTimeUnitNumerator() { return mTimeUnitNumerator; }
    public int getTimeUnitDenominator() { return mTimeUnitDenominator; }
    public int getTimeOffset() { return mTimeOffset; }
    public int getTimestampMaxValue() { return mTimestampMaxValue; }
    /**
     * Multiplies before dividing in long arithmetic, so an int product cannot overflow and no
     * precision is lost early. Video with 1001/30 turns an expanded count of 30 into 30*1001/30 =
     * 1001, plus the offset. A zero denominator is treated as 1.
     */
    public long computeMillisecondTimestamp(int rawTimestamp) {
	rawTimestamp = calculateTimestamp(rawTimestamp);
	int unitDenominator = getTimeUnitDenominator();
	if (unitDenominator == 0) unitDenominator = 1;
	long result = (long)rawTimestamp * (long)getTimeUnitNumerator()/(long)unitDenominator + getTimeOffset();
	// Keeps the expanded value, not the raw input, so the next wrapping step starts from the
	// carried high bits.
	mPreviousRawTimestamp = rawTimestamp;
	mTimestampInitialized = true;
	return result;
    }

    /**
     * For the wrapping counter, the max value acts as a low-bit mask, as 15 and 255 do. With max
     * 15 and previous 18, base is 2 and the high part is 16: raw 5 gives 21, while raw 1 or an
     * equal 2 counts as a wrap and gives 33 or 34. The first call returns the raw value unchanged.
     * The sequence type ignores its input and counts up from 0, so its first result is 1.
     */
    private int calculateTimestamp(int timestamp) {
	switch (getTimestampType()) {

	  case 0:	// absolute
	   return  timestamp;

	  case 1:	// wrapping counter
	    if (! mTimestampInitialized) return timestamp;
	    int base     = mPreviousRawTimestamp & ( getTimestampMaxValue());
	    int fraction = mPreviousRawTimestamp & (~getTimestampMaxValue());
	    if (timestamp <= base) fraction += getTimestampMaxValue() + 1;
	    return fraction | timestamp;

	  case 2:	// delta
	    // Delta adds the raw value to the last expanded value, so previous 100 and raw 7 give 107.
	    return timestamp + mPreviousRawTimestamp;

	  case 3:	// sequence
	    return mPreviousRawTimestamp + 1;

	}

	// Unknown timestamp type
	return 0;
    }

    // Inherited from IVvMediaStream
    public int getLength() { return mLength; }
    public int getInitialFrameLength() { return mInitialFrameLength; }
    public int getNominalBitrate() { return mNominalBitrate; }
    public String getMIMEType() { return mMIME; }
    public String getStreamType() { return mStreamType; }
    public IVvTimebase getTimebase() { return this; }

    /**
     * Also switches the sink to its scratch buffer, so process then skips feedIC and no Data is
     * delivered.
     */
    public void setDiscard(boolean discard) {
	this.discard = discard;
	mSink.setDiscard(discard);
    }

    /**
     * Blocks in feedIC until a record completes, and requires connect to have run. Returns the
     * delivered length, 1 while discarding, or 0 when the wait was interrupted.
     */
    public int process(boolean isContainer) {
	int idx = 1;
	if (!discard) {
	    Data data = mSink.feedIC();
	    if (data == null) return 0;
	    idx = data.getLength();
	    // The format is stamped on each Data before hand-over, and isContainer picks putContainer
	    // over putData.
	    data.setFormat(getFormat());

	    if (isContainer) {
		ic.putContainer(data);
	    } else {
		ic.putData(data);
	    }
	} else {
	    anyDiscard = true;
	}
	return idx;
    }

    public void setMovieHeader(CVvMovieHeader header) {
	mHeader = header;
    }

    /**
     * The sink gets the same ic, which releases a getBuffer that is waiting for it.
     */
    public void connect(InputConnectable ic) {
	this.ic = ic;
	mSink.setIC(ic);
    }

    // Still to be inherited from IVvMediaStream
    public abstract void setTimestampType(int timestampTypeId);
    public abstract void setTimeUnitNumerator(int timeUnitNumerator);
    public abstract void setTimeUnitDenominator(int timeUnitDenominator);
    public abstract void setLength(int length);
    public abstract void setInitialFrameLength(int frameLength);
    public abstract void setNominalBitrate(int bitrate);
    public abstract void setSamplingFrequency(int samplingFrequency);
    public abstract void setGainFactor(int gainFactor);
    public abstract int  getSamplingFrequency();
    public abstract int  getGainFactor();

    // Implemented by each stream type
    public abstract CVvFileRecord createRecord(int recordTypeId);
    public abstract Format getFormat();
}
