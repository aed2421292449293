/*
 * Proxy that turns an RTP source into a new data source. A subclass builds the session manager and
 * supplies the new source. setSource links the two, copies the RTP control and connects the new
 * source, and getDataSource hands it out.
 */
package com.sun.media.content.rtpraw;

import com.sun.media.rtp.RTPPSM.RTPSessionMgr;

import java.io.IOException;

import javax.media.MediaProxy;
import javax.media.NoDataSourceException;
import javax.media.protocol.DataSource;
import javax.media.rtp.RTPControl;
import javax.media.rtp.RTPIODataSource;

public abstract class RTPHandler implements MediaProxy {

DataSource newsource;

public void setSource(DataSource source) throws IOException {
    RTPSessionMgr mgr = createRTPSM(source);

    // If the subclass supplies no source, setSource returns before linking anything, so a later
    // getDataSource throws NoDataSourceException.
    newsource = getSource();
    if (newsource == null)
	return;

    ((com.sun.media.protocol.rtp.DataSource)newsource).setMgr(mgr);
    if (source instanceof RTPIODataSource) {
	((RTPIODataSource)source).setChild(((com.sun.media.protocol.rtp.DataSource)newsource));
    } else {
	((com.sun.media.protocol.rtp.DataSource)source).setChild(((com.sun.media.protocol.rtp.DataSource)newsource));
    }

    // The incoming source's RTP control is copied onto the new source before connect is called on
    // it.
    RTPControl rtpc =
	    (RTPControl)source.getControl("javax.media.rtp.RTPControl");
    ((com.sun.media.protocol.rtp.DataSource)newsource).setControl(rtpc);
    newsource.connect();
}

public abstract RTPSessionMgr createRTPSM(DataSource source)
	throws IOException;

public abstract DataSource getSource();

public DataSource getDataSource() throws IOException, NoDataSourceException {
    if (newsource == null)
	throw new NoDataSourceException();

    return newsource;
}

}
