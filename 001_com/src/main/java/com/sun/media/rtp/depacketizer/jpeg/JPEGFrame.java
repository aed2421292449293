/*
 * Collects the RTP packets that share one timestamp into a JPEG frame. It tracks the last added
 * sequence number and a running payload length, which the jpeg DePacketizer uses to detect gaps
 * and to size the queued node.
 */
package com.sun.media.rtp.depacketizer.jpeg;

import java.util.Vector;

import javax.media.rtp.session.io.RTPPacket;

public class JPEGFrame {

    public static final int NOT_ASSIGNED  = -1;
    public long presentationTime   = NOT_ASSIGNED;
    public long rtptimestamp       = NOT_ASSIGNED;
    public int seqno        = NOT_ASSIGNED;
    public boolean misordered      = false;

    private int datalength;
    
    public JPEGFrame(RTPPacket p) {
        rtptimestamp = p.timestamp;
    }
    
    private Vector data = new Vector();

    public void Add(RTPPacket p) {
        data.addElement(p);
        seqno = p.seqnum;
	// Each packet's 8-byte JPEG-RTP header is left out of the count, so three 1008-byte payloads
	// give 3000.
	datalength += (p.payloadlength - 8);
    }

    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("Media Frame:")
            .append("\n")
            .append("\tPresentationTime: ")
            .append(this.presentationTime)
            .append("\n")
            .append("\tRTPtimestamp of this frame: ")
            .append(this.rtptimestamp)
            .append("\n")
            .append("\tCurrentSeqno: ")
            .append(this.seqno)
            .append("\n")
            .append("\tMisordered packet in frame: ")
            .append(this.misordered)
            .append("\n");
        return str.toString();
    }

    /**
     * Returns the live vector, so callers see any later additions.
     */
    public Vector getData() {
        return data;
    }

    public int getLength() {
	return datalength;
    }
}
