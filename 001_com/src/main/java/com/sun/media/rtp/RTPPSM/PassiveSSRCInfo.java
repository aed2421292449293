/*
 * SSRC entry that also acts as an RTCP receiver report, built from a cache and SSRC or copied.
 */
package com.sun.media.rtp.RTPPSM;

import javax.media.rtp.session.RTCPReceiverReport;

public class PassiveSSRCInfo extends SSRCInfo implements RTCPReceiverReport
{
    PassiveSSRCInfo(SSRCCache cache, int ssrc)
    {
	super(cache,ssrc);
    }

    PassiveSSRCInfo(SSRCInfo s)
    {
	super(s);
    }

}
