/*
 * Immutable pair of a packet's presentation time and its payload size, read back through two
 * getters.
 */
package com.sun.media.protocol.streaming;

public class Header {
	private long presentationTime;
	private int packetSize;
	
	public Header(long presentationTime, int packetSize) {
		this.presentationTime = presentationTime;
		this.packetSize = packetSize;
	}
	
	public long getPresentationTime(){
		return presentationTime;
	}

	public int getPacketSize(){
		return packetSize;
	}

}
