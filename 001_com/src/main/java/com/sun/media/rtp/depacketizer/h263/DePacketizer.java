package com.sun.media.rtp.depacketizer.h263;

import com.sun.media.rtp.depacketizer.GenericDePacketizer;
import com.sun.media.rtp.depacketizer.RTPNode;

import javax.media.rtp.BaseEncodingInfo;
import javax.media.rtp.session.io.RTPPacket;

/**
 * This is H263 depacketizer
 * H263-RTP header can be 4 bytes or 8 bytes or 12 bytes !!
 */
public class DePacketizer extends GenericDePacketizer { 

    private static final int maxqsize = 1024000; //can't be sure how much is needed

    public DePacketizer() {
    }

    public void setEncodingInfo(BaseEncodingInfo format) {
	super.Init(maxqsize, format.getEncodingName(), new DePacketizerHelper());
    }

    public void CopyIntoQueue(RTPPacket p) {
	//Remove the header and copy into queue
	if (p.payloadlength < 1)
	    return;
	// The header length is read from the first payload byte, so at least one byte must exist
	// before this call.
	int headerlen = getHeaderSize(p);
	if (p.payloadlength < headerlen)
	    return;
	// Node length is payload minus header; the helper's assembleData relies on this to copy
	// exactly the media bytes.
	RTPNode node = new RTPNode(p, p.payloadlength - headerlen);
	CopyIntoQueue(node);
    }

    public String getMediaType() {
	return "video";
    }

    /**
     * First byte 0x00-0x7F gives 4, 0x80-0xBF gives 8, 0xC0-0xFF gives 12.
     */
    private int getHeaderSize(RTPPacket p)
    {
	int headerlen = 0;
	byte header = p.data[p.payloadoffset]; 
    	if ((header & 0x80) != 0) {
	    if ((header & 0x40) != 0)
		headerlen = 12;
	    else
		headerlen = 8;
	}
	else 
	    headerlen = 4;

	return headerlen;
    }
}
