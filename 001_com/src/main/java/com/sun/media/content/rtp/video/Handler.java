/*
 * Video player for RTP content: it reuses the streaming video player and, once a source is set,
 * casts that source to the RTP data source and registers itself as the source's player.
 */
package com.sun.media.content.rtp.video;

import com.sun.media.content.streaming.video.StreamingVideoPlayer;

import javax.media.IncompatibleSourceException;
import javax.media.protocol.DataSource;
import javax.media.protocol.PushDataSource;

public class Handler extends StreamingVideoPlayer {

public Handler(PushDataSource source) {
    super(source);
}

public Handler() {}

public void setSource(DataSource source) throws IncompatibleSourceException {
    super.setSource(source);
    // full player must pass RTP control and show visual component
    // to PushDataSource.
    com.sun.media.protocol.rtp.DataSource src =
	    (com.sun.media.protocol.rtp.DataSource)source;
    if (src != null) {
	src.setPlayer(this);
    }
}

}
