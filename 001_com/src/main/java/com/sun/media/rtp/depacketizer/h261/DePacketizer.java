package com.sun.media.rtp.depacketizer.h261;

import com.sun.media.rtp.depacketizer.GenericDePacketizer;
import com.sun.media.rtp.depacketizer.RTPNode;

import javax.media.rtp.BaseEncodingInfo;
import javax.media.rtp.session.io.RTPPacket;

/**
 * This is H261 depacketizer
 * uses 4 bytes H261-RTP header
 */
public class DePacketizer extends GenericDePacketizer { 

    /**
     * Queue size limit handed to Init.
     */
    private static final int maxqsize = 1024000; //is this enough?? 

    public DePacketizer() {
    }

    public void setEncodingInfo(BaseEncodingInfo format) {
	// The encoding name comes from the negotiated format; the queue limit is fixed.
	super.Init(maxqsize, format.getEncodingName());
    }

    public void CopyIntoQueue(RTPPacket p) {
	
	//Remove the 4bytes h261-rtp header and copy into queue
	if (p.payloadlength < 4)
	    return;
	// Node length excludes the 4-byte H261-RTP header; payloads shorter than that are dropped
	// above.
	RTPNode node = new RTPNode(p, p.payloadlength - 4);
	CopyIntoQueue(node);
    }

    public String getMediaType() {
	return "video";
    }
}
