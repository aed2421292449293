package com.sun.media.content.video.vivo;

/**
 * Plain mutable holder of movie-wide values, filled by outside code and read by streams such as
 * CVvVideoStream, which builds its video format from mFPS, mDuration, mWidth and mHeight. Fields
 * start at -1 where no value has been set, or at fixed defaults such as 30000 for both playtimes
 * and 1000 for preroll. toString lists only the numeric fields; the four text fields and mGotStats
 * are left out.
 */
public class CVvMovieHeader {
    public int     mDuration         = -1;
    public int     mLength           = -1;
    public int     mRate             = -1;
    public int     mPlaytime1        = 30000;
    public int     mPlaytime2        = 30000;
    public int     mBuffer           = -1;
    public int     mPreroll          = 1000;
    public int     mIndicatePause    = 0;
    public int     mLipsync          = 0;
    public int     mWidth            = 0;
    public int     mHeight           = 0;
    public int     mDisplayWidth     = 0;
    public int     mDisplayHeight    = 0;
    public double  mVersion          = 0.0D;
    public double  mFPS              = 0.0D;
    public String  mCopyright        = "<No Copyright>";
    public String  mAuthor           = "<Unknown>";
    public String  mTitle            = "<No Title>";
    public String  mProducer         = "<Unknown>";
    public boolean mGotStats         = false;

    // Status function...  
    public String toString() {
	// Builds one line with a space before each label, so an unset header starts "Duration -1
	// Length -1 Rate -1".
	String result;
	result =             "Duration "    + mDuration;
	result = result + " Length "        + mLength;
	result = result + " Rate "          + mRate;
	result = result + " Playtimes: "    + mPlaytime1 + " " + mPlaytime2;
	result = result + " Buffer "        + mBuffer;
	result = result + " Preroll "       + mPreroll;
	result = result + " IndPause "      + mIndicatePause;
	result = result + " Lipsync "       + mLipsync;
	result = result + " Width "         + mWidth;
	result = result + " Height "        + mHeight;
	result = result + " DWidth "        + mDisplayWidth;
	result = result + " DHeight "       + mDisplayHeight;
	result = result + " Version "       + mVersion;
	result = result + " FPS "           + mFPS;
	return result;
    }
}
