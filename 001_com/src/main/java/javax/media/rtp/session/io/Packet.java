package javax.media.rtp.session.io;

import java.util.Date;

public class Packet {
    
    public byte[] data;
    public int offset;
    public int length;
    
    public boolean received = true;
    
    /**Receipt time for received packets. Ignored if the packet was sent.*/
    public long receiptTime;
    
    public Packet() {}
    
    /**
     * Shares the same data array rather than copying the bytes.
     */
    public Packet(Packet copy) {
	this.data = copy.data;
	this.offset = copy.offset;
	this.length = copy.length;
	this.received = copy.received;
	this.receiptTime = copy.receiptTime;
    }
    
    public String toString() {
	// receiptTime is read as epoch milliseconds.
	String s = new StringBuffer("Packet of size ").append(length).toString();
	// if it's a received packet, append its receipt time
        if (received) {
            s = new StringBuffer(String.valueOf(s)).append(" received at ").append(new Date(receiptTime)).toString();
        }
	return s;
	
    }
    
}
