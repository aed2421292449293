package com.sun.media.content.rtp.audio;

import com.sun.media.content.streaming.audio.StreamingAudioPlayer;

import javax.media.IncompatibleSourceException;
import javax.media.protocol.DataSource;
import javax.media.protocol.PushDataSource;

public class Handler extends StreamingAudioPlayer {

public Handler(PushDataSource source) {
    super(source);
}

public Handler() {}

public void setSource(DataSource source) throws IncompatibleSourceException {
    super.setSource(source);
    // full player must pass RTP control reference to data source.
    // configure data source to be used by player now.
    com.sun.media.protocol.rtp.DataSource src =
	    (com.sun.media.protocol.rtp.DataSource)source;
    // A null source passes the cast and is skipped. Any other source must be the RTP DataSource,
    // or the cast throws ClassCastException.
    if (src != null)
	src.setPlayer(this);
}

}
