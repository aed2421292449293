/*
 * Background thread that, once built, keeps asking its renderer to process put data, yielding the
 * processor after each pass.
 */
package com.sun.media.renderer.video;

import com.sun.media.util.LoopThread;

class VideoTimer extends LoopThread {
    VideoRenderer renderer;

    public VideoTimer(VideoRenderer r) {

	setName("VideoRenderer processing loop");
	useVideoPriority();

	renderer = r;
	start();
    }

    protected void process() {
	// The closed check only logs, and processing still goes on.
	if (renderer.controllerClosed)
	    System.err.println("Hey! Controller is closed");
	renderer.processPutData();
	Thread.yield();
    }
}
