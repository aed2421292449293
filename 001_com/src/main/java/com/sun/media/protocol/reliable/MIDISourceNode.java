package com.sun.media.protocol.reliable;

import com.sun.media.AudData;
import com.sun.media.BadHeaderException;
import com.sun.media.Data;
import com.sun.media.content.DefaultParserFactory;
import com.sun.media.content.InvalidTrackIDException;
import com.sun.media.controls.ProgressControl;
import com.sun.media.controls.StringControl;
import com.sun.media.format.audio.AudioFormat;
import com.sun.media.util.JMFI18N;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.media.Time;
import javax.media.protocol.DataSource;
import javax.media.protocol.PullSourceStream;

public class MIDISourceNode extends AudioSourceNode {

    byte buffer[];
    int  totalBytes;
    boolean sendEOM = false;

    public MIDISourceNode( DataSource source )
	throws IOException {
	super( source );
    }

    public String   getCacheMechanism( DataSource source )
    {
	// Always disables caching, so mcc is never created, the region control is disabled, and
	// startSource always toggles the source.
	return ("CACHE DISABLE");
    }

    // EMPTY TO AVOID REGION SEEKING
    public void setMediaTime(Time t)
    {}

    // We don't want the bit rate displayed for midi
    public void setProgressControl(ProgressControl progressControl) {
        super.setProgressControl(progressControl);
        // Cleared after the superclass sets it, so updateBitRate returns at once for MIDI.
        bitRateControl = null;
    }

    // Reads the whole stream into the buffer in chunks.
    boolean setData() {
    	// Reads the whole stream into memory in 2048-byte chunks; an empty stream returns false
    	// and leaves buffer null.
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	DataOutputStream	dos = new DataOutputStream(baos);
	PullSourceStream pss = (PullSourceStream)mediaSource.getStreams()[0];

	int CHUNK_SIZE = 2048;
	byte buff[] = new byte[CHUNK_SIZE];
	int bytesRead = 0;
	int totalRead = 0;
    	do {
	    try {
		bytesRead = pss.read(buff, 0, CHUNK_SIZE);
		if( bytesRead == -1 ) {
		    if (totalRead == 0) {
			totalBytes = 0;
			return false;
		    }
		    buffer = baos.toByteArray();
		    break;
		}
		dos.write(buff, 0, bytesRead);
		totalRead += bytesRead;

	    } catch (IOException ex) {
		ex.printStackTrace();
		totalBytes = 0;
		break;
	    }

	} while (true);
	totalBytes = totalRead;
	return true;
    }

    protected boolean doRealize() {
	PullSourceStream stream = null;

        // Forces the source on for the header read and the full-file read below.
        startSource(true, true);

	stream = mediaSource.getStreams()[0];
	parser = DefaultParserFactory.createParser( mediaSource.getContentType() );

	// Boolean to allow player to bubble up an end-of-media event.
	sendEOM = false;


	if( parser == null ){
	    System.err.println("doRealize failed: " +
		      "Cannot find the parser");
	    return false;
	}
	parser.setSourceStream( stream );

	// read the header from the parser...
	try {
	    parser.readHeader();
	} catch( BadHeaderException e ){
	    System.err.println("readHeader failed " + e );
	    return false;
	} catch( IOException ioe ){
	    System.err.println("readHeader failed " + ioe );
	    return false;
	}

	mediaSource.setParser( parser );

	// Set the first track as current track
	try {
	    mediaSource.setTrackID(0);
	} catch( InvalidTrackIDException idex ){
	    return false;
	}

	// get audio format from the track
	track = parser.getTracks()[0];

	if( track.getFormat() instanceof AudioFormat ) {
	    // get audio format from the track
	    audioFormat = (AudioFormat)((AudioFormat)track.getFormat()).clone();
	}

	// At this point we know that we are going to source audio
	// so output interface for audio is available
	thisAudioOut = new AudioOut( this );
	registerOutput( AudioOutName, thisAudioOut );

	if( cacheMode == "CACHE DISABLE") {
	    regionControl.setEnable(false);
	}

	// Make sure that the buffer (which contains the entire file)
	// is set.
	if( buffer == null) {
	    // The whole file is read once here; getData only reads it again if buffer is still null.
	    setData();
	    if( buffer == null ) {
		System.err.println("doRealize failed: no MIDI data read");
		return false;
	    }
	}

	// Setup progress panel with the audio attributes
	if ( progressControl != null ) {
	    progressControl.getBitRate().setValue(
			 JMFI18N.getResource("mediaplayer.N/A"));
	    StringControl audioCodec = progressControl.getAudioCodec();
	    if ( audioCodec != null ) {
		audioCodec.setValue(audioFormat.getEncoding());
	    }
	}

	// The frame size is the size of the whole file.
	audioFormat.setFrameSize(buffer.length);

        startSource(false, false);
	return true;
    }


    protected void getData(Data htBuf) throws IOException {

	int length = 0;
	if(buffer == null) {
	    PullSourceStream pss[] = mediaSource.getStreams();
	    setData();
	}

	// The second call after the file is delivered reports end of media; only doRealize clears
	// sendEOM.
	if (sendEOM) {
	    htBuf.setLength(-1);
	    return;
	}

	// The entire file goes out as a single frame, for example a 30000-byte file gives one
	// container of length 30000.
	length = buffer.length;

	htBuf.setLength( length );
	((AudData) htBuf).setBuffer(buffer, length);
        htBuf.setFormat(audioFormat);

	// Send the end of media after the data is written.
	sendEOM = true;
    } // end of getData

}
