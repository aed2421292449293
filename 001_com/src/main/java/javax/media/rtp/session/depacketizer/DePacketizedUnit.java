/*
 * Wraps a header and its payload bytes, and writes both into a caller's buffer. The header comes
 * first as 24 big-endian bytes: a long timestamp, then ints for marker, payload, payload-header
 * size and data size. The optional payload header bytes follow, then the data. The constructor
 * precomputes the total size, and toByteStream returns it after CopyHeader has written through the
 * DataStream cursor.
 */
package javax.media.rtp.session.depacketizer;

public class DePacketizedUnit implements DePacketizedObject {
    
    DePacketizedUnitHeader header;
    private byte[] data;
    private int mysize;
    
    class DataStream {
	byte[] buffer;
	int written;
	
	DataStream(byte[] buffer) {
	    this.buffer = buffer;
	}
	
	void writeLong(long value) {
	    // Writes the most significant byte first, and each byte advances the written cursor by
	    // one, so every call adds 8 bytes.
	    for(int i=7;i>=0;i--) {
		int shift = (8*i);  
		byte[] b = new byte[1];
		b[0] = (byte)((value >>> shift) & 0xff);
		System.arraycopy(b,0,buffer,written,1);
		written++;
	    }
	}
	
	void writeInt(int value) {
	    for(int i=3;i>=0;i--) {
		int shift = (8*i);
		byte[] b = new byte[1];
		b[0] = (byte)((value >>> shift) & 0xff);
		System.arraycopy(b,0,buffer,written,1);
		written++;
	    }
	}
	
	void write(byte[] bytes) {
	    System.arraycopy(bytes,0,buffer,written,bytes.length);
	    written += bytes.length;
	}
	
	public int size() {
	    return written;
	}
    }
    
    public DePacketizedUnit(DePacketizedUnitHeader header,byte[]data) {
	this.header = header;
	this.data = data;
	// Example: a data size of 100 with a 4-byte payload header gives 100 + 24 + 4 = 128.
	mysize = header.getSize() + 8 + 4 + 4 + 4 + 4; //long + int + int + int + int
	//check whether we need to add additional information on the header.
	if(header.getPayloadHdr()!=null) {
	    mysize += header.getPayloadHdr().length;
	}
	
    }
    
    public DePacketizedUnitHeader getHeader() {
	return header;
    }
    
    public byte[] getData() {
	return data;
    }
    
    public int getSize() {
	return mysize;
    }
    
    //writes header and payload into buffer
    public int toByteStream(byte[] buffer,int ofset,int length) {
	int len = CopyHeader(buffer,ofset);
	// len is an absolute index (offset plus the header bytes), so the data lands right after the
	// header; only header.getSize() bytes of data are copied.
	System.arraycopy(data, 0, buffer, len, header.getSize());
	return mysize;	
    }
    
    private int CopyHeader(byte[] buffer,int offset) {
	int count = 0;
	DataStream stream = new DataStream(buffer);
	stream.written = offset;
	stream.writeLong(header.getTimeStamp());
	stream.writeInt(header.getMarker());
	stream.writeInt(header.getPayload());
	stream.writeInt(header.getPayloadHdrSize());
	stream.writeInt(header.getSize());
	if(header.getPayloadHdr()!=null) {
	    stream.write(header.getPayloadHdr());
	}
	return stream.size();
    }
}
