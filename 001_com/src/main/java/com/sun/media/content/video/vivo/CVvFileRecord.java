/*
 * Parses one Vivo record from a pull stream as a byte-driven state machine and hands the payload
 * to a sink. parseRecordType decodes the header into a type, a short-form timestamp and the next
 * state. parse(ps, ts, state) then continues through timestamp, length, payload and checksum,
 * writing the payload straight into the sink's buffer at the sink's offset. The current state and
 * a sticky error code are kept per instance between calls, and dispatch afterwards passes the
 * payload, timestamp and last-record flag to the sink. Multi-byte fields use 7 bits per byte, with
 * the high bit meaning another byte follows.
 */
package com.sun.media.content.video.vivo;

import java.io.IOException;

import javax.media.protocol.PullSourceStream;

public class CVvFileRecord {

    // Some error codes
    public static final int PARSE_ERROR_NONE            = 0;
    /**
     * Negative codes returned by parse and kept in mError; zero means no error.
     */
    public static final int PARSE_ERROR_CHECKSUM        = -1;
    public static final int PARSE_ERROR_BAD_BITSTREAM   = -2;
    public static final int PARSE_ERROR_INTERNAL        = -3;
    public static final int PARSE_ERROR_PARSER_UNINITIALIZED = -4; 
    public static final int PARSE_ERROR_INVALID_RECORD = -5; 
    public static final int PARSE_ERROR_VERSION_MISMATCH = -6; 

    /**
     * Parser states; BEFORE_R and IN_R are advanced only by parseRecordType, states 1 to 3 are
     * turned into error codes, and DONE or WAITING_BUF ends a parse call.
     */
    public static final int UNINITIALIZED          = 0;
    public static final int PARSE_ERROR            = 1;
    public static final int INTERNAL_ERROR         = 2;
    public static final int CHECK_ERROR            = 3;
    public static final int BEFORE_R               = 4;
    public static final int IN_R                   = 5;
    public static final int GETTING_BUF            = 6;
    public static final int WAITING_BUF            = 7;
    public static final int BEFORE_T               = 8;
    public static final int IN_T                   = 9;
    public static final int BEFORE_L               = 10;
    public static final int IN_L                   = 11;
    public static final int BEFORE_P               = 12;
    public static final int IN_P                   = 13;
    public static final int BEFORE_C               = 14;
    public static final int IN_C                   = 15;
    public static final int DONE                   = 16;

    private IVvRecordSink mSink;
    private IVvTimebase mTimebase;
    private IVvRecordType mType;
    private long mTimestamp;
    private int mLength;
    private byte [] mPayload;

    /**
     * Counts payload bytes still to read, and later checksum bytes still to read.
     */
    private int mLengthRemaining;
    private int mChecksum;
    private int mState;
    private int mError;
    private byte [] mTmpBuf;
    /**
     * Position in the sink buffer where the payload starts, also added to the length in dispatch.
     */
    private int mOffset;

    /**
     * Constructor
     */
    public CVvFileRecord(IVvRecordSink sink,
                 IVvTimebase timebase, IVvRecordType type) {
        // CVvAudioStream passes itself as the timebase and its CVvRecordType as the type.
        mSink = sink;
        mTimebase = timebase;
        mType = type;

        mTimestamp = 0L;
        mLength = 0;
        mPayload = null;
        mTmpBuf = null;
	mOffset = 0;

        mLengthRemaining = 0;
        mChecksum = 0;

        mState = BEFORE_R;
        mError = PARSE_ERROR_NONE;
    }

    /* 
     * Read a single byte from a PullSourceStream.
     * If no more data is available, then throw an exception.
     */
    public static int read(PullSourceStream ps) throws IOException {
        // Masking with 0xff gives 0 to 255, e.g. byte 0xFF becomes 255 rather than -1; any read of
        // fewer than one byte, zero included, counts as end of media.
        byte [] tmp = new byte [1];

        if (ps.read(tmp,0,1) < 1) {
            throw new IOException("End of media");
        }
        return (int) (tmp[0] & 0xff);
    }

    /*
     * Parse the Record Type
     */
    public static boolean parseRecordType(PullSourceStream ps, 
					  int [] recordType,
					  int [] recordTimestamp,
					  int [] state) throws IOException {
	int tmp;
 	// The incoming state is ignored; decoding always starts at the first header byte.
 	state[0] = BEFORE_R;

	while(true) {
		switch(state[0]) {
		    case BEFORE_R:
		        tmp = read(ps);
		        // High bit set means long form; with 0x40 also set the type continues in more
		        // bytes, e.g. 0xC1 then 0x05 gives (1 << 6) + 5 = 69.
		        if (0x80 == (tmp & 0x80)) {
		            if (0x40 == (tmp & 0x40)) {
		                recordType[0] = (tmp & 0x3f) << 6;
		                recordTimestamp[0] = 0;
		                state[0] = IN_R;
		            } else {
		                // One-byte long form: type 0 to 63 and timestamp 0, with T bytes read next
		                // by parse.
		                recordType[0] = tmp & 0x3f;
		                recordTimestamp[0] = 0;
		                state[0] = BEFORE_T;
		            }
		        } else {
		            // Short form: type and timestamp packed in one byte
		            recordType[0] = (tmp & 0x70) >> 4;
		            // E.g. 0x25 gives type 2 from the 0x70 bits and timestamp 5, and the length
		            // comes next.
		            recordTimestamp[0] = tmp & 0xf;
		            state[0] = BEFORE_L;
		        }
			continue;
		    case IN_R:
		        tmp = read(ps);
		        // Each byte adds 7 bits before the shift, so the final byte is never shifted.
		        recordType[0] += (tmp & 0x7f);
		        if (0 != (tmp & 0x80)) {
		            // More bytes of R
		            recordType[0] <<= 7;
		            state[0] = IN_R;
		        } else {
		            // This is the last byte of R
		            state[0] = BEFORE_T;
	                }
			continue;
		    // Only BEFORE_T or BEFORE_L reach here, so the result is always true; read failures
		    // surface as IOException.
		    default:
		        return true; 
		}
	}
    }

    /*
     * Parse a Vivo Record.  The record type is read first, then
     * parsing continues from the resulting state.
     *
     * The payload buffer is obtained from the sink object.
     */
    public int parse(PullSourceStream ps) throws IOException {
	// One-element arrays serve as out-parameters for parseRecordType.
	int[] recordType = new int[1];
	int[] recordTimestamp = new int[1];
	int[] state = new int[1];

	parseRecordType(ps,recordType,recordTimestamp, state);

	// Only the timestamp and reached state are passed on; type-specific behaviour comes from
	// mType.
	return parse(ps,recordTimestamp[0], state[0]);	
    }
  
    public int parse(PullSourceStream ps, int recordTimestamp, int localState) throws IOException {
        int tmp;
        int state;

        // Errors are sticky: once set, every later call returns the same code without reading.
        if (PARSE_ERROR_NONE != mError) {
            return mError;
        }

	// The header timestamp is kept unless T bytes follow, which replace it.
	mTimestamp = recordTimestamp;

        // Terminal or error start states are settled without reading the stream.
        switch(localState) {
            case UNINITIALIZED:
                 mError = PARSE_ERROR_PARSER_UNINITIALIZED;
                 return mError;
            case DONE:
                 if(mType.getIsLastRecord()) {
                    mTimestamp = mTimebase.computeMillisecondTimestamp((int)mTimestamp);
                    }
                 mState = localState;
                 return mError;
            case WAITING_BUF:
                 mState = localState;
                 return mError;
            case CHECK_ERROR:
                 mError = PARSE_ERROR_CHECKSUM;
                 return mError;
            case INTERNAL_ERROR:
                 mError = PARSE_ERROR_INTERNAL;
                 return mError;
            case PARSE_ERROR:
                 mError = PARSE_ERROR_BAD_BITSTREAM;
                 return mError;
        }

        // Each pass computes the next state in the local variable; the switch after it either
        // returns or stores that state in mState.
        mState = localState;
        while(true) {
                switch(mState) {
                // With timestamp type 3 no T bytes are read and only a zero header timestamp is
                // accepted; otherwise T is big-endian base-128, e.g. 0x81 0x10 gives (1 << 7) + 16
                // = 144.
                case BEFORE_T:
                    {
                        /*
                         * Get Timestamp T.
                         */
                        if (mTimebase.getTimestampType() == 3) {
                            // No timestamp bytes follow for this type
                            if (0 != mTimestamp) {
                                state = PARSE_ERROR;
                            } else {
                                state = BEFORE_L;
                            }
                        } else {
                            tmp = read(ps);
                            mTimestamp = tmp & 0x7f;
                            if (0 != (tmp & 0x80)) {
                                // More bytes of T
                                mTimestamp <<= 7;
                                state = IN_T;
                            } else {
                                // This is the last byte of T
                                state = BEFORE_L;
                            }
                        }
                    }
                    break;
                case IN_T:
                    {
                        tmp = read(ps);
                        mTimestamp += (tmp & 0x7f);
                        if (0 != (tmp & 0x80)) {
                            // More bytes of T
                            mTimestamp <<= 7;
                            state = IN_T;
                        } else {
                            // This is the last byte of T
                            state = BEFORE_L;
                        }
                    }
                    break;
                case BEFORE_L:
                    {
                    // Length type 1 uses the type's default length and reads no L bytes.
                    if (1 == mType.getLengthType()) {
                        // Fixed length record
                        state = GETTING_BUF;
                            mLength = mType.getDefaultLength();
                    } else {
                        /*
                         * Get Length L.
                         */
                        tmp = read(ps);
                        // Same 7-bit encoding as T, e.g. 0x82 0x00 gives 2 << 7 = 256.
                        mLength = tmp & 0x7f;
                        if (0 != (tmp & 0x80)) {
                            // More bytes of L
                                mLength <<= 7;
                            state = IN_L;
                        } else {
                            // This is the last byte of L
                            state = GETTING_BUF;
                        }
                    }
                    break;
                }
                case IN_L:
                    {
                        tmp = read(ps);
                            mLength += (tmp & 0x7f);
                        if (0 != (tmp & 0x80)) {
                            // More bytes of L
                                mLength <<= 7;
                            state = IN_L;
                        } else {
                            // This is the last byte of L
                            state = GETTING_BUF;
                        }
                    }
                    break;
                case GETTING_BUF:
                case WAITING_BUF:
                    {
                            // The buffer and offset are fetched again on every entry, so they
                            // reflect the sink's current state.
                            mPayload = mSink.getBuffer();
			    mOffset =  mSink.getBufferOffset();
                            if (null != mPayload) {
                                // The payload must fit between the offset and the end of the
                                // buffer; the check uses subtraction so a huge length cannot
                                // overflow offset plus length, e.g. size 1000, offset 900, length
                                // 150 fails since 150 > 100.
                                if (mLength < 0 || mOffset < 0
                                    || mOffset > mPayload.length
                                    || mLength > mPayload.length - mOffset) {
                                    state = PARSE_ERROR;
                                } else {
                                    state = BEFORE_P;
                                }
                            } else {
                                state = INTERNAL_ERROR;
                            }
                        }
                        break;
                    case IN_P:
                        {
                            // The payload can only be null here if IN_P was entered without a
                            // buffer.
                            if (null == mPayload) {
                                state = INTERNAL_ERROR;
                                break;
                            }

                            try {
                            // Writes after the bytes already read, e.g. length 100, 60 remaining,
                            // offset 10 writes from index 50 for up to 60 bytes.
                            tmp = ps.read(mPayload, (mLength - mLengthRemaining) + mOffset, mLengthRemaining);
                            } catch (RuntimeException e) {
                                // Record context is printed before the runtime exception is
                                // rethrown unchanged.
                                System.out.println("Something bad happened " + e);
                                e.printStackTrace();
                                System.out.println("mType " + mType.getRecordType());
                                System.out.println("Array length " + mPayload.length + " payload length " + mLength + " offset " + mOffset );
                                System.out.println("mSink " + mSink);
                                throw (e);
                            }

                            // A zero-byte read keeps the state at IN_P and the loop reads again.
                            if (tmp < 0) {
                                throw new IOException("End of media");
                            }

                            // A read longer than asked for means the stream broke its contract.
                            if (tmp > mLengthRemaining) {
                                state = INTERNAL_ERROR;
                            } else {
                                mLengthRemaining -= tmp;
                                if (0 == mLengthRemaining) {
                                    // Without error detection the record ends right after the
                                    // payload.
                                    if (mType.getErrorDetectionType() == 0) {
                                        // No error detection
                                        state = DONE;
                                    } else {
                                        state = BEFORE_C;
                                    }
                                } else {
                                    state = IN_P;
                                }
                            }

                    }
                    break;
               case BEFORE_P:
                    {
			// Starts the payload countdown at the full length.
			mLengthRemaining = mLength;
			state =  IN_P;
                    }
                    break;
                case BEFORE_C:
                    {
                        /*
                         * Get Checksum C.
                         */
                        mChecksum = 0;
                        // Error detection types 1, 2 and 3 mean a checksum of 1, 2 or 4 bytes;
                        // other values are internal errors.
                        switch (mType.getErrorDetectionType()) {
                            case 0:
                                state = DONE;
                            break;
                        case 1:
                            mLengthRemaining = 1;
                            state = IN_C;
                            break;
                        case 2:
                            mLengthRemaining = 2;
                            state = IN_C;
                            break;
                        case 3:
                            mLengthRemaining = 4;
                            state = IN_C;
                            break;
                        default:
                            // Shouldn't happen
                            state = INTERNAL_ERROR;
                        }
                    }
                    break;
                case IN_C:
                    {
                        // Pre-decrement counts down one byte per pass, building the checksum
                        // big-endian, e.g. type 2 with bytes 0x12 then 0x34 gives 0x1234 and then
                        // DONE.
                        switch (--mLengthRemaining) {
                        case 0: // Should be done
                            mChecksum <<= 8;
                            tmp = read(ps);
                            mChecksum += tmp;
                                state = DONE;
                            break;
                        case 1:
                        case 2:
                        case 3:
                            mChecksum <<= 8;
                            tmp = read(ps);
                            mChecksum += (tmp);
                            state = IN_C;
                            break;
                        default:
                            // A count outside 0 to 3 still takes a byte before failing.
                            mChecksum <<= 8;
                            tmp = read(ps);
                            mChecksum += tmp;
                            state = INTERNAL_ERROR;
                        }
                    }
                    break;
                default:
                    state = INTERNAL_ERROR;
                }

             // WAITING_BUF and DONE return with mError still zero; the error states set the sticky
             // code; anything else is stored and the loop goes on.
             switch(state) {
                case WAITING_BUF:
                    mState = state;
                        return mError;
                case DONE:
                    // Only for last-record types is the timestamp converted to milliseconds
                    // through the timebase; otherwise the parsed value stays as is.
                    if(mType.getIsLastRecord()) {
                         mTimestamp = mTimebase.computeMillisecondTimestamp((int)mTimestamp);
                        }
                        mState = state;
                    return mError;
                case CHECK_ERROR:
                    mError = PARSE_ERROR_CHECKSUM;
                    return mError;
                case INTERNAL_ERROR:
                    mError = PARSE_ERROR_INTERNAL;
                    return mError;
                case PARSE_ERROR:
                    mError = PARSE_ERROR_BAD_BITSTREAM;
                    return mError;
                case UNINITIALIZED:
                    mError = PARSE_ERROR_PARSER_UNINITIALIZED;
                    return mError;
               }
	       // The stored state drives the next pass, so a partly read field continues where it
	       // stopped.
	       mState = state;
           } // end of while 
    }

    /**
     * Lets callers tell a finished record (DONE) from one still waiting.
     */
    public int state() {
        return mState;
    }

    /*
     * Dispatch a Vivo payload to the media sink.
     */
    public void dispatch() {
        // Without a sink nothing is passed on.
        if (null != mSink) {
            mSink.setData(mPayload, mTimestamp, mType.getIsLastRecord());
            // The length is the payload end in the buffer, e.g. offset 10 and length 100 give 110,
            // and it is set after setData.
            mSink.setLength(mLength+mOffset);
        }
    }
}
