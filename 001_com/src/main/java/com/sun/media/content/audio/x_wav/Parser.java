/*
 * Parses a RIFF WAVE stream into one audio track. readHeader checks RIFF and stores the total
 * length, then scans chunks until fmt. From fmt it reads the little-endian format fields, skips
 * chunks up to data, and uses the data length for duration and frame size before adding the track.
 * rllong and rlshort swap the bytes of readInt and readShort values, and header tracks the data
 * offset throughout.
 */
package com.sun.media.content.audio.x_wav;

import com.sun.media.BadHeaderException;
import com.sun.media.Track;
import com.sun.media.content.WaveFormatTag;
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
	    sampleSize = -1;

	int dataLength;
	// Fixed at 2; no later step changes it.
	int flags = 2;

        checkIfWavFormatStream();
        header = 4;
        totalBytes = rllong();
	header += 4;
			
	// The RIFF size excludes the 8 bytes of the RIFF tag and size field, so adding 8 gives the
	// file length: 36 becomes 44.
	totalBytes += 8;
		
        String t = readString();
	header += 4;
        if (!t.equals("WAVE")){
           throw new BadHeaderException("Unexpected atom "+t);
        }
		
        while(true) {
            t = readString();
	    header += 4;

            // Chunks before fmt are skipped by the else branch; everything after fmt is consumed
            // inside this branch.
            if (t.startsWith("fmt ")) {
                if (DEBUG) System.out.println("fmt is found. ");
                int sz = rllong();
		header += 4;

                if (DEBUG) System.out.println("length is "+sz);
				
		short wFormatTag = rlshort();
		header += 2;

        String jmfEncoding = WaveFormatTag.getCodecString(wFormatTag);
				
		
                channelCount = rlshort();
		header += 2;

                sampleRate   = rllong();
		header += 4;

		int bytesPerSec = rllong();
		header +=4;
		// A positive rate is required because it is the divisor of the duration computed below.
		if (bytesPerSec <= 0) {
		    throw new BadHeaderException("Invalid bytes per second: " + bytesPerSec);
		}

                int nBlockAlign = rlshort();
		header +=2;

                sampleSize = rlshort();
		header +=2;
		
		
	       if (DEBUG) {
                System.out.println("Encoding: "+jmfEncoding);
				 System.out.println("wFormatTag is "+wFormatTag);
                System.out.println("Channels: "+channelCount);
                System.out.println("Sample Rate: "+sampleRate);
                System.out.println("bytesPerSec: "+bytesPerSec);
                System.out.println("nBlock Align: "+nBlockAlign);
                System.out.println("sample size : "+sampleSize);
	       }
			
			
                // The fixed fmt fields take 16 bytes; anything longer, such as an 18-byte chunk
                // with an extension size, has its extra 2 bytes skipped.
                sz -= 16;

                if (sz > 0) {
                    skipBytes(sz);
			header += sz;
                }

		if (DEBUG)
                System.out.println("BEFORE INFO = " + header) ;

		String atom = readString();
		header += 4;
                // Skips every chunk between fmt and data. An odd-sized chunk is followed by one pad
                // byte, which is skipped too.
                while (!atom.equals("data")) {
			int atom_size = rllong();
			header += 4;
			if (atom_size < 0) {
			    throw new BadHeaderException("Invalid chunk size: " + atom_size);
			}
			if (DEBUG)
			System.out.println("atom = " + atom + "; size = " + atom_size);

			skipBytes(atom_size);
			header += atom_size;
			if ((atom_size & 1) != 0) {
			    skipBytes(1);
			    header += 1;
			}
                        atom = readString();
			header += 4;
                }

		// Now read "data" atom
		dataLength = rllong();
		header +=4;
		if (DEBUG) {
		System.out.println("data atom = " + atom);
		System.out.println("data atom's size = " + dataLength);
		}
			// header now equals the offset of the first sample byte, just past the data chunk's
			// size field.
			AudioFormat audioFormat = new AudioFormat(sampleRate,
							  jmfEncoding,
							  sampleSize,
							  channelCount,
							  flags,
							  totalBytes,
							  header);
							  
			audioFormat.setnBlockAlign(nBlockAlign);
		    
			// Duration is dataLength * 10^9 / bytesPerSec nanoseconds: 176400 data bytes at 176400
			// bytes per second give 10^9 ns, one second.
			audioFormat.setBytesPerSec(bytesPerSec);
			
			// duration in nanoseconds
			audioFormat.setDuration(
				(dataLength * 1000000000L) / audioFormat.getBytesPerSec()); 
			
			audioFormat.setType(2);
			
			// Frame size is one second of data, or the whole data if shorter, rounded down to a
			// multiple of nBlockAlign: 22050 bytes per second with alignment 4 gives 22048.
			if (nBlockAlign != 0) {
				// framesize must be multiple of block align
				if (bytesPerSec < dataLength) { 
					audioFormat.setFrameSize(bytesPerSec - bytesPerSec % nBlockAlign);
				} else {
					audioFormat.setFrameSize(dataLength - dataLength % nBlockAlign);
				} 
			} else {
				if (bytesPerSec < dataLength) {
					audioFormat.setFrameSize(bytesPerSec);
				} else {     
					audioFormat.setFrameSize(dataLength);
				} 	  	
			}   
			
			if (DEBUG) {
				System.out.println("totalBytes = "+totalBytes);
				System.out.println("Header size: "+header);        			
				System.out.println("framesize = "+audioFormat.getFrameSize());
			}
							  	

		    Track t1 = new Track();
			t1.setFormat(audioFormat);
			addTrack(t1);
                return;
            } else {
               // Any other chunk before fmt is skipped along with its pad byte, so size 7 skips 8.
               int  sz = rllong();
		header += 4;
		if (sz < 0) {
		    throw new BadHeaderException("Invalid chunk size: " + sz);
		}
		sz += sz & 1;
                skipBytes(sz);
		header += sz;
            }
        }
    }

    // Reads a little-endian 32-bit value.
    private int	rllong() throws IOException {

		// Reverses the byte order: a readInt result of 0x24080000 becomes 0x00000824.
		int len = readInt();
		int res = 0;
		res = ((len & 0xff) << 24) |
	      	  ((len & 0xff00) << 8) |
	      	  ((len & 0xff0000) >> 8) |
	      	  ((len & 0xff000000) >>> 24);
		return res;
    }

    /**
     * Swaps the two bytes, so 0x0700 becomes 7; results of 0x8000 and above come out negative.
     */
    private short rlshort() throws IOException {
		int len = readShort(); /* big endian - load e.g. 00 07 */
		return (short)((short)((len & 0xff) << 8) | (short)((len & 0xff00) >>> 8));
	}

    /**
     * Only a leading RIFF tag is accepted; header is set by readHeader afterwards.
     */
    private void
    checkIfWavFormatStream() throws BadHeaderException,
					IOException {
        String t = readString();
        if (DEBUG)
            System.out.println("checkIfWavFile: header is " + t);

        if (t.startsWith("RIFF")){
            return;
	}

	throw new BadHeaderException("Invalid magic number");
    }
}
