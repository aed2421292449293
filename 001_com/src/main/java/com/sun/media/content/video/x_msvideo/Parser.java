/*
 * Reads an AVI file's RIFF structure, builds one chunk list and one format per stream, and
 * registers them as tracks. readHeader walks the top-level chunks: the hdrl list goes to
 * readHdrlChunk, which sizes plst and format from the main header's stream count and fills each
 * stream's format, and the movi list goes to readMovieChunk. When the main header flags an index,
 * readMovieChunk skips movi and readIndexChunk fills the chunk lists from idx1 instead.
 * avi_movi_offset is a running file offset shared by all three, so hdrl must be read before movi.
 * At the end, frame sizes, tracks, interleaving and streamability are set from the chunk lists.
 */
package com.sun.media.content.video.x_msvideo;

import com.sun.media.BadHeaderException;
import com.sun.media.Format;
import com.sun.media.Track;
import com.sun.media.content.WaveFormatTag;
import com.sun.media.content.video.ContainerParser;
import com.sun.media.content.video.TChunkList;
import com.sun.media.format.audio.AudioFormat;
import com.sun.media.format.video.VideoFormat;

import java.io.IOException;
import java.util.ArrayList;

public class Parser extends ContainerParser {

    public boolean DEBUG =  false;

    static final int WORD = 4;
    /**
     * Each idx1 entry is four 4-byte fields (ckid, Flag, ChunkOffset, ChunkLength), as
     * readAVIIndexChunk reads them.
     */
    static final int SIZEOFAVIINDEX = 16;

    static final String LIST = "LIST";
    static final String _RIFF = "RIFF";
    static final String _AVICHUNK = "AVI ";

    static final String HDRL_LISTHEADERCHUNK = "hdrl";

    static final String AVIHEADER = "avih";
    static final String STRL_LISTHEADERCHUNK = "strl";
    static final String AVISTREAMHEADER = "strh";
    static final String AVISTREAMFORMAT = "strf";
    static final String AVISTREAMDATA =	"strd";

    static final String _LISTMOVIECHUNK =  "movi";
    static final String _LISTRECORDCHUNK =  "rec ";

    static final String _AVIINDEXCHUNK = "idx1";

    static final String streamtypeVIDEO = "vids";
    static final String streamtypeAUDIO = "auds";

    static final String JUNK = "JUNK";

    /**
     * Chunk ids inside movi and idx1 are matched by their last two characters; the first two are
     * parsed as the stream number, so "01wb" is an audio chunk of stream 1.
     */
    static final String VIDEO_MAGIC = "dc";
    static final String VIDEO_MAGIC_JPEG = "db";
    static final String VIDEO_MAGIC_IV32a = "iv";
    static final String VIDEO_MAGIC_IV32b = "32";
    static final String VIDEO_MAGIC_IV31  = "31";
    static final String VIDEO_MAGIC_CVID  = "id";
    static final String AUDIO_MAGIC = "wb";

    static final int AVIF_HASINDEX = 0x00000010; // Index at end of file
    static final int AVIF_MUSTUSEINDEX = 0x00000020;
    static final int AVIF_ISINTERLEAVED = 0x00000100;
    static final int AVIF_WASCAPTUREFILE = 0x00010000;
    static final int AVIF_COPYRIGHTED = 0x00020000;
    
    /**
     * Same bit value as AVIF_HASINDEX, but tested against an index entry's Flag rather than the
     * main header's Flags.
     */
    static final int AVIF_KEYFRAME = 0x00000010; // index: keyframe

    private TChunkList[] plst; // allocated once the stream count is known
    /**
     * Parallel to plst: entry i is the format of stream i and is set in readHdrlChunk for video
     * and audio streams only.
     */
    private Format[] format;
    MainAVIHeader avihdr;
    AVIStreamHeader strHdrVideo = null;
    AVIStreamHeader strHdrSound = null;

	int RecCount;
    private int		nAvgBytesPerSec;
	private int		idVideo;
	private int		idSound;
    /**
     * File offset of the chunk currently being read, starting after the 12-byte RIFF header and
     * grown by each skipped chunk's size plus 8; when movi is reached it marks that list's start
     * and becomes the base for chunk positions.
     */
    private int     avi_movi_offset;

    public Parser() {
        super();
    }

    /**
     * Returns only after the movi list has been handled, so any top-level chunk after movi and
     * idx1 is never read here; a file without a movi list loops until a read fails.
     */
    public void readHeader() throws BadHeaderException, IOException {

        int atomSize;
        String atomType;

        // RIFF Chunk
        reReadStream();
        atomType = readString();
        // The RIFF size is read only to advance the stream; it is never checked.
        atomSize = readInt();

        if (!atomType.equals(_RIFF)) {
            throw new BadHeaderException("Unexpected atom " + atomType);
        }
	
        atomType = readString(); // AVI_Chunk

        if (!atomType.equals(_AVICHUNK)) {
            throw new BadHeaderException("Unexpected atom " + atomType);
        }

        // "RIFF", its size and "AVI " take 4 bytes each.
        avi_movi_offset = 12;

        while(true) {
            atomType = readString();
            boolean isList = atomType.equals(LIST);
            if (isList) {
                
                int size = readInt();
		
                atomType = readString();
		
                if (atomType.equals(HDRL_LISTHEADERCHUNK))
                    readHdrlChunk(size);
                else if (!atomType.equals(_LISTMOVIECHUNK)) {
                    // A LIST chunk occupies its size plus the 8-byte header; only size - 4 is
                    // skipped because the list type has already been read.
                    avi_movi_offset += (size+8);
                    skipBytes(size - 4);
                }
                if (atomType.equals(_LISTMOVIECHUNK)) {
                    
                    // movi chunk
                    try {
                        // Any IOException while scanning movi is reported as a header error rather
                        // than passed on.
                        readMovieChunk(size);
                    } catch(IOException e) {
                        throw new BadHeaderException("cksize invalid"); 
                    }
                    
                    // In the index path the stream now sits right after movi, so the next id
                    // decides whether idx1 follows; anything else is left unread.
                    atomType = readString();
                    if (atomType.equals(_AVIINDEXCHUNK))
                        readIndexChunk();
		    
                    // Set each frame size to the largest chunk of its stream
                    for (int i = 0; i < avihdr.Streams; i++) {
                        // A stream's frame size is the largest end - start span among its chunks,
                        // e.g. chunks of 1200, 4800 and 900 bytes give 4800.
                        int max = 0;

                        if (((plst != null) &
                    	    (plst[i] != null))) {
                            for (int j = 0; j < plst[i].GetNumEntries(); j++) {
                                int count = plst[i].GetEndEntry(j) -
                                            plst[i].GetStartEntry(j);
                                if (max < count)
                                    max = count;
                            }
                            if (DEBUG) {
                                System.out.println("max chunk size = " +max);
                            }
                            if (format[i] instanceof AudioFormat)
                                ((AudioFormat)format[i]).setFrameSize(max);
                            if (format[i] instanceof VideoFormat)
                                ((VideoFormat)format[i]).setFrameSize(max);
                        }
                        Track track = new Track(plst[i]);
                        track.setFormat(format[i]);
                        addTrack(track);
                    }

                    Track[] tracks = getTracks();
                    if (tracks == null)
                        return; 
                    // With one track there is nothing to interleave with, so it counts as
                    // interleaved.
                    if (tracks.length == 1) {
                         interleaved = true;
                    } else if (plst[0] != null && plst[1] != null) {
                        long firstVideo, firstSound;
			long lastVideo, lastSound;
			
			lastVideo = lastSound = 0L;
			// Only streams 0 and 1 are compared. If every chunk of one starts before the first
			// chunk of the other, e.g. video chunks at 100..5000 and audio starting at 6000, the
			// data is not interleaved.
			firstVideo = plst[0].GetStartEntry(0);
			firstSound = plst[1].GetStartEntry(0);
			
			if(plst[0].GetNumEntries() > 0)
			    lastVideo = plst[0].GetStartEntry(plst[0].GetNumEntries()-1);

			if(plst[1].GetNumEntries() > 0)
			    lastSound = plst[1].GetStartEntry(plst[1].GetNumEntries()-1);

			interleaved = true;
			if (firstVideo < firstSound) {
			    if (lastVideo < firstSound)
				interleaved = false;
			} else {
			    if (lastSound < firstVideo)
				interleaved = false;
			}
                    }
                    // Streamability follows interleaving alone, since a non-interleaved file needs
                    // reads at two distant file regions.
                    streamable = interleaved;
		    
                    return;
                }
                
            }
            
            if(!isList) {
                atomSize = readInt();
                // RIFF chunk data is padded to an even length, so a 7-byte chunk occupies 8 bytes
                // after its header.
                if (atomSize%2 == 1)
                    atomSize++;
                avi_movi_offset += (atomSize+8);
                
                skipBytes(atomSize);
            }
        }
    }

    /**
     * Expects the stream to sit right after the hdrl list type; consumes the whole list, skipping
     * sub-chunks it does not use, so readHeader can continue with the next top-level chunk. Throws
     * BadHeaderException when avih or a strl list is not where expected.
     */
    private void readHdrlChunk(int size)
	throws IOException, BadHeaderException
    {
	int atomSize, len, streamLen;
	String atomType;
	String streamType;
	int locFormat = 0;
	AVIVidFormat vidFormat;

	// len tracks bytes left in hdrl after the 4-byte list type and is reduced by every sub-chunk
	// read, so trailing chunks can be skipped at the end.
	len  = size - 4;
        avi_movi_offset += (size+8);

	// read avih structure
	atomType = readString();
	atomSize = readInt();

	if (!atomType.equals(AVIHEADER))
	    throw new BadHeaderException("Unexpected atom: "+atomType);

	// The avih chunk takes its size plus an 8-byte header out of the remaining list length.
	len = len - (atomSize + 8);
	if (atomType.equals(AVIHEADER)) {
	    avihdr = new MainAVIHeader();
	    // readAVIHeader consumes 56 bytes of avih.
	    readAVIHeader(avihdr);
	    if ((locFormat = 56 - atomSize) > 0)
		skipBytes(locFormat);
	}

	if (DEBUG) {
	    System.out.println("# of streams = " + avihdr.Streams);
	}

	// every stream needs at least a LIST header and a "strl" tag inside hdrl
	if (avihdr.Streams < 0 || avihdr.Streams > size / 12)
	    throw new BadHeaderException("Invalid stream count: " + avihdr.Streams);

	// Hdrl allocation
        plst = new TChunkList[avihdr.Streams];
	format = new Format[avihdr.Streams];
	
        // Each stream must be described by one LIST strl in order; stream i's chunk list and
        // format go to index i, which matches the two-digit stream number in movi chunk ids.
        for(int i = 0; i < avihdr.Streams; i++) {

            atomType = readString();
            atomSize = readInt();

            if (atomType.equals(LIST)) {
                // read LIST-Header Chunk
                len = len - (atomSize + 8);
                atomType = readString();
                if (atomType.equals(STRL_LISTHEADERCHUNK)) {

                    // Remaining bytes of this strl after its 4-byte type and the 8-byte strh
                    // header.
                    streamLen = atomSize - 12;

                    // read stream header
                    atomType = readString();
                    atomSize = readInt();
                    if (atomType.equals(AVISTREAMHEADER)) {

                        streamType = readString();
                        // strh's body size leaves streamLen covering only what follows strh.
                        streamLen = streamLen - atomSize;
                        if (streamType.equals(streamtypeVIDEO)) {
                            strHdrVideo = new AVIStreamHeader();
                            strHdrVideo.fccType = new String(streamType);
                            readAVIStreamHeader(strHdrVideo);
                            // The stream type plus readAVIStreamHeader take 48 bytes and the
                            // skipBytes(8) below completes 56; any extra strh body beyond 56 is
                            // skipped first.
                            atomSize -= 56;
                            if ((locFormat = atomSize) > 0)
                                skipBytes(locFormat);

                            skipBytes(8);
                            // Accounts for the 8-byte strf header that is read next.
                            streamLen -= 8;
                            // read stream format
                            atomType = readString();
                            atomSize = readInt();
                            if (atomType.equals(AVISTREAMFORMAT)) {
                                streamLen -= atomSize;
                                vidFormat = new AVIVidFormat();
                                readAVIVidFormat(vidFormat, atomSize);
                                String codec = " ";
				int width = 0;
				int height = 0;
				// Codec defaults to " " with zero size; a stream handler fourcc not starting with
				// a space is used with the main header's size, and a strf compressor starting with
				// a letter or digit overrides both with strf's own width and height.
				if (!strHdrVideo.fccHandler.startsWith(" ") && 
					(strHdrVideo.fccHandler != null)) {
				    codec = strHdrVideo.fccHandler;
				    width = avihdr.Width;
				    height = avihdr.Height;
				}
                                if (!vidFormat.compressor.startsWith(" ") && 
				    Character.isLetterOrDigit(vidFormat.compressor.charAt(0))) {
				    codec = vidFormat.compressor;
				    width = vidFormat.width;
				    height = vidFormat.height;
				}

                                if (DEBUG) {
                                    System.out.println("codec = " +
                                                        codec);
                                    System.out.println("strFormat.depth = " +
                                                        vidFormat.depth);
                                    System.out.println("avihdr.MicroSecPerFrame = " +
                                                        avihdr.MicroSecPerFrame);
                                    System.out.println("avihdr.TotalFrames = " +
                                                        avihdr.TotalFrames);
                                    System.out.println("avihdr.MaxBytesPerSec = " +
                                                        avihdr.MaxBytesPerSec);
				    System.out.println("width = " + width);
				    System.out.println("height = " + height);
                                }
				
				// the "rle " fourcc is mapped to ms_rle
				if (codec.equalsIgnoreCase("rle ")) {
				    String newRle = new String("ms_rle");
				    codec = (String)newRle;
				}
                                plst[i] = new TChunkList(avihdr.TotalFrames,
                                                                "VIDEO_TYPE");
                                VideoFormat videoFormat = new VideoFormat(
									       codec,
									       vidFormat.depth,
									       avihdr.MicroSecPerFrame,
									       avihdr.TotalFrames,
									       width, height
									       );

				// Duration in whole seconds, e.g. 33333 µs per frame times 300 frames is 9999900
				// µs, truncated to 9; the long cast keeps the product from overflowing int.
				videoFormat.setDuration(((avihdr.MicroSecPerFrame * 
							  (long)avihdr.TotalFrames)/
							 1000000L));

				format[i] = (VideoFormat) videoFormat.clone();
                                // Skips strd or any other sub-chunk after strf so the next strl
                                // starts aligned.
                                if (streamLen > 0) {
                                    skipBytes(streamLen);
                                }
                            } else {
                                throw new BadHeaderException("Unexpected atom: " +
                                                                atomType);
                            }
                        } else if (streamType.equals(streamtypeAUDIO))  {
                            strHdrSound = new AVIStreamHeader();
                            strHdrSound.fccType = new String(streamType);
                            readAVIStreamHeader(strHdrSound);
                            if ((locFormat = atomSize - 56) > 0)
                                skipBytes(locFormat);

                            // read stream format
                            skipBytes(8);
                            streamLen -= 8;
                            atomType = readString();
                            atomSize = readInt();
                            // Bytes of this strl left after the strf body.
                            locFormat = streamLen - atomSize;
                            if (atomType.equals(AVISTREAMFORMAT)) {
				int iSampleType = 2;
                                // The 16-bit fields come through readShort and need Swap16 here,
                                // because only readInt is overridden to swap bytes.
                                int wFormatTag = Swap16(readShort());
				int iChannels = Swap16(readShort());
				int iSampleRate = readInt();
				nAvgBytesPerSec = readInt();
				int iBlockAlign = Swap16(readShort());
				int iSampleSize = Swap16(readShort());
				// Skips any strf bytes beyond the 16 read above.
				skipBytes(atomSize - 16);
				String codec = WaveFormatTag.getCodecString(wFormatTag);
				if (locFormat > 0) {
				    skipBytes(locFormat);
                                }
				if (DEBUG) {
				    System.out.println("strHdrSound.length = " +	
						       strHdrSound.Length);
				    System.out.println("wFormatTag = " +
						       wFormatTag);
				    System.out.println("iChannels = " +
						       iChannels);
				    System.out.println("iSampleRate = " +
						       iSampleRate);
				    System.out.println("nAvgBytesPerSec = " +
						       nAvgBytesPerSec);
				    System.out.println("iBlockAlign = " +
						       iBlockAlign);
				    System.out.println("iSampleSize = " +
						       iSampleSize);
				}
                                 
                                plst[i] = new TChunkList(avihdr.TotalFrames, "AUDIO_TYPE");
                                AudioFormat audioFormat = new AudioFormat(iSampleRate,
								       codec,
								       iSampleSize,
								       iChannels,
								       iSampleType);
				audioFormat.setType(5);
				audioFormat.setBytesPerSec(nAvgBytesPerSec);
				audioFormat.setnBlockAlign(iBlockAlign);
				// Duration is integer division of the stream header's Length by the average byte
				// rate, left unset when that rate is zero.
				if (nAvgBytesPerSec != 0)
				    audioFormat.setDuration(strHdrSound.Length / 
							  nAvgBytesPerSec);
				format[i] = (AudioFormat) audioFormat.clone();
                            } else {
                                throw new BadHeaderException("Unexpected atom: " +
                                                                atomType);
                            }
                        } else {
                            // Skips the rest of strh (its size minus the 4-byte type already read)
                            // plus everything after it in the strl, so streams of other types
                            // leave plst[i] and format[i] null.
                            skipBytes(streamLen + atomSize - 4);
                        }
                    } else {
                        throw new BadHeaderException("Unexpected atom: " +
                                                        atomType);
                    }
                } else {
		    throw new BadHeaderException("Unexpected atom: " +
						 atomType);
		}
            } else {
                throw new BadHeaderException("Unexpected atom: " +
                                                atomType);
            }
        }
			
	// Skips whatever follows the stream lists inside hdrl, such as JUNK.
	if (len > 0) 
	    skipBytes(len);
	
    }

    /**
     * Called with the movi list size after "LIST", its size and "movi" are read, so size includes
     * those 4 type bytes. It reads the first sub-chunk header at once, which is why both the index
     * path and the scan below subtract 12.
     */
    private void readMovieChunk(int size)
        throws IOException
    {
        int atomSize, locFormat, ofsStart;
        String atomType;

        atomType = readString();
        atomSize = readInt();
        // avi_movi_offset now points at the "movi" type, the base the index offsets use.
        avi_movi_offset += 8;
	
        // use <idx1> Chunk
        if ((avihdr.Flags & AVIF_HASINDEX) == AVIF_HASINDEX) {
            // Skip movi & its children
            skipBytes(size - 12);
            return;
        }

        // ofsStart is the data start of the first sub-chunk: 4 bytes of list type plus its 8-byte
        // header past the base.
        size -= 12;
	ofsStart = avi_movi_offset + 12;
        // Loops while the remaining list size can hold the current chunk; size is reduced by each
        // chunk's padded data and the next 8-byte header.
        while (size >= atomSize) {
            
	    if (atomType.equals(_LISTRECORDCHUNK) == false) {

                int trackID;
                try {
                    // Ids whose first two characters are not a number get -1, so knownTrack is
                    // false and the chunk is skipped.
                    trackID = Integer.parseInt(atomType.substring(0,2));
                } catch (NumberFormatException e) {
                    trackID = -1;
                }
                boolean knownTrack = trackID >= 0 && trackID < plst.length &&
                                     plst[trackID] != null;

                if (knownTrack && (atomType.endsWith(VIDEO_MAGIC) || 
                    atomType.endsWith(VIDEO_MAGIC_JPEG) ||
                    atomType.endsWith(VIDEO_MAGIC_IV31) ||
                    atomType.endsWith(VIDEO_MAGIC_IV32a) ||
                    atomType.endsWith(VIDEO_MAGIC_IV32b) ||
                    atomType.endsWith(VIDEO_MAGIC_CVID))) {
                    // Video chunks found by scanning are all marked as key frames, since there is
                    // no index to say otherwise.
                    plst[trackID].AppendEntry(ofsStart,
						       ofsStart + atomSize,
						       0,
						       true,
						       avihdr.MicroSecPerFrame);
		}
                
				
                if(knownTrack && atomType.endsWith(AUDIO_MAGIC)) {
                    // Audio entries carry no key-frame meaning and no frame duration.
                    plst[trackID].AppendEntry(ofsStart,
						       ofsStart + atomSize,
						       0,
						       false);
		}
                
		// Skips the chunk data rounded up to an even length, matching RIFF padding.
		locFormat = atomSize;
                if (locFormat%2 == 1)
		    locFormat++;
		
		skipBytes(locFormat);
		size -= locFormat;
		if (size > 0) {
                    if (locFormat != 0) {
                        atomType = readString();
                        atomSize = readInt();
                        // The next chunk's data starts after this chunk's padded data and the next
                        // 8-byte header, e.g. a 1001-byte chunk at 2060 puts the next data at 2060
                        // + 1002 + 8 = 3070.
                        ofsStart += locFormat+8;
                    } else {
                        // A zero-length chunk ends the scan and skips the rest of movi.
                        skipBytes(size);
                        return;
                    }
                    size -= 8;
                    // A chunk claiming more than the remaining list length ends the scan after the
                    // rest of movi is skipped.
                    if (atomSize > size) {
                        System.out.println("%%% ERROR %%%");
                        skipBytes(size);
                        return;
                    }
		} else { 
                    skipBytes(size); 
                    return;
                }
            }
        }
    }
	
    /**
     * Called after readHeader has consumed the "idx1" id; reads every 16-byte entry and appends
     * each video or audio chunk to its stream's list, with file offsets worked out from
     * avi_movi_offset.
     */
    private void readIndexChunk() throws IOException {
        int atomSize;
        ArrayList aviIndex;


        atomSize = readInt();

        // The byte size becomes an entry count, e.g. 4800 bytes give 300 entries.
        atomSize /= SIZEOFAVIINDEX;
    
        // create an array of AVIIndexes
        if (strHdrVideo == null && strHdrSound == null) {
            return;
        }

        // Entries are buffered first because the smallest offset must be known before any position
        // can be computed.
        aviIndex = new ArrayList();

        // Smallest ChunkOffset over all entries, used to tell which base the file's offsets use.
        int ofsStart = Integer.MAX_VALUE;
        for(int i=0 ; i < atomSize; i++) 
        {
            AVIIndexEntry entry = new AVIIndexEntry();
            readAVIIndexChunk(entry);
            aviIndex.add(entry);
            
            if(ofsStart > entry.ChunkOffset) {
                ofsStart = entry.ChunkOffset;
            }
        }
                
        // If even the smallest offset is at or past the movi list's own position, offsets are
        // taken as absolute file positions and the base becomes 0; otherwise they count from the
        // "movi" type.
        if(ofsStart >= avi_movi_offset) {
            avi_movi_offset = 0;
        }
        
        // Offsets point at a chunk's 8-byte header, so adding 8 moves to its data; e.g. base 2048
        // and offset 4 give data at 2060.
        avi_movi_offset += 8;

        for (int i=0; i < aviIndex.size(); i++) {
            AVIIndexEntry entry = (AVIIndexEntry) aviIndex.get(i);

            if (!entry.ckid.equals(_LISTRECORDCHUNK)) {
                
                int trackID = Integer.parseInt(entry.ckid.substring(0,2));
                // Entries for stream numbers without a chunk list are ignored.
                if (trackID < 0 || trackID >= plst.length ||
                    plst[trackID] == null) {
                    continue;
                }
                
                if(entry.ckid.endsWith(VIDEO_MAGIC) ||
                   entry.ckid.endsWith(VIDEO_MAGIC_JPEG) ||
                   entry.ckid.endsWith(VIDEO_MAGIC_IV31) ||
                   entry.ckid.endsWith(VIDEO_MAGIC_IV32a) ||
                   entry.ckid.endsWith(VIDEO_MAGIC_IV32b) ||
                   entry.ckid.endsWith(VIDEO_MAGIC_CVID)) {
                    int ofsStart1;
                    
                    ofsStart1 =  avi_movi_offset + entry.ChunkOffset;

                    plst[trackID].AppendEntry(ofsStart1,
                            ofsStart1 + entry.ChunkLength,
                            0,
                            ((entry.Flag & AVIF_KEYFRAME) == AVIF_KEYFRAME),
                            avihdr.MicroSecPerFrame);
                }
                
                
                if(entry.ckid.endsWith(AUDIO_MAGIC)) {
                    int ofsStart1 =  avi_movi_offset + entry.ChunkOffset;
                    plst[trackID].AppendEntry(ofsStart1,
                            ofsStart1 + entry.ChunkLength,
                            0,
                            false);
                }
            }
        }
    }

    /**
     * Reads ten 4-byte fields and skips 16 more, 56 bytes in all.
     */
    private void readAVIHeader(MainAVIHeader avi)
        throws IOException
    {
        avi.MicroSecPerFrame = readInt();
        avi.MaxBytesPerSec = readInt();	
        avi.PaddingGranularity = readInt();
        avi.Flags = readInt();
        avi.TotalFrames = readInt();
        avi.InitialFrames = readInt();
        avi.Streams = readInt();
        avi.SuggestedBufferSize = readInt();
        avi.Width = readInt();
        avi.Height = readInt();
        skipBytes(4 * 4);

        if (DEBUG) {
	    System.out.println("avi.MicroSecPerFrame = " + avi.MicroSecPerFrame);
	    System.out.println("avi.MaxBytesPerSec = " + avi.MaxBytesPerSec);
	    System.out.println("avi.PaddingGranularity = " + avi.PaddingGranularity);
	    System.out.println("avi.Flags = " + avi.Flags);
	    System.out.println("avi.TotalFrames = " + avi.TotalFrames);
	    System.out.println("avi.InitialFrames = " + avi.InitialFrames);
	    System.out.println("avi.Streams = " + avi.Streams);
	    System.out.println("avi.SuggestedBufferSize = " + avi.SuggestedBufferSize);
	    System.out.println("avi.Width = " + avi.Width);
	    System.out.println("avi.Height = " + avi.Height);
	}
    }

    /**
     * Reads 20 bytes of the format and skips the rest of the atomSize bytes, so the stream ends
     * right after strf's body.
     */
    private void readAVIVidFormat(AVIVidFormat avi, int atomSize)
        throws IOException
    {
	avi.size = readInt();
	avi.width = readInt();
	avi.height = readInt();
	avi.planes = Swap16(readShort());
	avi.depth = Swap16(readShort());
	// The compressor is read as a 4-byte fourcc string.
	avi.compressor = readString();
	// 20 bytes read so far
	atomSize -= 20;
	skipBytes(atomSize);
	if (DEBUG) {
	    System.out.println("vids.size = " + avi.size);
	    System.out.println("vids.width = " + avi.width);
	    System.out.println("vids.height = " + avi.height);
	    System.out.println("vids.planes = " + avi.planes);
	    System.out.println("vids.depth = " + avi.depth);
	    System.out.println("vids.compressor = " + avi.compressor);
	}
    }
	
    /**
     * Reads 44 bytes, the handler fourcc and ten ints; the caller has already read the stream type
     * and skips the rest of strh.
     */
    private void readAVIStreamHeader(AVIStreamHeader avi)
        throws IOException
    {
	avi.fccHandler = new String(readString());
	avi.Flags = readInt();
	avi.Priority = readInt();
	avi.InitialFrames = readInt();
	avi.Scale = readInt();
	avi.Rate = readInt();
	avi.Start = readInt();
	avi.Length = readInt();
	avi.SuggestedBufferSize = readInt();
	avi.Quality = readInt();
	avi.SampleSize = readInt();

	if (DEBUG) {
	    System.out.println("avi.fccType = " + avi.fccType);
	    System.out.println("avi.fccHandler = " + avi.fccHandler);
	    System.out.println("avi.Flags = " + avi.Flags);
	    System.out.println("avi.Priority = " + avi.Priority);
	    System.out.println("avi.InitialFrames = " + avi.InitialFrames);
	    System.out.println("avi.Scale = " + avi.Scale);
	    System.out.println("avi.Rate = " + avi.Rate);
	    System.out.println("avi.Start = " + avi.Start);
	    System.out.println("avi.Length = " + avi.Length);
	    System.out.println("avi.SuggestedBufferSize = " + avi.SuggestedBufferSize);
	    System.out.println("avi.Quality = " + avi.Quality);
	    System.out.println("avi.SampleSize = " + avi.SampleSize);
	}
    }

    /**
     * Fills one 16-byte index entry: id, flags, offset and length.
     */
    private void readAVIIndexChunk(AVIIndexEntry avi)
        throws IOException
    {
        avi.ckid = new String(readString());
        avi.Flag = readInt();
        avi.ChunkOffset = readInt();
        avi.ChunkLength = readInt();
    }

    /**
     * Whole seconds from frame time and count when TotalFrames is nonzero, otherwise stream 0's
     * total chunk size divided by the average audio byte rate, and 0 when that rate is also 0.
     */
    private long getDuration() {
        long duration = 0;
        if (avihdr.TotalFrames != 0)
            duration = (long)MulDiv32(avihdr.MicroSecPerFrame, avihdr.TotalFrames, 1000000);
        else {
            if (nAvgBytesPerSec != 0) {
                duration = plst[0].GetTotalSize()/nAvgBytesPerSec;
            }
        }
        return duration;
    }

    /**
     * RIFF stores integers little-endian, so every 32-bit read in this class, including those in
     * the header helpers, passes through Swap32.
     */
    protected int readInt() throws IOException {
        return Swap32(super.readInt());
    }
}
