/*
 * Opens the video at a file path with JMF and displays it in this frame, passing the video track
 * through a caller-supplied Codec. Init first builds a realized Player to read the duration and
 * grab one frame, whose format becomes the VideoFormat for open. open then configures a Processor,
 * sets that format and the codec on the first video track, prefetches it, and adds its components
 * to the frame. The Processor's state changes are awaited in waitForState, which sleeps on
 * waitSync until controllerUpdate signals completion or failure. The window position is read from
 * and saved to ConfigControl under frameName, and playback starts only when startVideo is called.
 */
package renriria.webcam;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.media.Buffer;
import javax.media.Codec;
import javax.media.ConfigureCompleteEvent;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.Time;
import javax.media.UnsupportedPlugInException;
import javax.media.control.FrameGrabbingControl;
import javax.media.control.TrackControl;
import javax.media.format.VideoFormat;
import javax.swing.JFrame;

import renriria.core.ConfigControl;

public class VideoReader
        extends JFrame
        implements ControllerListener, PlugInFilter {

    int defaultVideoWidth = 160; // default video width in pixels
    Processor p; // video processor
    /**
     * Lock and wait/notify monitor shared by waitForState and controllerUpdate; stateTransitionOK
     * is read and written only while holding it.
     */
    Object waitSync = new Object(); // synchronization object
    /**
     * Set false on ResourceUnavailableEvent so waiters give up; set back to true by any later
     * configure, realize or prefetch completion.
     */
    boolean stateTransitionOK = true; // used for state transitions
    Codec codec = null;
    VideoFormat videoFormat = null;
    String path;
    Time duration;
    ConfigControl configControl = null;
    String frameName = "VideoReader";
    private boolean visible = true; // is video window visible?

    @Override
    public int setup(String arg, ImagePlus imp) {
        // For "about" the message is shown and DONE tells ImageJ not to call run; any other
        // argument asks for no image.
        if (arg.equals("about")) {
            showAbout();
            return DONE;
        }
        return NO_IMAGE_REQUIRED;
    }

    @Override
    public void run(ImageProcessor ip) {
    }

    void showAbout() {
        IJ.showMessage("CameraReader",
                "Capture Images from Webcam...");
    }

    /**
     * Construtor
     *
     * @param visible Exibe quadro
     */
    public VideoReader(Codec codec, String path, ConfigControl configControl, boolean visible) {
        this.path = path;
        this.visible = visible;
        this.setTitle(frameName);
        this.configControl = configControl;
        // Init reads path, and open reads configControl and visible, so these fields must be
        // assigned before this call.
        Init(codec);
    }

    /**
     * Abre o video do arquivo informado em path.
     */
    public void Init(Codec codec) {
        setCodec(codec);
        MediaLocator locator;
        // Spaces are escaped before the "file:" prefix is added, so "/a b/c.avi" becomes the
        // locator "file:/a%20b/c.avi".
        String encodedURL = encodeURL(path);
        if ((locator = new MediaLocator("file:" + encodedURL)) == null) {
            System.out.println("Cannot build media locator from: \n");
            return;
        }

        try {
            // The DataSource is not kept; the call serves as an early check that the locator can
            // be opened, returning before any player is built.
            Manager.createDataSource(locator);
        } catch (Exception e) {
            System.out.println("Cannot create DataSource from: \n" + locator);
            return;
        }
        Player player;
        try {
            // createRealizedPlayer blocks until realization, so the duration can be read at once.
            player = Manager.createRealizedPlayer(locator);
            Time duracao = player.getDuration();
            System.out.println("DURACAO DO VIDEO: " + duracao.getSeconds());
        } catch (Exception e) {
            System.out.println("Failed to create a player from the given DataSource:\n \n" + e.getMessage());
            return;
        }
        player.addControllerListener(this);
        player.realize();
        if (!waitForState(Controller.Realized)) {
            System.out.println("Failed to realize the JMF player.");
            return;
        }

        // Obtain the FrameGrabbingControl object.
        FrameGrabbingControl fgc;
        // Without frame grabbing the format cannot be learned, so the processor is never opened
        // and the frame stays empty.
        if ((fgc = (FrameGrabbingControl) player.getControl("javax.media.control.FrameGrabbingControl")) == null) {
            System.out.println("The player does not support FrameGrabbingControl. " + fgc);
            return;
        }

        duration = player.getDuration();

        // Grab a frame to learn the video format.
        Buffer buf = fgc.grabFrame();
        // The grabbed buffer's format is what open later forces on the processor's video track.
        videoFormat = (VideoFormat) buf.getFormat();

        open(locator, videoFormat);
    }

    /**
     * Substitui os espacos do caminho por %20.
     */
    public String encodeURL(String url) {
        int posicao = 0;
        // Each pass replaces only the first remaining space, and the loop ends when indexOf
        // returns -1; "a b c" becomes "a%20b c", then "a%20b%20c". No other characters are
        // escaped.
        while (posicao > -1) {
            posicao = url.indexOf(' ');
            if (posicao > -1) {
                url = url.substring(0, posicao) + "%20" + url.substring(posicao + 1, url.length());
            }
        }
        return url;
    }

    /**
     * Codec
     */
    public void setCodec(Codec codec) {
        this.codec = codec;
    }

    /**
     * Create and prefetch a processor for the media, then add its components
     * to the frame. Playback is started by startVideo().
     */
    public boolean open(MediaLocator ml, VideoFormat videoFormat) {

        try {
            p = Manager.createProcessor(ml);
        } catch (Exception e) {
            System.err.println("Failed to create a processor from the given url: " + e);
            return false;
        }

        // The listener must be registered before configure so the ConfigureCompleteEvent reaches
        // waitForState.
        p.addControllerListener(this);

        // Put the Processor into configured state.
        p.configure();
        if (!waitForState(p.Configured)) {
            System.err.println("Failed to configure the processor.");
            return false;
        }
        // So I can use it as a player.
        p.setContentDescriptor(null);

        // Find the first video track and set its format and codec chain.
        TrackControl tracks[] = p.getTrackControls();
        if (tracks == null) {
            System.err.println("Failed to obtain track controls from the processor.");
            return false;
        }

        TrackControl videoTrack = null;
        // Only the first track whose format is a VideoFormat gets the format and codec; any
        // further tracks keep their defaults.
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getFormat() instanceof VideoFormat) {
                videoTrack = tracks[i];
                break;
            }
        }

        if (videoTrack == null) {
            System.err.println("The input media does not contain a video track.");
            return false;
        }

        if (videoFormat != null) {
            videoTrack.setFormat(videoFormat);
        }
        // Set Codec
        try {
            // If the codec is rejected, only a message is printed and the track keeps its default
            // processing.
            videoTrack.setCodecChain(new Codec[]{codec});
        } catch (UnsupportedPlugInException e) {
            System.err.println("The processor does not support effects.");
        }

        // Prefetch the processor.
        p.prefetch();
        if (!waitForState(p.Prefetched)) {
            System.err.println("Failed to realize the processor.");
            return false;
        }

        // Add the JMF component to frame
        Component cc;

        // The components are added before setVisible so that addNotify's pack sizes the frame
        // around them.
        if ((cc = p.getVisualComponent()) != null) {
            this.getContentPane().add("Center", cc);
        }

        // Add the control component to frame
        if ((cc = p.getControlPanelComponent()) != null) {
            this.getContentPane().add("South", (cc));
        }
        // A missing stored position places the frame at the top-left corner.
        Point position = getPositionFrame();
        if (position == null) {
            position = new Point(0, 0);
        }
        setLocation(position);
        setVisible(visible);

        // On closing, the on-screen position is stored as decimal strings under keys X and Y and
        // saved, but only when a ConfigControl was given; the processor is closed in both cases.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Point position = e.getComponent().getLocationOnScreen();
                if (configControl != null) {
                    configControl.store(frameName, "X", position.x + "");
                    configControl.store(frameName, "Y", position.y + "");
                    configControl.saveFeatures();
                }
                p.close();
                dispose();

            }
        });
        return true;
    }

    /**
     * Return the controller component, a panel with play, pause, and stop
     * buttons.
     */
    public Component getControllerComponent() {
        // Depends on p, which is set only once open has created the processor.
        return p.getControlPanelComponent();
    }

    /**
     * Pack the window.
     */
    @Override
    public void addNotify() {
        // pack runs after the native peer exists, sizing the frame to the preferred sizes of the
        // added components when it is first made displayable.
        super.addNotify();
        pack();
    }

    /**
     * Start playback immediately.
     */
    public void startVideo() {
        // Requires a successful open; until then p is null.
        p.start();
    }

    // Recupera posicao do quadro no arquivo de configuracao do usuario.
    public Point getPositionFrame() {
        // Returns null when there is no ConfigControl or when either coordinate is missing, so the
        // caller falls back to (0,0).
        if (configControl == null || configControl.getValue(frameName, "X") == null || configControl.getValue(frameName, "Y") == null) {
            return null;
        }

        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        int x = Integer.parseInt(configControl.getValue(frameName, "X"));
        int y = Integer.parseInt(configControl.getValue(frameName, "Y"));
        return
                new Point(x, y);
    }
    /*
     * ------------------------------------------------------------------------
     * Convenience methods to handle processor's state changes.
     * ------------------------------------------------------------------------
     */

    /**
     * Blocks until the processor reaches the given state or a state
     * transition fails.
     */
    boolean waitForState(int state) {
        synchronized (waitSync) {

            try {
                // The condition is rechecked after every wakeup, so a notify for a different
                // transition does not end the wait early; it ends when the target state is reached
                // or a failure clears the flag.
                while (p.getState() != state && stateTransitionOK) {
                    waitSync.wait();
                }
            } catch (Exception e) {
            }
        }
        // Returns the flag rather than the state, so a failure ends the wait with false even
        // though the state was never reached.
        return stateTransitionOK;
    }

    /*
     * ------------------------------------------------------------------------
     * Controller Listener.
     * ------------------------------------------------------------------------
     */
    @Override
    public void controllerUpdate(ControllerEvent evt) {
        // Each completion event marks the transition as successful and wakes every waiter so it
        // can recheck the processor state.
        if (evt instanceof ConfigureCompleteEvent
                || evt instanceof RealizeCompleteEvent
                || evt instanceof PrefetchCompleteEvent) {
            synchronized (waitSync) {
                stateTransitionOK = true;
                waitSync.notifyAll();
            }
        } else if (evt instanceof ResourceUnavailableEvent) {
            // Clearing the flag and notifying makes any pending waitForState return false.
            synchronized (waitSync) {
                stateTransitionOK = false;
                waitSync.notifyAll();
            }
        } else if (evt instanceof EndOfMediaEvent) {

        }
    }

    // Main Method
    public static void main(String[] args) {
        // The first argument is the video path; with no codec and no ConfigControl the window
        // opens at (0,0) and positions are not saved, and since startVideo is never called the
        // video stays at its first frame until started from the control panel.
        VideoReader videoReader = new VideoReader(null, args[0], null, true);
    }
}
