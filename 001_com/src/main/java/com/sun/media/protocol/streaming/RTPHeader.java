/*
 * Extends Header with flag words and a sync value, copying the flags array so later changes to the
 * caller's array do not show through.
 */
package com.sun.media.protocol.streaming;

public class RTPHeader extends Header{
	private int[] flags;
	private int sync;

	public RTPHeader(int[] flags, long presentationTime, int sync, int packetSize){
		super(presentationTime, packetSize);
		this.flags = new int[flags.length];
		for (int i = 0; i < flags.length; i++) 
			this.flags[i] = flags[i];
		this.sync = sync;
	}
	
	public int[] getFlags(){
		return flags;
	}
	
	public int getSync(){
		return sync;
	}
}
