/*
 * Inherits all behavior from the MPEG video Handler, adding nothing.
 */
package com.sun.media.content.audio.x_mpegaudio;

public class Handler extends com.sun.media.content.video.mpeg.Handler {    
}
