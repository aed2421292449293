/*
 * Parses an AIFF or AIFC stream into one audio track. After the FORM check, readHeader reads the
 * form size and type, then walks chunks. COMM gives channels, sample size, rate and, for AIFC, the
 * compression type; other chunks are passed over; the first SSND builds the AudioFormat and
 * returns. The inherited header counter grows with every read, so it ends just past SSND's
 * block-size field.
 */
package com.sun.media.content.audio.x_aiff;

import com.sun.media.BadHeaderException;
import com.sun.media.Track;
import com.sun.media.content.audio.ContainerParser;
import com.sun.media.format.audio.AudioFormat;

import java.io.IOException;

public class Parser extends ContainerParser {

    public boolean DEBUG = false;

    public
    Parser() {
    }

    public void readHeader() throws BadHeaderException, IOException {

	int channelCount = -1, sampleRate = -1,
	    sampleSize = -1, i;

	int flags;
        String audio_type;

        audio_type = "JAUDIO_LINEAR";

        boolean aifc = false;

        checkIfAiffFormatStream();

        if (DEBUG) System.out.println("Valid aiff header");

        header = 4;
        // Starts with both low bits set; COMM clears the value-2 bit only for 8-bit uncompressed
        // samples.
        flags = 3;
	totalBytes = readInt();
        header += 4;
		
	String t = readString();
	header += 4;
        // The form type decides whether COMM carries a compression type after the sample rate.
        if (t.startsWith("AIFC")) {
            aifc = true;
        }

        // Exits only through the return after SSND or an exception; if SSND comes before COMM, the
        // format is built from the -1 defaults.
        while(true) {

            t = readString();
	    header += 4;

            if (t.startsWith("FVER")) {
                // The two 4-byte reads are counted together by the header += 8 below.
                long timeStamp = readInt();
		header += 8;

		timeStamp = readInt();
            } else if (t.startsWith("COMM")) {
		// sz is kept to size the compression-name skip in AIFC files.
		int sz = readInt();
		header += 4;

                channelCount = readShort();
		header += 2;

                if (DEBUG) System.out.println("Channels = " + channelCount);

                // The two increments after this read and the next together count its 4 bytes plus
                // the 2 of sampleSize.
                long numSampleFrames = readInt();
		header += 2;
                sampleSize = readShort();
		header += 4;

                if (DEBUG)
                    System.out.println("numFrames = " + numSampleFrames);
                if (DEBUG) System.out.println("sampleSize = " + sampleSize);

                // The rate is an 80-bit extended float, truncated to int here.
                sampleRate = (int)read_ieee_extended();
		header += 10;

                if (DEBUG) System.out.println("sampleRate = " + sampleRate);
                if (aifc) {
                    String encoding_str = readString();
		    header += 4;

                    if (encoding_str.equalsIgnoreCase("NONE"))
                        audio_type = "none";
                    else if (encoding_str.equalsIgnoreCase("G722"))
                        audio_type = "g722";
                    else if (encoding_str.equalsIgnoreCase("ULAW"))
                        audio_type = "JAUDIO_G711_ULAW";
                    else if (encoding_str.equalsIgnoreCase("ALAW"))
                        audio_type = "JAUDIO_G711_ALAW";
                    else if (encoding_str.equalsIgnoreCase("MAC3"))
                        audio_type = "mac3";
                    else if (encoding_str.equalsIgnoreCase("MAC6"))
                        audio_type = "mac6";
                    else if (encoding_str.equalsIgnoreCase("IMA4"))
			audio_type = "ima4";
                    else
			throw new BadHeaderException("Unsupported encoding" +
						encoding_str);

                    if (DEBUG)
                        System.out.println("encoding = " + audio_type);
		    // skip the compression name
		    int n = (sz - 18 - 4);
		    // Skips the sz - 22 remaining bytes, where 22 is the 18 COMM bytes plus the 4-byte
		    // type. For example, sz 38 gives 16 reads.
		    for (i = 0; i < n ; i ++) {
			readByte();
			header++;
		    }
                }

                // For 8-bit data still typed JAUDIO_LINEAR, the value-2 bit of flags is cleared,
                // as the AU parser does for its 8-bit linear case.
                if (sampleSize == 8 && audio_type == "JAUDIO_LINEAR") {
                    flags &= ~2;
                }
            } else if (t.startsWith("SSND")) {
                // The chunk size is read and dropped; offset is only printed, so sample data is
                // taken to start right after block_size.
                readInt();
		header += 4;
                int offset = readInt();
		header += 4;
                int block_size = readInt();
		header += 4;

                AudioFormat audioFormat = new AudioFormat(sampleRate,
							  audio_type,
							  (int)sampleSize,
							  channelCount,
							  flags,
							  totalBytes,
							  header);

                // A zero block size falls back to one frame: 2 channels of 16 bits give 4 bytes.
                if (block_size == 0)
                    block_size = channelCount * sampleSize / 8;
                audioFormat.setnBlockAlign(block_size);

		Track tk = new Track();
		tk.setFormat(audioFormat);
		// Add to parser track vector.
		addTrack(tk);

                if (DEBUG) {
                    System.out.println("encoding = " + audio_type);
                    System.out.println("offset = " + offset);
                    System.out.println("blocksize = " + block_size);
                    System.out.println("header = " + header);
                }
                return;
            } else {
                // skip some chunk.
                int sz = readInt();
		header += 4;

                // Odd-length chunks are followed by one pad byte.
                sz += sz & 1;
                while (--sz >= 0) {
		    readByte();
		    header++;
		}
            }
        }
    }
	
    /**
     * Converts the 10-byte extended float: 2 exponent bytes, then a 64-bit mantissa read as two
     * unsigned 32-bit halves, each scaled by a power of two. For 44100 Hz, expon 16398 and hiMant
     * 0xAC440000 give 16398 - 16383 - 31 = -16, and 0xAC440000 * 2^-16 = 44100; loMant 0 adds
     * nothing.
     */
    private double
    read_ieee_extended() throws IOException {

        double f;
        int expon;
        long hiMant = 0, loMant = 0;
        double HUGE_VAL = Float.MAX_VALUE;
        int expon_bias = (1 << (16 - 1))  - 1;

        expon = readShort();
        hiMant = readInt();

        // readInt is signed, so negative values are lifted into the unsigned 0 to 2^32-1 range.
        if (hiMant < 0)
            hiMant += 0x100000000L;

        loMant = readInt();

        if (loMant < 0)
            loMant += 0x100000000L;

        if (expon == 0 && hiMant == 0 && loMant == 0) {
            f = 0.0;
        } else {
            // An all-ones exponent yields Float.MAX_VALUE, not a true infinity.
            if (expon == ((1<<15) - 1))  {
                f = HUGE_VAL; /* Infinity */
            } else {
                expon -= expon_bias;
                expon -= 31;
                f = (double)(hiMant * Math.pow(2.0, (double)expon));

                expon -= 32;
                f += (double)(loMant * Math.pow(2.0, (double)expon));
            }
        }

        if (DEBUG) {
            System.out.println("hiMant = " + hiMant);
            System.out.println("loMant = " + loMant);
            System.out.println("expon = " + expon);
            System.out.println("f = " + f);
        }

        return f;
    }

    /**
     * Only a leading FORM tag passes; header is not advanced here, since readHeader sets it to 4
     * afterwards.
     */
    private void
    checkIfAiffFormatStream() throws BadHeaderException,
					IOException {
        String t = readString();
        if (DEBUG)
            System.out.println("checkIfAiffFile: header is " + t);

        if (t.startsWith("FORM")){
            return;
	}

	throw new BadHeaderException("Invalid magic number");
    }
}
