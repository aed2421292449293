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
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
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

/**
 * Esta classe le um arquivo de video.
 * 
 */
public class VideoReader extends JFrame implements ControllerListener, PlugInFilter {

    int defaultVideoWidth = 160;

    /**
     * Created in open(). The realized player in Init is a separate object used only to learn the
     * video's format and duration.
     */
    Processor p;

    Object waitSync = new Object();

    boolean stateTransitionOK = true;

    Codec codec = null;

    VideoFormat videoFormat = null;

    String path;
    Time duration;
    ConfigControl configControl = null;
    String frameName = "VideoReader";
    private boolean visible = true;
    /**
     * Init cannot return a result from the constructor, so every failure sets this flag for
     * containError to report.
     */
    private boolean errorOcorrence = false;

    public int setup(String arg, ImagePlus imp) {
        if (arg.equals("about")) {
            showAbout();
            return DONE;
        } else {
            return NO_IMAGE_REQUIRED;
        }
    }

    public void run(ImageProcessor ip) {
    }

    void showAbout() {
        IJ.showMessage("CameraReader", "Capture Images from Webcam...");
    }

    /**
     * Construtor.
     *
     * @param codec Codec para ler frames
     * @param path caninho em que o video se encontra
     * @param configControl Configuracao de posicao
     * @param visible indica se a janela de saida estara visivel
     */
    public VideoReader(Codec codec, String path, ConfigControl configControl, boolean visible) {
        // Path and config must be set before Init, which reads them.
        this.path = path;
        this.visible = visible;
        setTitle(frameName);
        this.configControl = configControl;
        Init(codec);

    }

    public void Init(Codec codec) {
        setCodec(codec);
        String url;
        // Spaces are escaped because the path is placed into a "file:" URL.
        url = encodeURL(path);
        MediaLocator ml;

        if ((ml = new MediaLocator("file:" + url)) == null) {
            errorOcorrence = true;
            System.out.println("Cannot build media locator from: \n");
            return;
        }

        // Check that a DataSource can be opened from the URL
        try {
            // This data source serves only as an early check and is never kept.
            javax.media.Manager.createDataSource(ml);
        } catch (Exception e) {
            System.out.println(
                    "Cannot create DataSource from: \n" + ml);
            errorOcorrence = true;
            return;
        }

        Player mp = null;

        try {
            mp = javax.media.Manager.createRealizedPlayer(ml);

            mp.getDuration();

        } catch (Exception e) {
            System.out.println(
                    "Failed to create a player from the given DataSource:\n \n" + e.getMessage());
            errorOcorrence = true;
            return;
        }
        mp.addControllerListener(this);

        mp.realize();
        if (!waitForState(mp.Realized)) {
            System.out.println("Failed to realize the JMF player.");
            errorOcorrence = true;
            return;
        }
        // A frame grabbed from the realized player reveals the video's real format. open() then
        // forces that format on the processor's track.
        FrameGrabbingControl fg = (FrameGrabbingControl) mp.getControl(
                "javax.media.control.FrameGrabbingControl");
        if (fg == null) {
            System.out.println("The player does not support FrameGrabbingControl. " + fg);
            errorOcorrence = true;
            return;
        }
        duration = mp.getDuration();

        Buffer frame;
        frame = fg.grabFrame();
        videoFormat = (VideoFormat) frame.getFormat();



        // open() both sets up the processor and shows the window. Playback does not begin until
        // startVideo().
        open(ml, videoFormat);
    }

    public String encodeURL(String url) {
        int x = 0;
        // Replaces one space per pass until indexOf returns -1. Example: "my clip.avi" becomes
        // "my%20clip.avi". A path with no spaces is returned unchanged.
        while (x > -1) {
            x = url.indexOf((int) ' ');
            if (x > -1) {
                url = url.substring(0, x) + "%20" + url.substring(x + 1, url.length());
            }

        }
        return url;
    }

    /**
     * Fixa o codec da imagem
     *
     * @param codec O codec
     */
    public void setCodec(Codec codec) {
        this.codec = codec;

    }

    /**
     * Get data from a video.
     * @param ml MediaLocator
     * @param format Format that the image will be readed.
     * @return <code>boolean</code>
     */
    public boolean open(MediaLocator ml, VideoFormat format) {
        try {
            p = javax.media.Manager.createProcessor(ml);
        } catch (Exception e) {
            System.err.println(
                    "Failed to create a processor from the given url: " + e);
            errorOcorrence = true;
            return false;
        }
        p.addControllerListener(this);

        // Put the Processor into configured state.
        p.configure();
        if (!waitForState(p.Configured)) {
            System.err.println("Failed to configure the processor.");
            errorOcorrence = true;
            return false;
        }

        // So I can use it as a player.
        p.setContentDescriptor(null);


        // Obtain the track controls.
        TrackControl tc[] = p.getTrackControls();

        if (tc == null) {
            System.err.println("Failed to obtain track controls from the processor.");
            errorOcorrence = true;
            return false;
        }

        // Search for the track control for the video track.
        TrackControl videoTrack = null;

        for (int i = 0; i < tc.length; i++) {
            if (tc[i].getFormat() instanceof VideoFormat) {
                videoTrack = tc[i];
                break;
            }
        }

        if (videoTrack == (TrackControl) null) {
            System.err.println("The input media does not contain a video track.");
            errorOcorrence = true;
            return false;
        }
        // The format is forced only when Init managed to obtain one.
        if (format != null) {
            videoTrack.setFormat(format);
        }
        Codec codecs[] = new Codec[1];
        codecs[0] = codec;
        try {
            videoTrack.setCodecChain(codecs);
        } catch (UnsupportedPlugInException e) {
            System.err.println("The processor does not support effects.");
            // Unlike the other failures, a rejected codec sets the error flag but does not stop
            // the setup.
            errorOcorrence = true;
        }
        // Prefetch the processor.
        p.prefetch();
        if (!waitForState(p.Prefetched)) {
            System.err.println("Failed to realize the processor.");
            errorOcorrence = true;
            return false;
        }

        Component component;
        if ((component = p.getVisualComponent()) != null) {
            getContentPane().add("Center", component);
        }

        Component cpc;
        if ((cpc = getControllerComponent()) != null) {
            getContentPane().add("South", cpc);
        }

        // With no stored position, the window opens at the top-left corner.
        Point pt = getPositionFrame();
        if (pt == null) {
            pt = new Point(0, 0);
        }
        setLocation(pt);
        setVisible(visible);

        //adiciona um ouvinte a janela para que sua posicao seja armazenada
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                // Only X and Y are stored, since this window restores its position but not its
                // size.
                Point location = ((Component) e.getSource()).getLocationOnScreen();
                if (configControl != null) {
                    configControl.store(frameName, "X", location.x + "");
                    configControl.store(frameName, "Y", location.y + "");
                    configControl.saveFeatures();
                }
                p.close();
                dispose();
            }
        });

        return true;
    }

    /**
     * Obtem a janela de controle
     *
     * @return Component com a janela de controle
     */
    public Component getControllerComponent() {
        return hasControlPanel() ? p.getControlPanelComponent() : null;
    }

    /**
     * JMF's control panel calls Component.getPeer() when it is shown, which Java 9 and later no
     * longer have (NoSuchMethodError): there the players go without it.
     */
    public static boolean hasControlPanel() {
        try {
            Component.class.getMethod("getPeer");
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public void addNotify() {
        // Size the frame to its components once it becomes displayable.
        super.addNotify();
        pack();
    }

    /**
     * Inicia o video
     */
    public void startVideo() {
        // Every animal of the experiment is tracked from the start of the video.
        p.setMediaTime(new Time(0));
        p.start();
    }

    /**
     * Obtem a posicao da tela em que a imagem sera inicada
     *
     * @return a posicao da tela em que a imagem sera inicada
     */
    public Point getPositionFrame() {
        if (configControl != null && configControl.getValue(frameName, "X") != null
                && configControl.getValue(frameName, "Y") != null) {
            int x = Integer.parseInt(configControl.getValue(frameName, "X"));
            int y = Integer.parseInt(configControl.getValue(frameName, "Y"));
            Point p = new Point(x, y);
            return p;
        }
        return null;
    }

    /**
     * Block until the processor has transitioned to the given state. Return
     * false if the transition failed.
     */
    boolean waitForState(int state) {
        // Blocks until p reaches the state, or until a ResourceUnavailableEvent clears
        // stateTransitionOK. An interrupt ends the wait and returns the current flag.
        synchronized (waitSync) {
            try {
                while (p.getState() != state && stateTransitionOK) {
                    waitSync.wait();
                }
            } catch (Exception e) {
            }
        }
        return stateTransitionOK;
    }

    /**
     * Controller Listener.
     */
    public void controllerUpdate(ControllerEvent evt) {

        if (evt instanceof ConfigureCompleteEvent
                || evt instanceof RealizeCompleteEvent
                || evt instanceof PrefetchCompleteEvent) {
            synchronized (waitSync) {
                // A completion event sets the flag back to true after an earlier failure.
                stateTransitionOK = true;
                waitSync.notifyAll();
            }
        } else if (evt instanceof ResourceUnavailableEvent) {
            synchronized (waitSync) {
                stateTransitionOK = false;
                waitSync.notifyAll();
            }
        } else if (evt instanceof EndOfMediaEvent) {
        }
    }

    /**
     * pare o player da webcam
     */
    public void stopAndClosePlayer() {
        p.stop();
        p.close();
        hide();
    }

    /**
     * Verifica se ocorreu algum erro ao executar o programa
     *
     * @return <code>true</code>if there is bug
     */
    public boolean containError() {
        return errorOcorrence;

    }

    /**
     * main method
     *
     */
    public static void main(String[] args) {
        // The first argument is the video path. A missing argument throws
        // ArrayIndexOutOfBoundsException.
        VideoReader vp = new VideoReader(null, args[0], null, true);
        // Without JMF's control panel there is no play button, so the video starts at once, unless
        // the reader failed to open it.
        if (!hasControlPanel() && !vp.containError()) vp.startVideo();

    }
} // class VideoReader
