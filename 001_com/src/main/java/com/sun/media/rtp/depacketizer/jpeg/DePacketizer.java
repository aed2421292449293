package com.sun.media.rtp.depacketizer.jpeg;

import com.sun.media.rtp.depacketizer.GenericDePacketizer;
import com.sun.media.rtp.depacketizer.RTPNode;

import java.util.Vector;

import javax.media.rtp.BaseEncodingInfo;
import javax.media.rtp.session.io.RTPPacket;

/**
 * This is JPEG depacketizer
 * Assumes JPEG-RTP header is 8bytes without QT, nRST fields
 * also there's no quantization table or restart header
 */
public class DePacketizer extends GenericDePacketizer { 

    /**
     * True while waiting for the first packet of a frame.
     */
    private boolean newframe;

    private JPEGFrame currentframe;
    /**
     * Packets carrying this timestamp are dropped until a packet with another timestamp arrives.
     */
    private long discardtimestamp;

    /**
     * Out-of-order packets of the current frame, kept sorted by ascending sequence number.
     */
    private Vector misorderq;

    private static final int maxqsize = 1024000; //is this enough?

    public DePacketizer() {
	newframe = true;
	misorderq = new Vector();
    }

    public void setEncodingInfo(BaseEncodingInfo format) {
	super.Init(maxqsize, format.getEncodingName());
    }

    public void CopyIntoQueue(RTPPacket p) {
	//This is not used by this DePacketizer
    }

    public String getMediaType() {
	return "video";
    }

    public void depacketize(RTPPacket p) {

	/* Not Implementing Application defined second header */
	if (p.payloadlength < 8)
	    return;

	// A frame already known to be broken is skipped packet by packet.
	if (p.timestamp == discardtimestamp)
	    return;

	// A new timestamp with a frame in progress drops the partial frame; only a first packet can
	// start the next one.
	if (newframe == false && currentframe != null && 
	    p.timestamp != currentframe.rtptimestamp) {
	    if (FirstPacket(p)) {
		currentframe = CreateNewFrame(p);
		return;
	    } else {
		discardtimestamp = p.timestamp;
		misorderq.removeAllElements();
		newframe = true;
		return;
	    }
	} 
	/* belonging to the first frame in the set */
	if (newframe) { 
	    if (FirstPacket(p)) {
		newframe = false;
		currentframe = CreateNewFrame(p);
		return;
	    } else { //lost or misordered 
		discardtimestamp = p.timestamp; 
		misorderq.removeAllElements();
		newframe = true; 
		return;
	    }
	}
	
	//belonging to the same frame - this packet may be a late arrival !!	
	if (p.seqnum != currentframe.seqno + 1) { /* if not the next packet */

	    // A gap with the marker set means the frame ended with packets missing, so the whole frame
	    // is dropped.
	    if (p.marker == 1) { //lost packets
		newframe = true; //the next packet is the first pkt of the frame
		misorderq.removeAllElements();
		currentframe = null;
		return;
	    }
	    
	    //misordered packet but the frame may be alright
	    currentframe.misordered = true;
	    // A gap without the marker may still be filled, so the packet is parked in sequence order.
	    InsertPkt(p);
	    return;
	}
	
	/* the next packet in sequence */
	AddtoFrame(p);
	// Must follow AddtoFrame: when the marker completes the frame, AddtoFrame empties misorderq,
	// so this loop never reaches a null currentframe.
	MakeUpForLostPkts(p);
	return;
    }

    private void InsertPkt(RTPPacket p) {
	if (misorderq.size() == 0) {
	    misorderq.insertElementAt(p, 0);
	    return;
	}
	// assume small size
	for (int i = 0; i < misorderq.size(); i++) {
	    RTPPacket packet = (RTPPacket)misorderq.elementAt(i);
	    int diff = packet.seqnum - p.seqnum;
	    // Strictly greater, so a duplicate sequence number goes after its twin.
	    if (diff > 0) {
		misorderq.insertElementAt(p, i);
		return;
	    }
	}

	misorderq.addElement(p);
    }

    private void AddtoFrame(RTPPacket p) {
	currentframe.Add(p);
	if (p.marker == 1) {
	    // A marker bit closes the frame; the node carries the whole JPEGFrame and its summed
	    // payload length.
	    RTPNode node = new RTPNode(currentframe, currentframe.getLength());
	    CopyIntoQueue(node);
	    newframe = true;
	    misorderq.removeAllElements();
	    currentframe = null;
	}	
    }

    private void MakeUpForLostPkts(RTPPacket p) {
	if (misorderq == null)
	    return;
	/* iterate over the misordered queue and
	 * pass them up in order.
	 */
	for (int i = 0; i < misorderq.size(); i++) {
	    RTPPacket packet = (RTPPacket)misorderq.elementAt(i);
	    // Stops at the first gap; later packets stay queued.
	    if (packet.seqnum == currentframe.seqno + 1) { 
		currentframe.Add(packet);
		misorderq.removeElementAt(i);
		i--;
	    } else
		return;
	}
	return;
    }

    private boolean FirstPacket(RTPPacket p) {

	if (p == null)
	    return false;

	// The three bytes after the first header byte are all zero only for the first packet of a
	// frame.
	byte[] header = new byte[3];
	for (int i = 0; i < 3; i++) 
	    System.arraycopy(p.data, p.payloadoffset + 1 + i, header, i, 1);

	if (header[0] == 0x00 && header[1] == 0x00 && header[2] == 0x00)
	    return true;

	return false;
    }

    private JPEGFrame CreateNewFrame(RTPPacket p) {
	JPEGFrame f = new JPEGFrame(p);
	f.Add(p);
	return f;
    }

}
