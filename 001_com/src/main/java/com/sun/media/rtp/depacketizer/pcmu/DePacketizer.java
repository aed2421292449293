/*
 * Queues PCMU packets whole, since this payload carries no header of its own.
 */
package com.sun.media.rtp.depacketizer.pcmu;

import com.sun.media.rtp.depacketizer.GenericDePacketizer;
import com.sun.media.rtp.depacketizer.RTPNode;

import javax.media.rtp.BaseEncodingInfo;
import javax.media.rtp.session.io.RTPPacket;

/**
 * This is PCMU depacketizer
 * doesn't have any header
 */
public class DePacketizer extends GenericDePacketizer { 

    public DePacketizer() {
    }

    public void setEncodingInfo(BaseEncodingInfo format) {
	// The queue size is twice the rate times the bytes per sample, in integer arithmetic; a rate
	// of 8000 with 8-bit samples gives 16000.
	super.Init(2 * (format.getEncodingRate() * format.getSampleSize() / 8), 
		   format.getEncodingName());
    }

    public void CopyIntoQueue(RTPPacket p) {
	RTPNode node = new RTPNode(p, p.payloadlength);
	CopyIntoQueue(node);
    }

    public String getMediaType() {
	return "audio";
    }
}
