/*
 * Plays MIDI or RMF audio by handing a whole data buffer to a JMFMidiSong instead of writing
 * samples. putData queues buffers, and once prefetching finds every buffer filled it opens the
 * song from the data and completes prefetch. doStart starts or resumes the song and runs an
 * MRenderThread whose loop calls processPutData. That method feeds queued data to processData and
 * sends EndOfMediaEvent when the song stops playing or no data is left. The song, the atEnd flag
 * and the duration in nanoseconds are shared across these paths, and end-of-media reports are
 * guarded by sync and stopRequested.
 */
package com.sun.media.renderer.audio;

import com.sun.media.AudData;
import com.sun.media.Data;
import com.sun.media.format.audio.AudioFormat;
import com.sun.media.format.audio.MIDIFormat;
import com.sun.media.format.audio.RMFFormat;
import com.sun.media.jmf.audio.JMFMidiSong;
import com.sun.media.util.JMFSecurity;
import com.sun.media.util.LoopThread;

import javax.media.Duration;
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.Time;

public class MIDIRenderer extends AudioRenderer
{

    /**
     * Loop thread that calls the renderer's processPutData on every pass.
     */
    static class MRenderThread extends LoopThread
    {

        public void process()
        {
            if(renderer != null)
                renderer.processPutData();
        }

        /**
         * Pauses a playing song along with the loop; when there is no song the loop is not paused.
         */
        public void pause()
        {
            if(owner.song != null)
            {
                if(owner.song.isPlaying())
                    owner.song.pause();
                super.pause();
            }
        }

        MRenderThread(MIDIRenderer ownerRenderer, MIDIRenderer targetRenderer)
        {
            owner = ownerRenderer;
            owner = ownerRenderer;
            renderer = targetRenderer;
            setName("AudioRenderer LoopThread");
            useAudioPriority();
        }

        private MIDIRenderer owner;
        MIDIRenderer renderer;
    }


    /**
     * The duration stays unknown until a song opens.
     */
    public MIDIRenderer()
    {
        duration = Duration.DURATION_UNKNOWN.getNanoseconds();
        atEnd = false;
    }

    /**
     * Muting stores half the song's volume as level and silences the song; unmuting sets the
     * volume to twice level. So a volume of 1.0 is stored as 0.5 and restored as 1.0. Without a
     * song only the flag changes.
     */
    public void setMute(boolean mute)
    {
        muted = mute;
        if(song == null)
            return;
        if(muted)
        {
            level = (double)song.getVolume() / 2D;
            song.setVolume(0.0D);
        } else
        {
            song.setVolume(2D * level);
        }
    }

    /**
     * The volume is twice the gain, so a gain of 0.5 gives 1.0. While muted the call changes
     * nothing, not even level.
     */
    public void setGain(float f)
    {
        if(muted)
            return;
        if(song != null)
            song.setVolume(2.0F * f);
        level = f;
    }

    /**
     * Returns true only when a MIDI or RMF song has finished playing or failed to open. In that
     * case the song is closed and the target state set. A change of format closes the old song so
     * the next one is opened fresh.
     */
    public boolean processData(Data data)
    {
        if(data instanceof AudData)
        {
            AudData auddata = (AudData)data;
            AudioFormat audioformat = (AudioFormat)auddata.getFormat();
            // A format that does not match the previous one closes the current song, so the next
            // branch opens a new one from this data.
            if(currentAudioFormat != null && currentAudioFormat.match(audioformat) == null)
                if(song != null)
                {
                    song.stop(false);
                    song.close();
                    song = null;
                }
            currentAudioFormat = audioformat;
            if(currentAudioFormat instanceof MIDIFormat || currentAudioFormat instanceof RMFFormat)
            {
                if(song == null)
                {
                    startSong(auddata);
                    if(song == null)
                    {
                        setTargetState(500);
                        return true;
                    }
                }
                // A song that is still not playing after start is treated as finished: it is
                // closed and reported by returning true.
                if(!song.isPlaying())
                    song.start();
                if(song.isPlaying())
                    return false;
                song.close();
                song = null;
                setTargetState(500);
                return true;
            }
        }
        return false;
    }

    public Time getDuration()
    {
        return new Time(duration);
    }

    /**
     * Opens the song only in state 400 with every buffer filled and the device fetched. If opening
     * fails, prefetch is aborted instead of completed.
     */
    public void putData(Data data)
    {
        dataBuf.putbackFilled(data);
        if(state == 400 && dataBuf.allFilled() && deviceFetched)
        {
            startSong((AudData)data);
            if(song == null)
            {
                abortPrefetch();
                return;
            }
            super.completePrefetch();
        }
    }

    protected void doClose()
    {
        super.doClose();
        if(song != null)
        {
            song.close();
            song = null;
        }
    }

    /**
     * Opens the song from the buffer, with mode 2 for RMF and 1 otherwise. On success the length
     * in microseconds becomes the duration in nanoseconds, so 3,000,000 µs gives 3,000,000,000 ns.
     * On failure song is set to null, which is what callers test.
     */
    private boolean startSong(AudData auddata)
    {
        song = new JMFMidiSong();
        boolean opened = false;
        if(auddata.getFormat() instanceof RMFFormat)
            opened = song.open((byte[])auddata.getBuffer(), 2);
        else
            opened = song.open((byte[])auddata.getBuffer(), 1);
        if(opened)
        {
            duration = song.getMicrosecondLength() * 1000L;
            setMediaLength(duration);
            sendEvent(new DurationUpdateEvent(this, new Time(duration)));
        } else
        {
            sendEvent(new ResourceUnavailableEvent(this, "Failed to initialize the MIDI or RMF device."));
            song = null;
        }
        return true;
    }

    /**
     * Seeking before the end clears atEnd. The position is converted to microseconds, so
     * 1,500,000,000 ns gives 1,500,000, and the song is left paused.
     */
    public void setMediaTime(Time time)
    {
        super.setMediaTime(time);
        if(song != null)
            try
            {
                if(time.getNanoseconds() < duration)
                    atEnd = false;
                song.setMicrosecondPosition((int)(time.getNanoseconds() / 1000L));
                song.pause();
            }
            catch(Exception exception)
            {
                System.out.println("Exception caught in setMediaTime:" + exception);
            }
    }

    /**
     * Each filled buffer goes to processData and is always returned to the free list. With no
     * data, a playing song makes the loop sleep one second before checking again; otherwise
     * playback has ended. End of media is reported only if no stop was requested, checked while
     * holding sync.
     */
    public void processPutData()
    {
        Data data = dataBuf.tryGetFilled();
        if(data != null)
        {
            if(processData(data))
            {
                synchronized(sync)
                {
                    if(!stopRequested)
                    {
                        atEnd = true;
                        super.stop();
                        sendEvent(new EndOfMediaEvent(this, 600, 500, getTargetState(), getMediaTime()));
                    }
                }
            }
            dataBuf.putbackFree(data);
            return;
        }
        if(song != null && song.isPlaying())
            try
            {
                Thread.sleep(1000L);
            }
            catch(InterruptedException interruptedexception) { }
        else
            synchronized(sync)
            {
                if(!stopRequested)
                {
                    super.stop();
                    atEnd = true;
                    setTargetState(500);
                    sendEvent(new EndOfMediaEvent(this, 600, 500, getTargetState(), getMediaTime()));
                }
            }
    }

    /**
     * A song that is not playing and has already reached its end reports EndOfMediaEvent at the
     * full duration instead of playing again. The render thread is created once and restarted on
     * later starts.
     */
    protected void doStart()
    {
        if(song != null)
            try
            {
                if(!song.isPlaying())
                {
                    if(atEnd)
                    {
                        super.stop();
                        setTargetState(500);
                        sendEvent(new EndOfMediaEvent(this, 600, 500, getTargetState(), new Time(duration)));
                        return;
                    }
                    song.start();
                    song.resume();
                } else
                if(song.isPaused())
                    song.resume();
            }
            catch(Exception exception)
            {
                System.out.println("Exception caught in doStart: " + exception);
            }
        if(renderThread == null)
        {
            try
            {
                // Requests privileges for creating threads and thread groups; failures are ignored
                // and the thread is created anyway.
                JMFSecurity.enablePrivilege.invoke(JMFSecurity.privilegeManager, JMFSecurity.threadArgs);
                JMFSecurity.enablePrivilege.invoke(JMFSecurity.privilegeManager, JMFSecurity.threadGroupArgs);
            }
            catch(Exception e) { }
            renderThread = new MRenderThread(this, this);
            renderThread.setName(renderThread.getName() + ": " + getClass().getName());
            renderThread.start();
        } else
        {
            renderThread.restart();
        }
        super.doStart();
    }

    private JMFMidiSong song;
    /**
     * Gain level kept so the volume can be restored after unmuting.
     */
    double level;
    boolean muted;
    private long duration;
    boolean atEnd;
    private static final boolean DEBUG = false;




}
