/*
 * Audio renderer that adds nothing to AudioRenderer beyond a no-argument constructor.
 */
package com.sun.media.renderer.audio;

public class StreamingAudioRenderer extends AudioRenderer
{

    public StreamingAudioRenderer()
    {
    }
}
