/*
 * Holds one payload type's encoding description: payload id, encoding name, rate, channels, sample
 * size and a codec string. All of them are set once by the constructor and only the codec string
 * can be replaced later. toString joins every value into tab-indented lines.
 */
package javax.media.rtp;

public class BaseEncodingInfo {

  
    int  payloadtype;
  
    String encodingname;

    int channels;
    int encodingrate;

    int sampleSize;    

    String codecString;
  
    /**
     * Arguments come as rate then channels, unlike the field order. The codec string is stored as
     * given, so it may be null.
     */
    public BaseEncodingInfo(int payloadtype, String encodingname, 
			   int encodingrate, int channels,
			   int samplesize, String codecStr) {
	this.payloadtype = payloadtype;
	this.encodingname = encodingname;
	this.encodingrate = encodingrate;
	this.channels = channels;
	this.sampleSize = samplesize;
	this.codecString = codecStr;
    }
  
    public int getPayloadId() {
	return this.payloadtype;
    }

    public String getEncodingName() {
	return this.encodingname;
    }

    public int getEncodingRate() {
	return this.encodingrate;
    }

    public int getChannels() {
	return this.channels;
    }

    public int getSampleSize() {
	return this.sampleSize;
    }

    public void setCodecString(String codecstring) {
	// A null argument leaves the current codec string unchanged. Any other value is copied into a
	// new String.
	if (codecstring == null) return;
	codecString = new String(codecstring);
    }

    public String getCodecString() {
	return this.codecString;
    }

    public String toString() {
	StringBuffer str = new StringBuffer("\n\tPayloadId ");
	str.append(getPayloadId());
	str.append("\n\tEncodingName ");
	str.append(getEncodingName());
	str.append("\n\tEncodingRate");
	str.append(getEncodingRate());
	str.append("\n\tChannels ");
	str.append(getChannels());
	str.append("\n\tSampleSize ");
	str.append(getSampleSize());
	str.append("\n\tcodecstr ");
	str.append(getCodecString());

	return str.toString();
    }


}
