/*
 * Turns a list of JPEG files into a QuickTime movie by feeding them through a JMF Processor into a
 * file DataSink. The constructor builds an ImageDataSource whose single ImageSourceStream serves
 * one file per read, then doIt drives the processor through configure, track format, realize, data
 * sink creation and start, in that order. Each transition is asynchronous: controllerUpdate and
 * dataSinkUpdate set flags under waitSync and wake the blocked waits. The flags are never reset,
 * so an instance writes one movie and any error ends every later wait.
 */
package JpegImagesToMovie.core;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.media.Buffer;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataSink;
import javax.media.EndOfMediaEvent;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Processor;
import javax.media.ResourceUnavailableEvent;
import javax.media.Time;
import javax.media.control.TrackControl;
import javax.media.datasink.DataSinkErrorEvent;
import javax.media.datasink.DataSinkEvent;
import javax.media.datasink.DataSinkListener;
import javax.media.datasink.EndOfStreamEvent;
import javax.media.format.VideoFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.protocol.FileTypeDescriptor;
import javax.media.protocol.PullBufferDataSource;
import javax.media.protocol.PullBufferStream;

/**
 * Writes a QuickTime movie (.mov) of a list of JPEG files with JMF. The JPEG data goes into the
 * movie as it is (track encoding "jpeg"). The constructor does all the work and returns when the
 * file is complete; errors are printed and leave no usable movie.
 */
public class JpegImagesToMovie_2 implements ControllerListener, DataSinkListener {

    /** Guards the three flags below; every event wakes all waits. */
    private final Object waitSync = new Object();
    /**
     * Cleared by any processor or data sink error; once false, every wait returns false at once.
     */
    private boolean stateTransitionOK = true;
    /**
     * Set when the processor reports EndOfMediaEvent, after the last frame was read.
     */
    private boolean endOfMedia = false;
    /**
     * Set when the data sink reports EndOfStreamEvent, the sign that the file is fully written.
     */
    private boolean fileDone = false;

    /**
     * @param width      width of the movie in pixels
     * @param height     height of the movie in pixels
     * @param frameRate  frames per second; values below 1 are taken as 1
     * @param jpegPaths  JPEG files of the movie size, in display order
     * @param outputPath path of the .mov file; an existing file is replaced
     */
    public JpegImagesToMovie_2(int width, int height, long frameRate,
            List<String> jpegPaths, String outputPath) {
        // ManagerVideo computes the rate with an integer division, which gives 0 for short runs.
        if (frameRate < 1) {
            frameRate = 1;
        }
        // The absolute path keeps the file: locator independent of the working directory.
        File outputFile = new File(outputPath).getAbsoluteFile();
        // An existing file is removed first; if that fails nothing is written.
        if (outputFile.exists() && !outputFile.delete()) {
            System.err.println("Cannot replace " + outputFile);
            return;
        }
        MediaLocator outML = new MediaLocator("file:" + outputFile.getPath());
        // frameRate is at least 1 here, so the divisions by it in ImageSourceStream never divide
        // by zero.
        ImageDataSource ids = new ImageDataSource(width, height, (int) frameRate, jpegPaths);
        if (!doIt(ids, outML)) {
            System.err.println("Failed to write the movie " + outputFile);
        }
    }

    /**
     * Runs the processor from the JPEG source into a QuickTime data sink and waits for the end of
     * the stream.
     */
    private boolean doIt(ImageDataSource ids, MediaLocator outML) {
        Processor p;
        try {
            p = Manager.createProcessor(ids);
        } catch (Exception e) {
            System.err.println("Cannot create a processor from the data source: " + e);
            return false;
        }
        p.addControllerListener(this);

        // configure only starts the transition; waitForState blocks until controllerUpdate reports
        // it or an error.
        p.configure();
        if (!waitForState(p, Processor.Configured)) {
            System.err.println("Failed to configure the processor.");
            p.close();
            return false;
        }

        // The content descriptor is set while Configured, before realize, so the output is a
        // QuickTime file rather than raw buffers.
        p.setContentDescriptor(new ContentDescriptor(FileTypeDescriptor.QUICKTIME));

        // The only track carries JPEG frames; the QuickTime multiplexer takes them unchanged.
        TrackControl tcs[] = p.getTrackControls();
        // Only track 0 is used because ImageDataSource has exactly one stream; an empty format
        // list means the multiplexer cannot take this input.
        Format f[] = tcs[0].getSupportedFormats();
        if (f == null || f.length <= 0) {
            System.err.println("The multiplexer does not support the input format: "
                    + tcs[0].getFormat());
            p.close();
            return false;
        }
        tcs[0].setFormat(f[0]);

        p.realize();
        if (!waitForState(p, Processor.Realized)) {
            System.err.println("Failed to realize the processor.");
            p.close();
            return false;
        }

        // The data sink is created only once Realized, since the processor's output DataSource is
        // available only after realize.
        DataSink dsink = createDataSink(p, outML);
        if (dsink == null) {
            System.err.println("Failed to create a DataSink for the given output MediaLocator: "
                    + outML);
            p.close();
            return false;
        }
        // The listener is attached before start so no sink event from then on is missed.
        dsink.addDataSinkListener(this);

        try {
            p.start();
            dsink.start();
        } catch (IOException e) {
            System.err.println("IO error during processing: " + e);
            dsink.close();
            p.close();
            return false;
        }

        boolean ok = waitFor(Wait.END_OF_MEDIA);
        // The QuickTime multiplexer writes the movie header when the processor closes it; only
        // then does the data sink finish the file and report the end of the stream.
        try {
            // A RuntimeException here counts as failure, so doIt does not report a movie whose
            // header was never written.
            p.close();
        } catch (RuntimeException e) {
            System.err.println("Failed to finish the movie: " + e);
            ok = false;
        }
        if (ok) {
            // FILE_DONE is awaited only after a clean close; on failure the sink is closed at
            // once.
            ok = waitFor(Wait.FILE_DONE);
        }
        dsink.close();
        p.removeControllerListener(this);
        return ok;
    }

    /**
     * Creates and opens the DataSink for the processor output.
     */
    private DataSink createDataSink(Processor p, MediaLocator outML) {
        // The processor's output source is what the data sink writes; null means no output was
        // configured.
        DataSource ds = p.getDataOutput();
        if (ds == null) {
            System.err.println("The processor does not have an output DataSource");
            return null;
        }
        DataSink dsink;
        try {
            dsink = Manager.createDataSink(ds, outML);
            // Opening here makes a locator the sink cannot write fail before anything is started.
            dsink.open();
        } catch (Exception e) {
            System.err.println("Cannot create the DataSink: " + e);
            return null;
        }
        return dsink;
    }

    /**
     * Blocks until the processor reaches the state. Returns false if the transition failed.
     */
    private boolean waitForState(Processor p, int state) {
        synchronized (waitSync) {
            try {
                // Processor state constants increase along the lifecycle, so < waits until the
                // target or a later state; an error flag set earlier ends the loop before any
                // wait.
                while (p.getState() < state && stateTransitionOK) {
                    waitSync.wait();
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller and the wait counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return stateTransitionOK;
    }

    private enum Wait { END_OF_MEDIA, FILE_DONE }

    /**
     * Blocks until the processor has passed the last frame, or until the data sink has written the
     * whole file. Returns false if the processor or the data sink failed first.
     */
    private boolean waitFor(Wait what) {
        synchronized (waitSync) {
            try {
                // The conditional picks which flag ends the wait; stateTransitionOK is tested
                // first, so an error from either source ends both kinds of wait.
                while (stateTransitionOK
                        && !(what == Wait.END_OF_MEDIA ? endOfMedia : fileDone)) {
                    waitSync.wait();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return stateTransitionOK;
    }

    /**
     * Controller listener.
     */
    public void controllerUpdate(ControllerEvent evt) {
        synchronized (waitSync) {
            if (evt instanceof ResourceUnavailableEvent
                    || evt instanceof ControllerErrorEvent) {
                System.err.println("Processor error: " + evt);
                stateTransitionOK = false;
            } else if (evt instanceof EndOfMediaEvent) {
                endOfMedia = true;
            }
            // notifyAll runs for every event, including the ordinary state changes that
            // waitForState detects through getState.
            waitSync.notifyAll();
        }
    }

    /**
     * Event handler for the file writer.
     */
    public void dataSinkUpdate(DataSinkEvent evt) {
        synchronized (waitSync) {
            // EndOfStreamEvent arrives after the processor is closed, when the sink has flushed
            // the file.
            if (evt instanceof EndOfStreamEvent) {
                fileDone = true;
            } else if (evt instanceof DataSinkErrorEvent) {
                System.err.println("DataSink error: " + evt);
                stateTransitionOK = false;
            }
            waitSync.notifyAll();
        }
    }

    /**
     * A PullBufferDataSource with one stream that reads the JPEG files in order.
     */
    private static class ImageDataSource extends PullBufferDataSource {

        private final ImageSourceStream streams[];

        ImageDataSource(int width, int height, int frameRate, List<String> images) {
            // One stream, so the processor sees exactly one video track.
            streams = new ImageSourceStream[] {
                new ImageSourceStream(width, height, frameRate, images)
            };
        }

        public void setLocator(MediaLocator source) {
        }

        public MediaLocator getLocator() {
            return null;
        }

        /**
         * The data is raw JPEG buffers, not a file format.
         */
        public String getContentType() {
            return ContentDescriptor.RAW;
        }

        /**
         * Nothing to connect: the stream opens each file on demand and keeps no handle between
         * reads.
         */
        public void connect() {
        }

        public void disconnect() {
        }

        public void start() {
        }

        public void stop() {
        }

        public PullBufferStream[] getStreams() {
            return streams;
        }

        public Time getDuration() {
            return streams[0].getDuration();
        }

        public Object[] getControls() {
            return new Object[0];
        }

        public Object getControl(String type) {
            return null;
        }
    }

    /**
     * Gives one JPEG file per read, as a key frame time-stamped by its index and the frame rate.
     */
    private static class ImageSourceStream implements PullBufferStream {

        private final List<String> images;
        private final int frameRate;
        private final VideoFormat format;
        /**
         * Index of the next file to read; equals images.size() once all frames are served.
         */
        private int nextImage = 0;
        /**
         * Set by the end-of-media read and returned by endOfStream.
         */
        private boolean ended = false;

        ImageSourceStream(int width, int height, int frameRate, List<String> images) {
            this.frameRate = frameRate;
            this.images = images;
            // The format fixes size and rate; the frame length is left unspecified because each
            // JPEG has its own size.
            format = new VideoFormat(VideoFormat.JPEG, new Dimension(width, height),
                    Format.NOT_SPECIFIED, Format.byteArray, frameRate);
        }

        Time getDuration() {
            // Frame count times one second in nanoseconds over the rate: 50 images at 25 fps give
            // 50 * 1e9 / 25 = 2e9 ns, two seconds.
            return new Time(images.size() * Time.ONE_SECOND / frameRate);
        }

        /**
         * Reading never blocks: the files are already on disk.
         */
        public boolean willReadBlock() {
            return false;
        }

        public void read(Buffer buf) throws IOException {
            // Once the index reaches the list size, every further read returns an empty EOM
            // buffer.
            if (nextImage == images.size()) {
                // No more frames: signal the end of the stream.
                buf.setEOM(true);
                buf.setOffset(0);
                buf.setLength(0);
                ended = true;
                return;
            }

            // The whole file is read into a new array per frame; an unreadable file throws
            // IOException out to the processor.
            byte data[] = Files.readAllBytes(new File(images.get(nextImage)).toPath());
            // Integer nanoseconds truncate: at 30 fps each frame lasts 33,333,333 ns, so frame 3
            // is stamped 99,999,999 ns.
            long frameDuration = Time.ONE_SECOND / frameRate;
            buf.setData(data);
            buf.setOffset(0);
            buf.setLength(data.length);
            buf.setFormat(format);
            buf.setSequenceNumber(nextImage);
            buf.setTimeStamp(nextImage * frameDuration);
            buf.setDuration(frameDuration);
            buf.setFlags(buf.getFlags() | Buffer.FLAG_KEY_FRAME);
            nextImage++;
        }

        public Format getFormat() {
            return format;
        }

        public ContentDescriptor getContentDescriptor() {
            return new ContentDescriptor(ContentDescriptor.RAW);
        }

        public long getContentLength() {
            return 0;
        }

        public boolean endOfStream() {
            return ended;
        }

        public Object[] getControls() {
            return new Object[0];
        }

        public Object getControl(String type) {
            return null;
        }
    }
}
