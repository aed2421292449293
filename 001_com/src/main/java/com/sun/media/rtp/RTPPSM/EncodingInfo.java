/*
 * Table of RTP encodings keyed by payload number, filled at construction with ten built-in audio
 * and video entries. add either registers a new entry or, when the number is already known, copies
 * only the codec string onto the existing entry. When a cache has been set, new entries also write
 * their rate into the cache's clock-rate array. Entries added before setCache, and the built-ins,
 * never reach that array.
 */
package com.sun.media.rtp.RTPPSM;

import java.util.Hashtable;

import javax.media.rtp.BaseEncodingInfo;

public class EncodingInfo {
    class PCMUEncodingInfo extends BaseEncodingInfo {

	PCMUEncodingInfo() {
	    super(0x00, "pcmu", 8000, 1, 8, null);
	}
    }

    class GSMEncodingInfo extends BaseEncodingInfo {

	GSMEncodingInfo() {
	    super(0x03, "gsm", 8000, 1, 8, null);
	}
    }

    class G723EncodingInfo extends BaseEncodingInfo {

	G723EncodingInfo() {
	    super(0x04, "g723",8000,1,16,null);
	}
    }

    class DVI4EncodingInfo extends BaseEncodingInfo {

	DVI4EncodingInfo() {
	    super(0x05, "dvi",8000,1,4,null);
	}
    }

    /**
     * The four "dvi" classes share one name and differ only in payload number and the third
     * argument.
     */
    class DVI416EncodingInfo extends BaseEncodingInfo {

	DVI416EncodingInfo() {
	    super(0x06, "dvi",16000,1,4,null);
	}
    }

    class DVI411EncodingInfo extends BaseEncodingInfo {

	DVI411EncodingInfo() {
	    super(0x10, "dvi",11025,1,4,null);
	}
    }

    class DVI422EncodingInfo extends BaseEncodingInfo {

	DVI422EncodingInfo() {
	    super(0x11, "dvi",22050,1,4,null);
	}
    }

    class JPEGEncodingInfo extends BaseEncodingInfo {

	JPEGEncodingInfo() {
	    super(0x1a,"jpeg",90000,1,0,null);
	}
    }

    class H261EncodingInfo extends BaseEncodingInfo {

	H261EncodingInfo() {
	    super(0x1f, "h261", 90000, 1, 0, null);
	}
    }

    class H263EncodingInfo extends BaseEncodingInfo {

	H263EncodingInfo() {
	    super(0x22, "h263", 90000, 1, 0, null);
	}
    }

    private Hashtable encodinglist = new Hashtable(10);
    private SSRCCache cache;

    public EncodingInfo() {
	InitEncodings();
    }

    public void setCache(SSRCCache cache) {
	this.cache=cache;
    }

    /**
     * For example, add(0x00, x) finds the built-in PCMU entry and only updates its codec string,
     * so x itself is discarded.
     */
    public void add(int payloadid,BaseEncodingInfo enc) {
	BaseEncodingInfo encodinginfo =
			(BaseEncodingInfo) encodinglist.get(new Integer(payloadid));
	if (encodinginfo == null) {
	    encodinglist.put(new Integer(payloadid), enc);
	    if (cache != null)
		cache.clockrate[enc.getPayloadId()] = enc.getEncodingRate();
	} else {
	    encodinginfo.setCodecString(enc.getCodecString());
	}
    }

    /**
     * Returns null for a number that has not been registered.
     */
    public BaseEncodingInfo get(int payloadid) {
	return (BaseEncodingInfo) encodinglist.get(new Integer(payloadid));
    }

    /**
     * Each key here matches the first argument passed by the entry's constructor.
     */
    private void InitEncodings() {
	encodinglist.put(new Integer(0x00), new PCMUEncodingInfo());
	encodinglist.put(new Integer(0x03), new GSMEncodingInfo());
	encodinglist.put(new Integer(0x04), new G723EncodingInfo());
	encodinglist.put(new Integer(0x05), new DVI4EncodingInfo());
	encodinglist.put(new Integer(0x06), new DVI416EncodingInfo());
	encodinglist.put(new Integer(0x10), new DVI411EncodingInfo());
	encodinglist.put(new Integer(0x11), new DVI422EncodingInfo());
	encodinglist.put(new Integer(0x1a), new JPEGEncodingInfo());
	encodinglist.put(new Integer(0x1f), new H261EncodingInfo());
	encodinglist.put(new Integer(0x22), new H263EncodingInfo());
    }

}
