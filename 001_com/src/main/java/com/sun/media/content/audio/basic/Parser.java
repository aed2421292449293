package com.sun.media.content.audio.basic;

import com.sun.media.BadHeaderException;
import com.sun.media.Track;
import com.sun.media.content.audio.ContainerParser;
import com.sun.media.format.audio.AudioFormat;

import java.io.IOException;

/**
 * Parser for AU/SND streams. It reads the magic and five 32-bit header fields, then adds a single
 * audio track.
 */
public class Parser extends ContainerParser {

    static final int AU_ULAW_8    = 1;	/* 8-bit ISDN u-law */
    static final int AU_LINEAR_8    = 2;	/* 8-bit linear PCM */
    static final int AU_LINEAR_16    = 3;	/* 16-bit linear PCM */
    static final int AU_LINEAR_24    = 4;	/* 24-bit linear PCM */
    static final int AU_LINEAR_32    = 5;	/* 32-bit linear PCM */
    static final int AU_FLOAT    = 6;	/* IEEE 32-bit floating point */
    static final int AU_DOUBLE   = 7;	/* IEEE 64-bit floating point */
    static final int AU_ADPCM_G721     = 23;	/* ADPCM G721 */
    static final int AU_ADPCM_G722     = 24;	/* ADPCM G722 */
    static final int AU_ADPCM_G723_3     = 25;	/* ADPCM G723_3 */
    static final int AU_ADPCM_G723_5     = 26;	/* ADPCM G723_5 */
    static final int AU_ALAW_8 = 27;		/* 8-bit ISDN A-law */
    
    /* usual Sparc magic numbers */
    
    static final int AU_SUN_MAGIC =      0x2e736e64; /*  (.snd) */
    static final int AU_SUN_INV_MAGIC =  0x646e732e; /*  (dns.) */
    
    /* DEC magic numbers */
    
    static final int AU_DEC_MAGIC =      0x2e736400; /* DEC (.sd) */
    static final int AU_DEC_INV_MAGIC =  0x0064732e; /* DEC (ds.) */

    public boolean DEBUG = false;

    public
    Parser() {
    }

    /**
     * Throws BadHeaderException for any encoding code without a case below, including
     * AU_ADPCM_G722. On return, header is the data offset: the header-size field if it exceeds 24,
     * else 24.
     */
    public void readHeader() throws BadHeaderException, IOException {
	int encoding = -1, channelCount = -1, sampleRate = -1,
	    sampleSize = -1;

        String audio_type = "none";

        // Rewind to the beginning of the stream before parsing.
        reReadStream();


        // Consumes the 4 magic bytes and adds 4 to whatever header held before. The next line
        // overrides that total.
        int flags = checkIfAuFormatStream();

        if (DEBUG) System.out.println("Valid au header");

        // Restarts the count at exactly the 4 magic bytes, so leftover state cannot shift the
        // offset.
        header = 4;
	// The header-size field; applied as the data offset once all fields are read.
	int dataOffset = readInt();
	header += 4;

	totalBytes = readInt();
	header += 4;

        if (DEBUG) System.out.println("audio size = " + totalBytes);

	encoding   = readInt();
	header += 4;

        if (DEBUG) System.out.println("encoding_locale = " + encoding);

	sampleRate = readInt();
	header += 4;

        if (DEBUG) System.out.println("sampleRate = " + sampleRate);

	channelCount = readInt();
	header += 4;

        if (DEBUG) System.out.println("channels = " + channelCount);

        if (dataOffset > header) {
            skipBytes(dataOffset - header);
            header = dataOffset;
        }

        // Maps the file's encoding code to a sample size in bits and a type name. The ADPCM sizes
        // are bits per sample (3, 4 or 5).
        switch (encoding) {
             case AU_ULAW_8:
                sampleSize = 8;
                audio_type = "JAUDIO_G711_ULAW";
                break;
             case AU_ALAW_8:
                sampleSize = 8;
                audio_type = "JAUDIO_G711_ALAW";
                break;
            case AU_LINEAR_8:
                sampleSize = 8;
                audio_type = "JAUDIO_LINEAR";
                // Only 8-bit linear clears bit 1, turning flags 3 into 1, or 2 into 0 for
                // byte-swapped magic.
                flags &= ~2;
                break;
             case AU_LINEAR_16:
                sampleSize = 16;
                audio_type = "JAUDIO_LINEAR";
                break;
            case AU_LINEAR_24:
                sampleSize = 24;
                audio_type = "JAUDIO_LINEAR";
                break;
            case AU_LINEAR_32:
                sampleSize = 32;
                audio_type = "JAUDIO_LINEAR";
                break;
            case AU_FLOAT:
                sampleSize = 32;
                audio_type = "float";
                break;
            case AU_DOUBLE:
                sampleSize = 64;
                audio_type = "double";
                break;
            case AU_ADPCM_G721:
                sampleSize = 4;
                audio_type = "g721_adpcm";
                break;
            case AU_ADPCM_G723_3:
                sampleSize = 3;
                audio_type = "g723";
                break;
            case AU_ADPCM_G723_5:
                sampleSize = 5;
                audio_type = "g723";
                break;
            default:
                throw new BadHeaderException("Unsupported encoding: " + encoding);
        }

        if (DEBUG) System.out.println("sampleSize = " + sampleSize);

	AudioFormat audioFormat = new AudioFormat(sampleRate, audio_type, sampleSize, channelCount,
				 flags, totalBytes, header);
	// Bytes per frame, with integer division: 2 channels of 16 bits give 4. Sub-byte sizes
	// truncate, so mono 4-bit gives 0.
	audioFormat.setnBlockAlign(channelCount * sampleSize /8);
	Track t = new Track();
	t.setFormat(audioFormat);
	// Add to parser track vector.
	addTrack(t);
    }

    /**
     * Returns 3 for normal magic and 2 for byte-swapped magic; any other value throws. Always adds
     * 4 to header.
     */
    private int
    checkIfAuFormatStream() throws BadHeaderException,
                                            IOException {
        int format_type = 0;
        int i = readInt();
	header += 4;

        if (i == AU_SUN_MAGIC || i == AU_DEC_MAGIC) {
            format_type = 3; // .au and .snd
        } else if (i == AU_SUN_INV_MAGIC || i == AU_DEC_INV_MAGIC) {
            format_type = 2; // byte-swapped magic
        } else {
            throw new BadHeaderException("Invalid magic number");
        }

        return format_type;
    }

}
