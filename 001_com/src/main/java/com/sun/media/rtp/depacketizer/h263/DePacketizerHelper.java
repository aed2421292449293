/*
 * Rebuilds H.263 units from queued RTP nodes. The header part keeps the 4-, 8- or 12-byte
 * H.263-RTP header as raw bytes, and the data part holds only the payload after it. Both parts
 * recompute the header size from the packet's first payload byte, so node.length must already
 * exclude that header, as the h263 DePacketizer sets it.
 */
package com.sun.media.rtp.depacketizer.h263;

import com.sun.media.rtp.depacketizer.GenericDePacketizer;
import com.sun.media.rtp.depacketizer.GenericDePacketizerHelper;
import com.sun.media.rtp.depacketizer.RTPNode;
import com.sun.media.rtp.depacketizer.TimeDePacketizedUnit;

import javax.media.rtp.session.depacketizer.DePacketizedUnitHeader;
import javax.media.rtp.session.io.RTPPacket;

public class DePacketizerHelper implements GenericDePacketizerHelper {

    GenericDePacketizer depacketizer;
    String encodingname = "";

    public DePacketizerHelper() {
    }

    public DePacketizedUnitHeader assembleHeader(RTPNode node) {
	DePacketizedUnitHeader header = null;
	RTPPacket p = (RTPPacket)node.p;
	byte[] data = MakeH263Header(node);
	// The timestamp is passed as zero; the copied header bytes travel with the marker, payload
	// type and stripped payload length.
	header = new DePacketizedUnitHeader(0L, p.marker, p.payloadType, data.length, data, node.length);
	return header;
    }
    
    public byte[] assembleData(RTPNode node) {

	if (node == null)
	    return null;

	byte[] data = new byte[node.length];
	RTPPacket p = (RTPPacket)node.p;

	//copy the payload without the H263-RTP header
	int headerlen = getHeaderSize(p);
	System.arraycopy(p.data, 
			 p.payloadoffset + headerlen, 
			 data, 0, node.length);
	return data;
    }

    public boolean isADULate(TimeDePacketizedUnit duelement) {
	return false;
    }

    /**
     * Bit 0x80 clear gives 4; 0x80 set gives 8, or 12 if 0x40 is also set; a first byte of 0xC0
     * gives 12.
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

    private byte[] MakeH263Header(RTPNode rtpnode)
    {     
	if (rtpnode == null)
	    return null;
	
	RTPPacket p = (RTPPacket)rtpnode.p;
	int headerlen = getHeaderSize(p);
	byte[] buf = new byte[headerlen];
	System.arraycopy(p.data, p.payloadoffset, 
			 buf, 0, headerlen);

	return buf;
    }

}
