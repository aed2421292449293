/*
 * Video renderer whose constructor calls slaveToPTS(false); it also holds its own SystemTimeBase
 * timer.
 */
package com.sun.media.renderer.video;

import javax.media.SystemTimeBase;

public class StreamingVideoRenderer extends VideoRenderer {

    public StreamingVideoRenderer() {
	slaveToPTS(false);
    }

    private SystemTimeBase timer = new SystemTimeBase();

}
