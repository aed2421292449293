/*
 * Pull source stream whose reads, seeks, skips and position queries all go to a RandomAccessFile
 * opened on the URL's file path. The InputStream passed to the superclass is not used for these
 * reads. close closes the superclass first, then the file, and clears the file reference.
 */
package com.sun.media.protocol;

import com.sun.media.MediaPullSourceStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import javax.media.protocol.ContentDescriptor;

public class RAFPullSourceStream extends MediaPullSourceStream {

    private RandomAccessFile raf;
    /**
     * Field initializers run right after the superclass constructor, so this is already true when
     * the constructor prints its creation message. Setting it false afterwards silences later
     * PRINT_DEBUG_MSG calls.
     */
    public boolean DEBUG = true;

    public RAFPullSourceStream(InputStream s,
                                 ContentDescriptor ctype,
				 URL u,
                                 long length) {
	super(s, ctype, u, length);

	PRINT_DEBUG_MSG("RAFPullSourceStream is created");
	// The file is opened from the URL path. On failure raf stays null: read, tell and seek then
	// return -1, and skip throws an IOException.
	try {
	    // A randomAccessFile is created in order to implements the
	    // seek() method.
	    raf = new RandomAccessFile(u.getFile(), "r");
	} catch (IOException e) {
	    raf = null;
	}
    }

    //
    // Can seek anywhere
    //
    public long seek(long where) {
	// Returns the new file pointer. It returns -1 when no file is open or when the seek fails, for
	// example on a negative position.
	long currentPosition = -1;
	if (raf == null)
	    return currentPosition;

	try {
	    raf.seek(where);
	    currentPosition = raf.getFilePointer();
	} catch (java.io.IOException e) {
	    System.err.println("file.PullSourceStream.seek: IOException");
	}
	return currentPosition;
    }

    public long skip(long howmuch) throws IOException {
	if (raf == null)
	    throw new IOException("file is not open");
	long currentPosition = raf.getFilePointer();
	long skipPosition = currentPosition + howmuch;

	long skipAmount = 0;

	// Only a positive target moves the pointer; the result is new minus old position. At position
	// 100, skipping -40 seeks to 60 and returns -60, while skipping -100 or -150 returns 0 and
	// stays at 100.
	if (skipPosition > 0) {
	    raf.seek(skipPosition);
	    skipAmount = raf.getFilePointer() - currentPosition;
	}
	
	return skipAmount;
    }

    //
    // Can tell position
    //
    public long tell() {
        long currentPosition = -1;

	if (raf == null)
            return currentPosition;

	try {
	    currentPosition = raf.getFilePointer();
	} catch (java.io.IOException e) {
	    System.err.println("file.PullSourceStream.tell: IOException");
	}
        return currentPosition;
    }

    public int read(byte buffer[], int offset, int length)
        throws IOException {
	int numRead = -1;
	// -1 comes back both at end of file and when no file is open.
	if (raf != null)
	    numRead = raf.read(buffer, offset, length);
        return numRead;
    }

    public void close() throws IOException {
	super.close();
	if (raf != null) {
	    raf.close();
	    // Clearing the reference makes a second close skip the file, and later reads return -1.
	    raf = null;
	}
    }


    public void PRINT_DEBUG_MSG(String msg) {
        if (DEBUG) {
            System.err.println(msg);
        }
    }

}
