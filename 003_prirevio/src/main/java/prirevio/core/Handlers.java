/*
 * Routes the main window's buttons and menu commands to the experiment workflow, to the registry,
 * report, preference and help windows, and switches look and feel from the radio menu items. The
 * three step buttons call StepNewExperiment, StepRoi and StepCalibration, each gated by
 * parameters.isStepNow so the steps run in order. StepRoi, StepCalibration and the public
 * StepTracking first call initCaptureDevice, which lazily builds one AppEffect and either a
 * CameraReader (real-time experiments) or a VideoReader (recorded video). These objects are the
 * shared state, and clearExperiment tears them down and empties the experiment fields in
 * parameters whenever a new experiment is started or one is opened.
 */
package prirevio.core;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.media.CaptureDeviceInfo;
import javax.media.MediaLocator;
import javax.media.format.VideoFormat;
import javax.swing.ImageIcon;

import renriria.core.RenririaEffect;
import renriria.gui.videoCapture.Abrir;
import renriria.gui.videoCapture.Manual;
import renriria.gui.videoCapture.Sobre;
import renriria.util.SearchFile;
import renriria.webcam.CameraReader;
import renriria.webcam.VideoReader;

import prirevio.db.Animal;
import prirevio.gui.Calibration;
import prirevio.gui.Message;
import prirevio.gui.NewExperiment;
import prirevio.gui.OpenExperiment;
import prirevio.gui.PersistenceAnimalSpecies;
import prirevio.gui.PersistenceDrug;
import prirevio.gui.PersistenceExperimentType;
import prirevio.gui.PersistenceResearcher;
import prirevio.gui.Preference;
import prirevio.gui.TipOfTheDay;
import prirevio.gui.Prirevio;
import prirevio.gui.WindowRoi;
import prirevio.util.Report;
import prirevio.util.ReportStatistics;

public class Handlers implements ActionListener, ItemListener{
    /**
     * Main window; its step buttons, cancel button, status panel and menu items are the event
     * sources compared against below.
     */
    private Prirevio            instance            ;
    private NewExperiment       newExperiment       = null;
    private Preference          preferenceFrame     = null;
    /**
     * Created on first use by initCaptureDevice and set back to null by clearExperiment or when
     * the capture device fails, so branches check it for null before use.
     */
    private AppEffect           appEffect           = null;
    private Parameters          parameters          = null;
    /**
     * Only one reader is built per experiment: readerVideo when it is not real time, readerWebcam
     * when it is.
     */
    private VideoReader         readerVideo         = null;
    private CameraReader        readerWebcam        = null;
    
    public Handlers(Prirevio instance, Parameters parameters){
        this.instance       = instance      ;
        this.parameters     = parameters    ;
    }
    public void actionPerformed(ActionEvent e){
        // Button sources are tested before action commands, so the step and cancel buttons never
        // reach the string comparisons below.
        if         (e.getSource() == instance.buttonSteps[0]) {
            // A new experiment first drops whatever experiment, regions and readers were active.
            clearExperiment();
            StepNewExperiment();
        }else if (e.getSource() == instance.buttonSteps[1]) {
            StepRoi();
        } else if (e.getSource() == instance.buttonSteps[2]) {
            StepCalibration();
        } else if (e.getSource() == instance.buttonCancel       ) {
            if (appEffect != null) appEffect.validateAnimal();
        } else if (e.getActionCommand().equals("Abrir"           )) {
            clearExperiment();
            // As Novo does, the group tree of the experiment that was open goes.
            if (parameters.treeExperimentalGroup != null) NewExperiment.updateTreeSteps(parameters);
            new OpenExperiment(parameters);
        } else if (e.getActionCommand().equals("Pesquisador"     )) {
            new PersistenceResearcher(parameters);
        } else if (e.getActionCommand().equals("Tipo do Experimento")) {
            new PersistenceExperimentType(parameters);
        } else if (e.getActionCommand().equals("Droga"           )) {
            new PersistenceDrug(parameters);
        } else if (e.getActionCommand().equals("Animal"          )) {
            new PersistenceAnimalSpecies(parameters);
        } else if (e.getActionCommand().equals("Por Áreas"      )) {
            // Any exception while building the report, not only a missing experiment, ends in the
            // same message.
            try{
                new Report(parameters).geraRelatorio(false);
            }catch(Exception ex) {
                new Message("Nenhum experimento está aberto.");
            }
        } else if (e.getActionCommand().equals("Totais"            )) {
            try {
                new Report(parameters).geraRelatorio(true);
            }catch (Exception ex) {
                new Message("Nenhum experimento está aberto.");
            }
        } else if (e.getActionCommand().equals("Estatísticos"          ))  {
            try{
                    new ReportStatistics(parameters).geraRelatorio();
            }catch(Exception ex) {
                new Message("Nenhum experimento está aberto.");
            }
        }  else if (e.getActionCommand().equals("Parâmetros de Segmentação" ))  {
            if (appEffect != null) {
                // The controller needs both an AppEffect and a captured frame in the static
                // RenririaEffect.ip; if either is missing, the user gets the same message.
                if (RenririaEffect.ip != null) {
                    appEffect.createSegmentationController();
                } else {new Message("Para alterar os parâmetros de segmentação é \n"
                                                + "necessário abrir ou criar um experimento.");
                }
            } else {new Message("Para alterar os parâmetros de segmentação é \n"
                                                + "necessário abrir ou criar um experimento.");
            }
        } else if (e.getActionCommand().equals("Preferências" )){
            String path;
            // Icons are loaded through URLs built from parameters.pathIcons; if building them
            // throws, the exception is swallowed and the icon list and the reference in instance
            // are left unset.
            path = parameters.pathIcons + File.separator + "48x48" + File.separator;
            // An open Preference frame is replaced only when its close() returns true; otherwise
            // the existing frame is kept and nothing else happens.
            if ( preferenceFrame != null ) {
                 if ( preferenceFrame.close() ) {
                     preferenceFrame    = new Preference(instance.parameters)                   ;
                     try {
                         Object[] list = { new ImageIcon( new URL(path      + "track.png"    ),"technique"  ),
                                           new ImageIcon( new URL(path      + "languages.png"),"languages")      };
                         preferenceFrame.setElementList(list); //atualiza Jlist do preference
                         instance.preferenceFrame = preferenceFrame; //salva  a referencia do preference no PrireVio
                     } catch(Exception ex ) { }
                 }
            } else {
               preferenceFrame    = new Preference(instance.parameters)                  ;
               try {
                    Object[] list = { new ImageIcon( new URL(path    + "track.png"    ),"technique"  ),
                                      new ImageIcon( new URL(path    + "languages.png"),"languages")      };
                    preferenceFrame.setElementList(list); //atualiza Jlist do preference
                    instance.preferenceFrame = preferenceFrame; //salva  a referencia do preference no PrireVio
               } catch(Exception ex ) {       }
            }   
        } else if (e.getActionCommand().equals("Ajuda" )) {
            new Manual();
        } else if (e.getActionCommand().equals("Sobre" )) {
            new Sobre();
        } else if (e.getActionCommand().equals("Dica do Dia" )) {
            TipOfTheDay.show(instance,true);
        } else if (e.getActionCommand().equals("Sair" )){
            // Positions are stored before saveParameters so they are part of what gets written;
            // the main frame is keyed by its frameName, every other window by its title.
            Point location = instance.getLocationOnScreen();
            parameters.savePositionFrame(location, instance.frameName); //salva configuração da janela principal
            int count =  ControlWindow.getSize();

            for (int i = 0; i < count; i++ ) {
                Component c = ControlWindow.getWindow(i);
                // Windows not on screen are skipped, since getLocationOnScreen needs a showing
                // component.
                if ( c.isShowing() ) { //se a janela aberta for showing
                    location = c.getLocationOnScreen() ;
                    String key = ControlWindow.getWindow(i).getTitle();
                    parameters.savePositionFrame(location, key);
                }
            }
            parameters.saveParameters();
            System.exit(0);
        }
       // Reapplies the current look and feel after every action, handled or not, including those
       // that have just opened a new window.
       instance.setLookAndFeel(instance.getLookAndFeel());
    }
    public void itemStateChanged(ItemEvent e) {
        // rbMenuItem and laf are indexed together: item i selects the look and feel whose class
        // name is laf[i]; if several were selected, the last one applied wins.
        for ( int i = 0 ; i < instance.rbMenuItem.length; i++ ) {
          if ( instance.rbMenuItem[i].isSelected() )  {
              instance.setLookAndFeel(instance.laf[i].getClassName());
          }
        }
    }

    /**
     * Resets every experiment field of parameters (regions become null, ROI lists new empty
     * vectors), stops any open player and closes the processed-image window, then nulls the
     * references so the next initCaptureDevice builds fresh objects.
     */
    private void clearExperiment() {
        parameters.setExperiment(null);
        parameters.setExperimentalGroup(null);
        parameters.setFeatures(null);
        parameters.setArenaRegion(null);
        parameters.setArenaRoiSave(null);
        parameters.setTargetRegion(null);
        parameters.setTargetRoiSave(null);
        parameters.setRois(new Vector());
        parameters.setVectorRoisSave(new Vector());
        if (readerWebcam != null) readerWebcam.stopAndClosePlayer();
        if (readerVideo  != null) readerVideo.stopAndClosePlayer();
        if (appEffect    != null) ((RenririaEffect)appEffect).closeProcessedImageWindow();
        
        readerWebcam = null;
        readerVideo  = null;
        appEffect    = null;
    }

    
    private void StepNewExperiment() {
        // isStepNow(1) to (3) enforce the experiment order; a step out of sequence only shows
        // messageErrorStep.
        if ( parameters.isStepNow(1) )  
            newExperiment     = new NewExperiment(parameters);
        else {
            messageErrorStep();
        }
    }

     private void StepRoi() {
      if (parameters.isStepNow(2)) {
           // Returns when there is no experiment, the video choice is cancelled or the device
           // fails; those paths show their own message or none.
           if (!initCaptureDevice()) return;
           if ( appEffect != null ) {
              if ( RenririaEffect.ip != null ) {
                    // The ROI window works on a duplicate, so drawing on it does not touch the
                    // shared RenririaEffect.ip frame.
                    ImageProcessor ip = RenririaEffect.ip.duplicate();
                    ImagePlus imp = new ImagePlus("Teste", ip);
                    new WindowRoi(imp, parameters);
              } else {
                // No frame was captured, so the capture setup is torn down as in clearExperiment,
                // without resetting parameters, and a later click starts over.
                if (readerWebcam != null) readerWebcam.stopAndClosePlayer();
                if (readerVideo  != null) readerVideo.stopAndClosePlayer();
                ((RenririaEffect)appEffect).closeProcessedImageWindow();
                readerWebcam = null;
                readerVideo  = null;
                appEffect    = null;
                new Message("Erro ao inicializar o dispositivo de captura.");
              }
           }
      } else {
        messageErrorStep();
      }
    }
     
    private void StepCalibration() {
        if ( parameters.isStepNow(3) ) {
            if (!initCaptureDevice()) return;
            // Unlike StepRoi, a missing frame here leaves the readers and AppEffect in place and
            // shows nothing.
            if ( RenririaEffect.ip != null ) {
                ImageProcessor ip = RenririaEffect.ip.duplicate();
                ImagePlus imp = new ImagePlus("Calibração", ip);
                new Calibration(imp, parameters);
            }
        } else {
            messageErrorStep();
        }
    }

    /**
     * Needs an experiment in parameters and a successful initCaptureDevice; the animal's group
     * becomes the current experimental group before tracking starts.
     */
    public void StepTracking( Animal animal ) {
        if (!initCaptureDevice()) return;
        parameters.setExperimentalGroup( animal.getExperimentalGroup() );
        appEffect.setAnimal(animal);
        appEffect.getAppJFrame().setCalibrating(false);
        // The readers give no control panel where JMF's cannot be shown (Java 9 and later).
        Component control = parameters.getExperiment().isRealTime()
                ? readerWebcam.getControllerComponent() : readerVideo.getControllerComponent();
        // Slot 0 of panelStatus holds the reader's control panel; it is swapped around
        // setParameters only when the reader offers one, otherwise the panel stays as is.
        if (control != null) instance.panelStatus.remove(0);
        appEffect.setParameters(parameters);
        if (control != null) instance.panelStatus.add(control, 0);
        instance.panelStatus.updateUI();
        // Recorded video is started here; the webcam reader was already opened in
        // initCaptureDevice.
        if (!parameters.getExperiment().isRealTime()) {
            readerVideo.startVideo();
        }
        new Message("Quando somente o camundongo estiver \n"
                  + "na arena click no botão OK." );
        instance.buttonCancel.setEnabled(true);
        // Enables cancel, then simulates a click on the tracker button with a null event to begin
        // tracking.
        appEffect.getAppJFrame().jTrackerButtonClicked(null);
    }

    private boolean initCaptureDevice() {
        // The AppEffect is created before the experiment check, so it may exist even when this
        // returns false.
        if (appEffect == null) {
            appEffect = new AppEffect(false, instance.buttonCancel);
            appEffect.setParameters(parameters);
        }
        
        if ( parameters.getExperiment() == null) return false;

        // Returns true at once when the matching reader already exists, so repeated steps reuse
        // the same device or file.
        if (parameters.getExperiment().isRealTime()) {
            if ( readerWebcam == null ) {
                readerWebcam = createCameraReader();
                // On a failed open both the reader and the AppEffect are discarded, so the next
                // attempt rebuilds them.
                if (!setFormat(320)) {
                 new Message("Dispositivo de captura de imagens não está conectado!");
                 readerWebcam = null;
                 appEffect    = null;
                 return false;
                }
                try {
                  // The two-second wait (one second for video) runs before returning true, so
                  // callers read RenririaEffect.ip only after it; an interrupt is printed and
                  // ignored.
                  Thread.sleep(2000);
                  } catch (Exception e) {
                  System.out.println("Erro " + e);
                  }           
            } else {return true;}            
        } else {
            if (readerVideo == null ) {
                String pathFileVideo;
                // Without a stored path the user picks a file and its path is written into the
                // experiment for later calls; a null choice returns false.
                if ( parameters.getExperiment().getVideoPath() == null) {
                  File video = openFile();
                  if ( video == null ) return false;
                  pathFileVideo = video.getPath();
                  parameters.getExperiment().setVideoPath(pathFileVideo);
                } else {
                  pathFileVideo = parameters.getExperiment().getVideoPath();
                }
                // A stored path whose file no longer exists is reported and returns false, leaving
                // the path unchanged.
                if (new File(pathFileVideo).exists()) {
                  readerVideo = new VideoReader(appEffect, pathFileVideo, parameters.configControl,false);
                  try { Thread.sleep(1000);} catch (Exception e) { System.out.println("Erro " + e);}
                } else {
                  new Message("O arquivo de vídeo desse experimento foi movido! \n"
                                 + "Confira o endereço:" + pathFileVideo );
                  return false;
                }
            } else {return true;}
        }
        return true;
    }

    private void messageErrorStep() {
        new Message("Não é possível realizar este passo.\nSiga a ordem do experimento!");
    }

    /**
     * Requires appEffect to exist, since it is set as the reader's codec; the device's supported
     * formats are copied into parameters.
     */
    private CameraReader createCameraReader() {
         CameraReader cam= new CameraReader(false);
         cam.setCodec( appEffect );
         cam.setConfigControl(  parameters.configControl ) ;
         cam.setCaptureDeviceInfo(cam.getFormatsSupporteds());
         parameters.setFormats(cam.getCaptureDeviceInfo().getFormats());
      return cam;
   }

    /**
     * Requires readerWebcam to be non-null; n goes unchanged to getFormat, and the result is
     * whatever open reports for the locator built from that format.
     */
    public boolean setFormat(int n) {
        CaptureDeviceInfo di      =   readerWebcam.getCaptureDeviceInfo() ;
        VideoFormat       format  =   readerWebcam.getFormat(di,n);
        MediaLocator      ml      =   readerWebcam.createMediaLocator(format,di);
        System.out.println(ml+" "+format);
        return readerWebcam.open(ml, format);
    }

    private File openFile() {
       // Shows the Abrir dialog preset with what SearchFile finds for prirevio and data; a null
       // result is treated by initCaptureDevice as no choice.
       SearchFile file      = new SearchFile(true, false)   ;
       Abrir      ab        = new Abrir()                   ;
       ab.setFile(file.find("prirevio","data"));
       return ab.abrirfile();
    }

}
