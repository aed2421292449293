package renriria.webcam;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.media.CaptureDeviceInfo;
import javax.media.CaptureDeviceManager;
import javax.media.Codec;
import javax.media.ConfigureCompleteEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Format;
import javax.media.MediaLocator;
import javax.media.PrefetchCompleteEvent;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.UnsupportedPlugInException;
import javax.media.control.FormatControl;
import javax.media.control.TrackControl;
import javax.media.format.VideoFormat;
import javax.media.protocol.CaptureDevice;
import javax.media.protocol.DataSource;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import renriria.core.ConfigControl;
import renriria.core.RenririaEffect;

/**
 * CameraReader.java
 *
 */
public class CameraReader extends JFrame implements
        ControllerListener, PlugInFilter {

    /**
     * Width used to choose the capture format. When selectFormatGUI is set, Init replaces it with
     * the width the user picks.
     */
    int defaultVideoWidth = 320;
    Processor p;
    Object waitSync = new Object();
    boolean stateTransitionOK = true;
    Codec codec = null;
    VideoFormat captureVideoFormat = null;
    ConfigControl configControl = null;
    String frameName = "CameraReader";
    private boolean visible = true;
    private boolean selectFormatGUI = false;
    private CaptureDeviceInfo cd;
    private MediaLocator ml;

    /**
     * ImageJ plugin entry. "about" only shows the message. Any other argument needs no open image,
     * since capture is started by the constructors.
     */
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
     * Construtor
     *
     * @param visible o objeto vai ficar visível??
     */
    public CameraReader(boolean visible) {
        // Stores visibility only. No device is opened, so p stays null until Init is called.
        this.visible = visible;
    }

    /**
     * Construtor.
     *
     *
     * @param codec filtro para obter as imagens da camera
     * @param width tamajho da imagem em pixels (largula)
     * @param cfg Configuracao da posicao da janela
     * @param visible boolean indica se a janela de visualizacao estará visível
     */
    public CameraReader(Codec codec, int width, ConfigControl cfg,
            boolean visible) {
        // Width, config and visibility must be set before Init, because open() reads them to place
        // and show the window.
        defaultVideoWidth = width;
        setTitle(frameName);
        configControl = cfg;
        this.visible = visible;
        Init(codec);
    }

    /**
     * Construtor.
     *
     * A janela será visível
     *
     * @param codec filtro para obter as imagens da camera
     * @param width tamajho da imagem em pixels (largula)
     * @param cfg Configuracao da posicao da janela
     */
    public CameraReader(Codec codec, int width, ConfigControl cfg) {
        defaultVideoWidth = width;
        setTitle(frameName);
        configControl = cfg;
        Init(codec);
    }

    /**
     * Construtor.
     *
     * Objeto configurado con camera de 320 pixels de largura
     * A janela será visível
     *
     * @param codec filtro para obter as imagens da camera
     * @param cfg Configuracao da posicao da janela
     */
    public CameraReader(Codec codec, ConfigControl cfg) {
        // The width stays at the field default of 320.
        setTitle(frameName);
        configControl = cfg;
        Init(codec);
    }

    /**
     * Construtor.
     * 
     *
     * Use tamanho da imagem por default (320 pixels)
     *
     * @param codec Filtro para ler a imagem
     * @param cfg Configuracao de posicao do frame
     * @param visible boolean indica se a janela de visualizacao estará visível
     */
    public CameraReader(Codec codec, ConfigControl cfg, boolean visible) {
        setTitle(frameName);
        configControl = cfg;
        this.visible = visible;
        Init(codec);
    }

    /**
     * Construtor.
     *
     * Utiza a configurada por default por este construtor;
     *
     * @param codec Filtro para ler a imagem
     * @param cfg Configuracao de posicao do frame
     * @param visible boolean indica se a janela de visualizacao estará visível
     * @param selectFormatGUI (boolean) onfigura este atributo para que seja
     * possível o sistem fornecer uma interface para o usuário escolher o
     * formato da imagem.
     */
    public CameraReader(Codec codec, ConfigControl cfg, boolean visible, boolean selectFormatGUI) {
        setTitle(frameName);
        configControl = cfg;
        this.visible = visible;
        this.selectFormatGUI = selectFormatGUI;
        Init(codec);
    }

    /**
     * Inicia o CameraReader
     *
     * inicia o objeto câmera e mostra a imagem na tela com o posicionamento
     * definido
     *
     * @param codec filtro que obtem a imagem da câmera
     */
    public void Init(Codec codec) {
        // The codec is stored first because open() installs it on the video track. A width picked
        // in the dialog must replace the default before the format lookup.
        setCodec(codec);
        cd = getFormatsSupporteds();

        if (selectFormatGUI) {
            defaultVideoWidth = getResolutionWebcam(cd);

        }

        captureVideoFormat = getFormat(cd, defaultVideoWidth);

        ml = createMediaLocator(captureVideoFormat, cd);

        open(ml, captureVideoFormat);
    }

    /**
     * Modifica as caracteristicas de obtencao de imagens da webcam
     *
     * @param cd o CaptureDeviceInfo, contem tem as configuracoes da CAmera na
     * VA
     */
    public void setCaptureDeviceInfo(CaptureDeviceInfo cd) {
        this.cd = cd;
    }

    /**
     * Obtem o objeto que define o formato de obtencao da imagem
     *
     * @return O CaptureDeviceInfo
     */
    public CaptureDeviceInfo getCaptureDeviceInfo() {
        return cd;
    }

    /**
     * Obtem o formato em que as imagens serao recebidas
     *
     * @param cd O CaptureDeviceInfo. Este objeto contem as configuracoes da
     * camera
     * @param width Largula em pixels das imagens
     * @return VideoFormat. O formato desejado na imagem
     */
    public VideoFormat getFormat(CaptureDeviceInfo cd, int width) {
        return DeviceInfo.findFormat(cd, width);
    }

    /**
     * Obtem os formatos suportados pela camera.
     *
     * @return Objeto CaptureDeviceInfo com os formatos suportados pela camera.
     */
    public CaptureDeviceInfo getFormatsSupporteds() {
        Object captureDevice = null;
        // Find a capture device that supports video.
        Vector deviceList = CaptureDeviceManager.getDeviceList(new VideoFormat("RGB"));
        if (deviceList.size() == 0) {
            deviceList = CaptureDeviceManager.getDeviceList(new VideoFormat("YUV"));
        }
        if (deviceList.size() == 0) {
            System.out.println("Problemas com a webcam !!!");
            System.out.println("Verifique se o pacote JMF está corretamente instalado");
            System.out.println("e configurado");
            // With no video device at all, the whole JVM exits.
            System.exit(-1);

        }
        captureDevice = deviceList.remove(0);
        CaptureDeviceInfo cd = (CaptureDeviceInfo) captureDevice;
        if (cd == null) {
            System.err.println("Cannot build media locator for camera");
            System.exit(-1);
        }
        return cd;
    }

    /**
     * Cria objeto que define a VA da CAmera
     *
     * @param format VideoFormat. O formato que a imagem será tratada
     * @param cd CaptureDeviceInfo. Este objeto contem as configuracoes da
     * camera
     *
     * @return MediaLocator. Objeto configurado para obter as imagens
     */
    public MediaLocator createMediaLocator(VideoFormat format,
            CaptureDeviceInfo cd) {

        MediaLocator ml = null;
        ml = cd.getLocator();
        // Create a media locator from the Capture Device defined
        // by the CaptureDeviceInfo
        if (ml == null) {
            System.err.println("Cannot build media locator from: ");
            // A device without a locator ends the JVM with status 0.
            System.exit(0);
        }
        return ml;
    }

    /**
     * Fixa o codec da imagem
     *
     * @param codec O codec
     */
    public void setCodec(Codec codec) {
        this.codec = codec;
        if (codec instanceof RenririaEffect) ((RenririaEffect) codec).setCameraReader(this);
    }

    /**
     * Obtem o fluxo de imagens da camera.
     *
     *
     * @param ml MediaLocator. Definicoes da camera
     * @param format Definicao formato da imagem
     * @return <code>true</code>if success.
     */
    public boolean open(MediaLocator ml, VideoFormat format) {
        Object captureDevice = null;
        DataSource ds;
        try {
            ds = javax.media.Manager.createDataSource(ml);
        } catch (Exception e) {
            System.out.println("Unable to get DataSource");
            return false;
        }

        // The data source from a capture locator is assumed to be a CaptureDevice. The cast throws
        // ClassCastException otherwise.
        FormatControl[] fc = ((CaptureDevice) ds).getFormatControls();
        if (fc == null || fc.length == 0) {
            System.out.println("No avaible format");
            return false;
        }

        Format f = null;
        // The first non-null control that accepts the format wins. setFormat returns null when a
        // control rejects it.
        for (int i = 0; i < fc.length; i++) {
            if (fc[i] == null) {
                continue;
            }
            f = fc[i].setFormat(format);
            if (f != null) {
                break;
            }

        }

        // Only a message is printed here. Capture goes on in whatever format the device keeps.
        if (f == null) {
            System.out.println("Choosen format not available");

        }

        try {
            // A failed connect is only logged, and processor creation is still attempted.
            ds.connect();
        } catch (Exception e) {
            System.out.println("Unable to connect the DataSource");
        }

        try {

            p = javax.media.Manager.createProcessor(ds);
        } catch (Exception e) {
            System.err.println(
                    "Failed to create a processor from the given url: " + e);
            return false;
        }
        // The listener has to be registered before configure(), so the completion event can wake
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

        // Obtain the track controls.
        TrackControl tc[] = p.getTrackControls();

        if (tc == null) {
            System.err.println("Failed to obtain track controls from the processor.");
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
            return false;
        }
        // The chain holds exactly one codec. If the track rejects it, the error is printed and the
        // stream runs without it.
        Codec codecs[] = new Codec[1];
        codecs[0] = codec;
        try {
            videoTrack.setCodecChain(codecs);
        } catch (UnsupportedPlugInException e) {
            System.err.println("The processor does not support effects.");
        }
        // Prefetch the processor.
        p.prefetch();
        if (!waitForState(p.Prefetched)) {
            System.err.println("Failed to realize the processor.");
            return false;
        }

        Component component;
        // Display parts are added only when the processor provides them. addNotify packs the frame
        // around them once it becomes displayable.
        if ((component = p.getVisualComponent()) != null) {
            getContentPane().add("Center", component);
        }

        Component cpc;
        if ((cpc = getControllerComponent()) != null) {
            getContentPane().add("South", cpc);
        }
        // Start the processor.
        p.start();

        // Bounds are applied before showing the window, so a stored position takes effect on first
        // display.
        setWindow();
        setVisible(visible);

        //adiciona um ouvinte a janela para que sua posicao seja armazenada
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                onClosingWindow();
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
        return VideoReader.hasControlPanel() ? p.getControlPanelComponent() : null;
    }

    public void addNotify() {
        // Size the frame to its components once it becomes displayable.
        super.addNotify();
        pack();
    }

    /**
     * configura a posicao da janela na tela
     */
    public void setWindow() {
        // Only X is checked for presence. When X is stored, Y, W and H must also be stored as
        // integer strings, or parseInt throws NumberFormatException.
        if (configControl != null && configControl.getValue(frameName, "X") != null) {
            Rectangle r = new Rectangle(
                    Integer.parseInt(configControl.getValue(frameName, "X")),
                    Integer.parseInt(configControl.getValue(frameName, "Y")),
                    Integer.parseInt(configControl.getValue(frameName, "W")),
                    Integer.parseInt(configControl.getValue(frameName, "H")));

            setBounds(r);
        } else {
            setLocation(0, 0);
        }
    }

    /**
     * Obtem a posicao em que a janela se encontra na tela
     *
     * @return o objeto Point com a posicao (0,0) no canto superior esquerdo
     */
    public Point getPositionFrame() {
        // Returns null when there is no config or no stored X and Y. Callers must supply their own
        // default.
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
        // Blocks until the processor reaches the state, or until a ResourceUnavailableEvent clears
        // stateTransitionOK. An interrupt ends the wait silently and returns the current flag.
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
                // A later completion event sets the flag back to true, so one failure does not
                // fail every later wait.
                stateTransitionOK = true;
                waitSync.notifyAll();
            }
        } else if (evt instanceof ResourceUnavailableEvent) {
            synchronized (waitSync) {
                stateTransitionOK = false;
                waitSync.notifyAll();
            }
        } else if (evt instanceof EndOfMediaEvent) {
            // The end of the media closes the processor and ends the JVM.
            p.close();
            System.exit(0);
        }
    }

    /**
     * acionado quando a janela é fechada
     */
    public void onClosingWindow() {
        // A hidden window stores nothing and leaves the processor open.
        if (!this.isVisible()) {
            return;
        }
        // The location is read before setLocationRelativeTo(null) centres the window, so X and Y
        // record where the user left it. Width and height are unaffected by centring.
        Point location = getLocationOnScreen();
        setLocationRelativeTo(null);

        Rectangle r = getBounds();
        if (configControl != null) {
            // Values are stored as decimal strings so that setWindow can parse them back.
            configControl.store(frameName, "X", location.x + "");
            configControl.store(frameName, "Y", location.y + "");
            configControl.store(frameName, "W", r.width + "");
            configControl.store(frameName, "H", r.height + "");
            configControl.saveFeatures();
        }
        p.close();
        dispose();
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
     * main method
     *
     */
    public static void main(String[] args) {
        // The optional first argument is the capture width, e.g. "640". It runs with no codec and
        // no saved window position.
        int width = 320;
        if (args.length > 0) {
            width = Integer.parseInt(args[0]);

        }
        CameraReader cp = new CameraReader(null, width, null);

    }

    public ConfigControl getConfigControl() {
        return configControl;
    }

    /**
     * Configura a resolucao das imagens obtidas
     *
     * @param cd O objeto CaptureDeviceInfo que contem as configuracoes da
     * camera
     *
     * @return A resolucao selecionada pelo usuario
     */
    public int getResolutionWebcam(CaptureDeviceInfo cd) {
        Format[] formats = cd.getFormats();
        String[] choices = new String[formats.length];

        for (int i = 0; i < formats.length; i++) {
            // Every format of the device is assumed to be a VideoFormat. Each choice reads like
            // "640     X       480".
            VideoFormat vformat = (VideoFormat) formats[i];
            Dimension dim = vformat.getSize();
            choices[i] = (int) dim.getWidth() + "     X       " + (int) dim.getHeight();
        }

        String res = (String) JOptionPane.showInputDialog(null, "Width:        Height:",
                "Escolha a resolução da webcam", JOptionPane.INFORMATION_MESSAGE, null,
                choices, choices[0]);
        if (res == null) {
            return defaultVideoWidth;
        }
        // StringTokenizer splits on whitespace, so the first token is the width, e.g. "640".
        StringTokenizer st = new StringTokenizer(res);
        String token = st.nextToken();
        return Integer.parseInt(token);

    }

    /**
     * Obtem a resolucao que esta sendo utilizada
     *
     * @return A resolucao em pixels
     */
    public int getSizeResolution() {
        return defaultVideoWidth;
    }

    /**
     * Os formatos suportados pela camera
     *
     * @return Format[] (formatos suportados pela camera)
     *
     */
    public Format[] getFormats() {
        return cd.getFormats();
    }

    /**
     * Configurar a posicao da janela
     *
     * @param configControl
     */
    public void setConfigControl(ConfigControl configControl) {
        // Stored bounds are applied at once to the already built window.
        this.configControl = configControl;
        setWindow();
    }
} // class CameraReader
