/*
 * Maps a record type id to fixed properties: length type, default length, error detection type,
 * whether the record ends a frame, and a label. Ids 1 and 2 split a video frame into non-last and
 * last records. Ids 3 to 6 carry default lengths equal to the stream lengths in CVvMediaStream for
 * the same index (40, 24, 20, 4). Any other id gets length type 1 and length 2048, and is last.
 * Values are set once and have no setters.
 */
package com.sun.media.content.video.vivo;

public class CVvRecordType implements IVvRecordType {
    private int    mIndex;
    private int    mLengthType;
    private int    mDefaultLength;
    private int    mErrorDetectionType;
    private boolean  mIsLastRecord;
    private String mRecordType;

    public CVvRecordType(int recordTypeId) {
	mIndex = recordTypeId;
	switch (mIndex) {

	  case 0:	// header
	    mLengthType             = 0;
	    mDefaultLength          = 2048;
	    mErrorDetectionType     = 0;
	    mIsLastRecord           = true;
	    mRecordType             = "header";
	    break;

	  case 1:	// video, not last record of a frame
	    mLengthType             = 1;
	    mDefaultLength          = 128;
	    mErrorDetectionType     = 0;
	    // This is the only id whose records do not end a frame.
	    mIsLastRecord           = false;
	    mRecordType             = "video-non-last";
	    break;

	  case 2:	// video, last record of a frame
	    // Only the header and last-video records use length type 0; all others use 1.
	    mLengthType             = 0;
	    mDefaultLength          = 128;
	    mErrorDetectionType     = 0;
	    mIsLastRecord           = true;
	    mRecordType             = "video-last";
	    break;

	  case 3:
	    mLengthType             = 1;
	    mDefaultLength          = 40;
	    mErrorDetectionType     = 0;
	    mIsLastRecord           = true;
	    mRecordType             = "audio";
	    break;

	  case 4:
	    mLengthType             = 1;
	    mDefaultLength          = 24;
	    mErrorDetectionType     = 0;
	    mIsLastRecord           = true;
	    mRecordType             = "audio";
	    break;

	  case 5:
	    mLengthType             = 1;
	    mDefaultLength          = 20;
	    mErrorDetectionType     = 0;
	    mIsLastRecord           = true;
	    mRecordType             = "audio";
	    break;

	  case 6:
	    mLengthType             = 1;
	    mDefaultLength          = 4;
	    mErrorDetectionType     = 0;
	    mIsLastRecord           = true;
	    mRecordType             = "audio-silence";
	    break;
	    
	  default:
	    mLengthType             = 1;
	    mDefaultLength          = 2048;
	    mErrorDetectionType     = 0;
	    mIsLastRecord           = true;
	    mRecordType             = "???";
	    break;

	}
    }

    public int getLengthType() { return mLengthType; }
    public int getDefaultLength() { return mDefaultLength; }
    public int getErrorDetectionType() { return mErrorDetectionType; }
    public boolean getIsLastRecord() { return mIsLastRecord; }
    public int getIndex() { return mIndex; }
    public String getRecordType() { return mRecordType; }

}
