/*
 * Caches data pulled from a source stream in a RingFile backed by a temporary file, and serves
 * reads and seeks from that ring. A download thread calls download repeatedly; each call pulls up
 * to frameSize bytes from the source into the ring, or marks end of stream when the source returns
 * -1. Consumers call read, seek and available against the ring. setBufferSize creates the ring and
 * sets frameSize, so it is expected before download.
 */
package com.sun.media.protocol.reliable.caching;

import com.sun.media.MediaPullSourceStream;
import com.sun.media.util.RingFile;
import com.sun.media.util.Timer;

import java.io.File;
import java.io.IOException;

import javax.media.protocol.PullSourceStream;

public class RFCachingInputStream extends CachingInputStream {

    protected RingFile rb;
    /**
     * Number of bytes requested from the source per download call; setBufferSize fixes it at
     * 20000.
     */
    protected int frameSize;
    protected File f;

    public RFCachingInputStream(PullSourceStream stream, String tmp) {
        super(stream);
        f = new File(tmp);
        DEBUG = false;
    }

    public void setRingBuffer(RingFile rb) {
        this.rb = rb;
    }

    public Object clone() {
        RFCachingInputStream ramc = new RFCachingInputStream(sourceStream,
            f.getAbsolutePath() + f.getName());
        // The clone shares this stream's ring object, so both streams see the same cached data.
        ramc.setRingBuffer(rb);
        return ramc;
    }

    public RingFile getRingBuffer() {
        return rb;
    }

    public long getStartAvail() {
        long st = -1L;
        if (rb != null)
            st = rb.getStart();
        return st;
    }

    public long getEndAvail() {
        long end = -1L;
        if (rb != null)
            end = rb.getEnd();
        return end;
    }

    /**
     *  Set the max buffer size  -
     *  a positive value creates a ring file of that size,
     *  any other value drops the ring buffer
     */
    public void setBufferSize(int bs) {
        // bufferSize stays -1 unless a valid ring is created; for example, bs = 0 leaves rb null
        // and bufferSize -1.
        bufferSize = -1;
        if (bs > 0) {
            rb = new RingFile(f, bs);
            rb.setID(ID);
        } else
            rb = null;

        frameSize = 20000;
        if (DEBUG)
            PRINT_DEBUG_MSG("RAM: setBufferSize" + ID
                            + ": buffer size = " +
                            bs + " frameSize = " + frameSize);
        if (rb != null && rb.isValid())  
            bufferSize = bs;

    }

    public int available() {
        if (rb != null) {
            // While the ring reports its drain condition, nothing counts as available even if
            // bytes are buffered.
            if (rb.drainCondition()) {
                return 0;
            }
            return rb.getLength();
        }
        return 0;
    }

    public void sync() {
        long index = 0;
        eosReached = false;
        // Assumes a ring exists; a null rb throws here.
        rb.setEnd(-1);
        // reset the index to the source position if the ring buffer was flushed
        long ts = ((MediaPullSourceStream)sourceStream).tell();
        if (rb.flushed())  
            rb.setCurrentIndex(ts);
    }

    public int download() throws IOException {
        int readAmt = 0;
        int nbytes = 0;
        int pos  = 0;
        int amt = 0;
        int requestamt = -1;

        byte [] small = new byte[frameSize];
        try {
            // The calling thread must be a Timer, or the cast throws.
            rb.setDownloadThread((Timer)Thread.currentThread());
            if ((readAmt = sourceStream.read(small, 0, small.length)) != -1) {
                if (DEBUG) PRINT_DEBUG_MSG("### RAMC.download ("+ID+") request = "+readAmt);
                int nleft = readAmt;
                // write may accept fewer bytes than offered, so loop; e.g. 20000 read and 12000
                // written leaves pos 12000 and nleft 8000.
                while (nbytes != readAmt) {
                    amt = rb.write(small, pos, nleft);
                    nbytes += amt;
                    pos += amt;
                    nleft -= amt;
                }
            } else { 
                rb.setEos(); //set EOS
                eosReached = true;
            }
        } catch (java.lang.NullPointerException npe) {
            // A NullPointerException, such as when rb is null, stops the download thread itself.
            Thread.currentThread().stop();
        }
        if (DEBUG) PRINT_DEBUG_MSG("###  RAMC.download ("+ID+"P) " + nbytes + " bytes");
        return readAmt;
    }

    public int read(byte [] b, int off, int len) throws IOException {
        if (DEBUG) PRINT_DEBUG_MSG("###  RAMC.read ("+ID+"C) request = "+len);
        int amt = -1;
        // Returns -1 only with no ring, or once end of stream is reached and the ring is empty.
        if  ((rb == null) || (eosReached && rb.getLength() == 0))
            return amt;
        amt = rb.read(b, off, len);
        if (DEBUG) PRINT_DEBUG_MSG("###  RAMC.read " + amt + " bytes read");
        return amt;
    }

    public long seek(long where) {
        if (rb != null)
            return rb.seek(where);
        return -1;
    }


    public long getContentLength() {
        // Reports the bytes currently buffered, not the source's total length.
        if (rb == null)
            return 0L;
        else
            return (long)(rb.getLength());
    }

    public void dispose() {
        if (rb != null) {
            rb.dispose();
        }
        rb = null;
        // A failure to close the source is ignored.
        try {((MediaPullSourceStream)sourceStream).close();}
        catch (IOException ioe) {}
    }
}
