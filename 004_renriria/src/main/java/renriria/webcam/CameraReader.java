/*
 * Captures live video from the first capture device listed for YUV, or else RGB, and shows it in a
 * Swing window through a Java Media Framework Processor, optionally passing frames through a given
 * Codec. Each constructor sets fields and calls Init, which picks the device and format and then
 * calls open; open drives the processor through configure, prefetch and start, waiting in
 * waitForState until controllerUpdate signals on waitSync. Window bounds are loaded from and saved
 * to a ConfigControl under the frame name with keys X, Y, W and H.
 */
package renriria.webcam;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.media.CaptureDeviceInfo;
import javax.media.CaptureDeviceManager;
import javax.media.Codec;
import javax.media.ConfigureCompleteEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.PrefetchCompleteEvent;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.UnsupportedPlugInException;
import javax.media.control.TrackControl;
import javax.media.format.VideoFormat;
import javax.swing.JFrame;

import renriria.core.ConfigControl;

public class CameraReader extends JFrame implements ControllerListener, PlugInFilter{
	
	/**
	 * Width handed to DeviceInfo.findFormat to choose the capture format; the two constructors
	 * without frameSize keep 320.
	 */
	int	 defaultVideoWidth = 320;
	
	Processor	mediaProcessor;
	Object		waitSync				= new Object();
    /**
     * Cleared by a ResourceUnavailableEvent, which makes waitForState fail; set true again by each
     * completed transition.
     */
    boolean		stateTransitionOK		= true;
    Codec		codec					= null;
    VideoFormat captureVideoFormat		= null;
    ConfigControl configControl			= null;
    String frameName					= "CameraReader";
    
    private boolean 					visible = true;
    
    public int setup(String arg, ImagePlus imp) {
        if (arg.equals("about")) {
            showAbout();
            return DONE;
        }
        return 512;
    }
    public void run(ImageProcessor ip) {}

	
    void showAbout() {
        IJ.showMessage("CameraReader","Capture Images from Webcam...");
    }
    
    /**
     * Fields are set before Init because Init reads defaultVideoWidth and open reads visible and
     * configControl.
     */
    public CameraReader(Codec codec, int frameSize, ConfigControl configControl,boolean visible){
	    this.defaultVideoWidth = frameSize;
	    this.setTitle(frameName);
	    this.configControl = configControl;
	    this.visible = visible;
	    	
	    Init(codec);
	}
    
	public CameraReader(Codec codec, int frameSize, ConfigControl configControl){
	    this.defaultVideoWidth = frameSize;
	    this.setTitle(frameName);
	    this.configControl = configControl;
	    
	    Init(codec);
	}
	
	public CameraReader(Codec codec, ConfigControl configControl){
	    this.setTitle(frameName);
	    this.configControl = configControl;
	    
	    Init(codec);
	}
	
	public CameraReader(Codec codec, ConfigControl configControl, boolean visible){
	    this.setTitle(frameName);
	    this.configControl = configControl;
	    this.visible = visible;
	    	
	    Init(codec);
	}
	
	public void Init(Codec codec){
		setCodec(codec);
		// YUV devices are preferred and RGB is tried only when none is listed; the first device in
		// the list is used.
		Vector deviceList = CaptureDeviceManager.getDeviceList(new VideoFormat(VideoFormat.YUV));
		
		if (deviceList.size() == 0) {
			deviceList = CaptureDeviceManager.getDeviceList(new VideoFormat(VideoFormat.RGB));
		}
		
		if (deviceList.size() == 0) {
			System.out.println("Problemas com a webcam !!!");
			System.out.println("Verifique se o pacote JMF est\ufffd corretamente instalado");
		    System.out.println("e configurado");
			// No device ends the whole JVM with status -1 instead of throwing, so callers cannot
			// recover.
			System.exit(-1);
		}

		// Constro\ufffd\ufffdo do dispositivo de captura de imagens
		CaptureDeviceInfo deviceInfo = (CaptureDeviceInfo) deviceList.remove(0);
		if (deviceInfo == null){
			System.err.println("Cannot build media locator for camera");
			System.exit(-1);
		}

		// If this lookup yields null, open leaves the track's current format in place.
		captureVideoFormat = DeviceInfo.findFormat(deviceInfo, this.defaultVideoWidth);
		
		MediaLocator mediaLocator = deviceInfo.getLocator();
		if (mediaLocator == null) {
			System.err.println("Cannot build media locator from: ");
			System.exit(0);
		}
		open(mediaLocator,captureVideoFormat);
	}
	

	public void setCodec(Codec codec){
		this.codec = codec;
	}

	public boolean open(MediaLocator source, VideoFormat format) {
		try {
			mediaProcessor = Manager.createProcessor(source);
		} catch (Exception e) {
			System.err.println("Failed to create a processor from the given url: "+ e);
		    return false;
		}

		// Permite que um Listener seja ativado quando o processador muda de estado.
		mediaProcessor.addControllerListener(this);

	    // Coloca o processador no estado Configure.
		mediaProcessor.configure();
		// configure is asynchronous, so this blocks until controllerUpdate reports Configured or a
		// resource failure; track controls are read only after it.
		if (!waitForState(Processor.Configured)) {
			System.err.println("Failed to configure the processor.");
		    return false;
		}


		// Mapeia o formato de saida do video
		mediaProcessor.setContentDescriptor(null);


		// Obt\ufffdm a refer\ufffdncia para obter o controle para o stream de video.
		TrackControl tracks[] = mediaProcessor.getTrackControls();
		if (tracks == null) {
			System.err.println("Failed to obtain track controls from the processor.");
		    return false;
		}

		// Procura por um stream de video para efeito.
		TrackControl videoTrack = null;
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

		// Atualiza o formato de aquisi\ufffdo do video
		if (format != null) videoTrack.setFormat(format);
		try{
			// The chain holds exactly the constructor's codec, even when it is null as from main;
			// an UnsupportedPlugInException is only logged and setup continues.
			videoTrack.setCodecChain(new Codec[]{codec});
		}catch(UnsupportedPlugInException e){
			System.err.println("The processor does not support effects.");
		}
		
		// Prefetching also realizes the processor; each realize or prefetch completion wakes the
		// waiter, which rechecks the state.
		mediaProcessor.prefetch();
		if (!waitForState(Processor.Prefetched)) {
			System.err.println("Failed to realize the processor.");
		    return false;
		} 
		
		// Cria a tela de exibi\ufffdo do video e o painel de controles
		Component controlPanelComponent;
		Component visualComponent;

		if ((visualComponent = mediaProcessor.getVisualComponent()) != null)
			this.getContentPane().add("Center", visualComponent );

		if ((controlPanelComponent = mediaProcessor.getControlPanelComponent()) != null)
			this.getContentPane().add("South", controlPanelComponent);

		// inicia a exibi\ufffdo dos frames
		mediaProcessor.start();
		
		//windows bounds
		setWindow();
		
		// Bounds are applied before showing so a saved position is used; with visible false the
		// frame stays hidden.
		setVisible( visible );
		
		//Quando fecha a janela,
		addWindowListener(new WindowAdapter() {
	        public void windowClosing(WindowEvent e) {
	        	onClosingWindow();
	        }
	    });
			
		return true;
	}
	
	public Component getControllerComponent(){
		return mediaProcessor.getControlPanelComponent();
	}
	
	/**
	 * pack runs when the frame gets its native peer, sizing it to its components' preferred sizes.
	 */
	public void addNotify(){
		super.addNotify();
		pack();
	}

	public void setWindow(){
		// Y, W and H are read only when X exists and must then be present integers, or parseInt
		// throws; without a saved X the frame goes to the screen origin.
		if(configControl != null && configControl.getValue(frameName, "X") != null)
			this.setBounds( new Rectangle(
				(int)	Integer.	parseInt(configControl.getValue(frameName, "X")),
		 		(int)	Integer.	parseInt(configControl.getValue(frameName, "Y")), 
		 		(int)	Integer.	parseInt(configControl.getValue(frameName, "W")),
		 		(int)	Integer.	parseInt(configControl.getValue(frameName, "H")) ) );
		else
			this.setLocation( 0 , 0 );
	}
	
	public Point getPositionFrame(){
		 if(configControl != null && configControl.getValue(frameName, "X") != null && configControl.getValue(frameName, "Y") != null)
			 return new Point( (int) Integer.parseInt(configControl.getValue(frameName, "X")),
					 		   (int) Integer.parseInt(configControl.getValue(frameName, "Y")) );
		else
			return null;
	}
	
	/**
     * Bloco at\ufffd que o processador alcance o estado especificado.
     */
    boolean waitForState(int state) {
        synchronized (waitSync) {
            try {
                // The loop rechecks the state after every wakeup because notifications come for
                // any transition; an interrupt is swallowed and the current flag is returned.
                while (mediaProcessor.getState() != state && stateTransitionOK)
                    waitSync.wait();
            } catch (Exception e) {}
        }
        return stateTransitionOK;
    }

    /**
     * Controller Listener.
     */
    public void controllerUpdate(ControllerEvent evt) {
    	if (evt instanceof ConfigureCompleteEvent	||
        	evt instanceof RealizeCompleteEvent		||
        	evt instanceof PrefetchCompleteEvent 				) {
    		synchronized (waitSync) {
    			stateTransitionOK = true;
    			waitSync.notifyAll();
    		}
    	}else if( evt instanceof ResourceUnavailableEvent ){
    		synchronized (waitSync) {
    			stateTransitionOK = false;
    			waitSync.notifyAll();
    		}
    	}else if(evt instanceof EndOfMediaEvent){
    		// End of media closes the processor and exits the JVM with status 0.
    		mediaProcessor.close();
    		System.exit(0);
    	}
    }
    
    public void onClosingWindow(){
    	// N\ufffdo executa nada se n\ufffdo foi apresentado
    	if(!this.isVisible())
    		return ;
    	
    	// The location is read before setLocationRelativeTo(null) centres the frame, so X and Y
    	// keep the user's position while W and H come from the centred bounds, which keep the same
    	// size.
    	Point		tlcWindow	= this.getLocationOnScreen();
    	
    	this.setLocationRelativeTo(null);
    	
    	Rectangle	dtlcWindow	= this.getBounds();
    	
    	if(this.configControl != null){
    		this.configControl.store(frameName, "X", 	(tlcWindow.x)	+"");
    		this.configControl.store(frameName, "Y", 	(tlcWindow.y)	+"");
    		this.configControl.store(frameName, "W", 	(dtlcWindow.width)	+"");
    		this.configControl.store(frameName, "H", 	(dtlcWindow.height)	+"");
    		this.configControl.saveFeatures();
    	}
    	
    	// The processor is closed and the frame disposed whether or not a config exists.
    	this.mediaProcessor.close();
    	this.dispose();
    }

    /**
     * Main program
     */
    public static void main(String[] args) {
    	int frameSize = 320;
    	
    	if(args.length > 0 )
    		frameSize = Integer.parseInt(args[0]);

    	// Runs with no codec and no config, so no bounds are loaded or saved; an optional first
    	// argument sets the width, for example 640.
    	new CameraReader(null, frameSize, null);
    }

	public ConfigControl getConfigControl() {
		return configControl;
	}

	public void setConfigControl(ConfigControl configControl) {
		this.configControl = configControl;
		setWindow();
	}
}
