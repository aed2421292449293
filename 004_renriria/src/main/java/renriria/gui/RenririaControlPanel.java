/*
 * Builds the main control strip: a calibration toggle, plus training, segmentation, classification
 * and parameter-extraction toggles and a clear-parameters button depending on constructor flags.
 * Each toggle listener flips the button's state and then calls a handler that reads the new state;
 * the window handlers create their controller frame on first use and show or hide it. Toggle
 * states are saved in ConfigControl under "RenririaControlPanel" and replayed at construction, so
 * windows reopen as they were left. When the enclosing window closes, onClosingWindow lets each
 * child frame, the camera reader and the effect save their settings, stores the toggle states and
 * then calls saveFeatures.
 */
package renriria.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import renriria.core.ConfigControl;
import renriria.core.RenririaApp;
import renriria.gui.ClassificationControl.ClassificationController;
import renriria.gui.SegmentationControl.SegmentationController;
import renriria.gui.graphic.JTwoStateButton;
import renriria.machineLearning.Updater;

/**
 *This panel contains the buttons that initiate the training/learning and the ones
 *to turn visible the segmentation and parameter extraction control frames.
 */
public class RenririaControlPanel extends JPanel  {
  RenririaApp renririaApp;

  /**
   * Taken once from the app at construction and may be null, so every use checks it first.
   */
  Updater updater;


  //Building a container for the various effect control panels
      SegmentationController segmentationController=null;
      /**
       * Created lazily by the click handlers; a null value means the window was never built, and
       * onClosingWindow then skips it.
       */
      ClassificationController classificationController=null;
      ParameterExtractionControlFrame parameterExtractionControlFrame=null;


  /**
   * Each of these button fields stays null when its constructor flag is false, which is why
   * onClosingWindow checks them before storing their state.
   */
  JTwoStateButton jTrainingButton;

  JTwoStateButton jSegmentationButton;
  JTwoStateButton jParameterExtractionButton;
  JTwoStateButton jClassificationButton;
  JButton jClearParametersButton;


  Image            image;
  Dimension        dimension = new Dimension(650,100);
  ConfigControl    configControl=null;
  String           frameName="RenririaControlPanel";
  /**
   * Resolved through the system class loader relative to the classpath to locate background.jpg.
   */
  String           dataDir = "renriria/data";
  String           dataDirName=null;
  /**
   * The window that already has the closing listener, so a repeated addNotify into the same window
   * does not register a second listener.
   */
  Window           closingWindow=null;

  /**
   * this class builds a panel to control the interface between the user and
   * Renriria core
   * @param renririaApp renririaApp
   * @param all_ boolean - true if the training button should be added
   */

  public RenririaControlPanel(RenririaApp renririaApp,boolean all_, boolean segmentation, boolean parameterExtraction, boolean classification)
 {
   // Same as the full constructor without the clear-parameters button.
   this(renririaApp,all_,segmentation,parameterExtraction,classification, false);
 }
 public RenririaControlPanel(RenririaApp renririaApp,boolean all_, boolean segmentation, boolean parameterExtraction, boolean classification, boolean config)
 {
   this.renririaApp=renririaApp;
   updater=renririaApp.getUpdater();
   setPreferredSize(dimension);

  // Shared ConfigControl of the effect; the controllers created here and the camera reader all
  // write into this one object.
  configControl=renririaApp.getEffect().getConfigControl();
  if(renririaApp.getEffect().getCameraReader()!=null)
   renririaApp.getEffect().getCameraReader().setConfigControl(configControl);

  // Without the data directory on the classpath the lookup gives null, and the panel is built
  // without its background image.
  try
  {
   // The resource URL turned to a string, for example "file:/app/renriria/data", gets
   // "/background.jpg" appended and is parsed back into a URL; getImage loads the picture
   // asynchronously.
   dataDirName=ClassLoader.getSystemResource(dataDir).toString();
    String fileNameBack=dataDirName+"/background.jpg";
    URL netFileNameBack=new URL(fileNameBack);
    image = java.awt.Toolkit.getDefaultToolkit().getImage(netFileNameBack);
  }
  catch(Exception e)
  {
    System.out.println("Problemas carregando image de fundo da janela Renriria View");
  }

  setBorder(BorderFactory.createBevelBorder(1));
  add(Box.createHorizontalStrut(50));
  createButtons(all_,segmentation,parameterExtraction,classification,config);
}
 public RenririaControlPanel(RenririaApp renririaApp,boolean all_)
 {
   this(renririaApp,all_,false,false,false,false);
 }
  void createButtons(boolean all_,boolean segmentation,boolean parameterExtraction, boolean classification,boolean config)
  {

    //jCalibrateButton
    final JTwoStateButton jCalibrateButton=new JTwoStateButton();
    jCalibrateButton.setOnText("Exit Calibration Phase");
    jCalibrateButton.setOffText("Enter Calibration Phase");
    // Starts from the app's calibration flag, so button and flag stay in step as both flip on
    // every click.
    jCalibrateButton.setState(renririaApp.getCalibrating());
    jCalibrateButton.setToolTipText("<html>Some segmentation algorithms require a calibration step to be performed <br>before the training or testing phase. For instance, some skin based <br>segmentators must get a sample of a skin region. Use this button to enter <br>or exit the calibration step</html>");
    jCalibrateButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The state is flipped before the handler runs, so handlers see the state the user just
        // chose.
        jCalibrateButton.changeState();
        jCalibrateButtonClicked(e);
      }
    });
    jCalibrateButton.setOpaque(true);
    add(jCalibrateButton);


    if(all_)
    {
      jTrainingButton=new JTwoStateButton();
      jTrainingButton.setOnText("Exit Training Phase");
      jTrainingButton.setOffText("Enter Training Phase");
      // The panel starts in training mode, but no handler runs here, so the training set is not
      // cleared at construction.
      jTrainingButton.setState(true);
      jTrainingButton.setToolTipText("<html>The control of this software is based on visual signs performed in front<br>of a webcam. Use this button to enter or exit the training step, where hand,<br>face or any visual clues will be associated to some interface element (like <br>clicking a button) </html>");

      jTrainingButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jTrainingButton.changeState();
          jTrainingButtonClicked(e);
        }
      });

      add(jTrainingButton);
    }





    if(segmentation)
    {
      jSegmentationButton=new JTwoStateButton();
      jSegmentationButton.setOnText("Hide Segmentation Window");
      jSegmentationButton.setOffText("Show Segmentation Window");
      jSegmentationButton.setState(false);
      jSegmentationButton.setToolTipText("<html>The Segmentation Control Window shows information and <br>admits modification on the segmentation algorithms in use </html>");

      jSegmentationButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jSegmentationButton.changeState();
          jSegmentationButtonClicked(e);
        }
      });

      add(jSegmentationButton);

    // A saved "true" or "false" sets the toggle and the handler is called with a null event, which
    // the handlers ignore; it builds the window and shows or hides it.
    if(configControl != null && configControl.getValue(frameName,"segmentationWindow")!=null )
      {
        jSegmentationButton.setState(configControl.getValue(frameName,"segmentationWindow").equals("true"));
        jSegmentationButtonClicked(null);
      }
    }
    if(classification)
    {
      jClassificationButton=new JTwoStateButton();
      jClassificationButton.setOnText("Hide Classification Window");
      jClassificationButton.setOffText("Show Classification Window");
      jClassificationButton.setState(false);
      jClassificationButton.setToolTipText("<html>The Classification Control Window shows information and <br>admits modification on the Classification algorithms in use </html>");

      jClassificationButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jClassificationButton.changeState();
          jClassificationButtonClicked(e);
        }
      });

      add(jClassificationButton);
      // Same restore step as for the segmentation window, using the "classificationWindow" key.
      if(configControl != null && configControl.getValue(frameName,"classificationWindow")!=null)
      {
        jClassificationButton.setState(configControl.getValue(frameName,"classificationWindow").equals("true"));
        jClassificationButtonClicked(null);
      }

    }


    if(parameterExtraction)
    {
      jParameterExtractionButton=new JTwoStateButton();
      jParameterExtractionButton.setOnText("Hide Extraction Window");
      jParameterExtractionButton.setOffText("Show Extraction Window");
      jParameterExtractionButton.setState(false);
      jParameterExtractionButton.setToolTipText("<html>The ParameterExtraction Control Window shows information and <br>admits modification on the ParameterExtraction algorithms in use </html>");

      jParameterExtractionButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jParameterExtractionButton.changeState();
          jParameterExtractionButtonClicked(e);
        }
      });

      add(jParameterExtractionButton);


      // Same restore step, using the "parameterWindow" key.
      if(configControl != null && configControl.getValue(frameName,"parameterWindow")!=null)
      {
        jParameterExtractionButton.setState(configControl.getValue(frameName,"parameterWindow").equals("true"));
        jParameterExtractionButtonClicked(null);
      }




    }

        if(config)
            {

                 //Clear parameter Button
                  jClearParametersButton=new JButton();
                  jClearParametersButton.setText("Clear Parameters ");
                  jClearParametersButton.setToolTipText("Clear Previous Samples and Parameters");



                  jClearParametersButton.addActionListener(new ActionListener()
                  {
                    public void actionPerformed(ActionEvent e)
                    {
                      jClearParametersButtonClicked(e);
                    }
                  });

                  jClearParametersButton.setOpaque(true);
                  add(jClearParametersButton);

            }

    setAlignmentX(0);
  }


 /**
  * Clears samples and resets the learner without touching the training toggle's state.
  */
 protected void jClearParametersButtonClicked(ActionEvent e) {
   if (updater != null)
     updater.clearTrainingSet();
   renririaApp.getEffect().resetLearner();
 }

 /**
  * Both branches construct the frame when it is missing, so a saved "false" still builds the
  * window at startup, hidden, and it will save its settings on close.
  */
 protected void jSegmentationButtonClicked(ActionEvent e) {
    if (jSegmentationButton.getState()==true)
    {

        if (segmentationController==null)
        {
          segmentationController=new  renriria.gui.SegmentationControl.SegmentationController(renririaApp.getEffect(), configControl);

        }
       segmentationController.setVisible(true);

    }
    else
    {
       if (segmentationController==null)
          segmentationController=new  renriria.gui.SegmentationControl.SegmentationController(renririaApp.getEffect(), configControl);
       segmentationController.setVisible(false);
    }

 }

 /**
  * The controller built here is the one whose classifier is passed to the effect when training
  * ends.
  */
 protected void jClassificationButtonClicked(ActionEvent e) {
    if (jClassificationButton.getState()==true)
    {

        if (classificationController==null)
        {
          classificationController=new  renriria.gui.ClassificationControl.ClassificationController(configControl);

        }
       classificationController.setVisibleView(true);

    }
    else
    {
       if (classificationController==null)
          classificationController=new  renriria.gui.ClassificationControl.ClassificationController(configControl);
       classificationController.setVisibleView(false);
    }



 }

 /**
  * Same lazy create-then-show-or-hide pattern as the segmentation handler.
  */
 protected void jParameterExtractionButtonClicked(ActionEvent e) {
    if (jParameterExtractionButton.getState()==true)
    {

        if (parameterExtractionControlFrame==null)
        {
          parameterExtractionControlFrame=new  ParameterExtractionControlFrame(renririaApp.getEffect(),configControl);

        }
       parameterExtractionControlFrame.setVisible(true);

    }
    else
    {
       if (parameterExtractionControlFrame==null)
          parameterExtractionControlFrame=new  ParameterExtractionControlFrame(renririaApp.getEffect(),configControl);
       parameterExtractionControlFrame.setVisible(false);
    }


 }
  private void jCalibrateButtonClicked(ActionEvent e)
  {

    // Flips the app flag directly rather than reading the button, relying on both having started
    // from the same value.
    renririaApp.setCalibrating(!renririaApp.getCalibrating());


  }
  private void jTrainingButtonClicked(ActionEvent e)
  {
     // A true state after the click means the user is entering training, so previous samples and
     // the learner are discarded.
     if (jTrainingButton.getState()==true)
        {
          if (updater!=null)
            updater.clearTrainingSet();
          renririaApp.getEffect().resetLearner();
        }
        else
        {
          // On leaving training, nothing happens while the updater reports it is updating;
          // otherwise a stop is requested and, if the classification window was ever created, its
          // current classifier (possibly null) is handed to the effect.
          if (updater!=null && !updater.isUpdating())
          {

              updater.setStopRequested(true);
              if (classificationController!=null)
                renririaApp.getEffect().setClassifier(classificationController.getClassifier());

          }
        }
  }


  /**
   * Once the panel is inside a window, closing that window saves the settings (onClosingWindow).
   */
  public void addNotify()
  {
    // super.addNotify must run first; only then does the panel belong to a hierarchy whose window
    // ancestor can be found.
    super.addNotify();
    Window window = SwingUtilities.getWindowAncestor(this);
    // The ancestor is null when the panel sits in a container that is not inside a window.
    if (window != null && window != closingWindow)
    {
      closingWindow = window;
      window.addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          onClosingWindow();
        }
      });
    }
  }

  public void paintComponent(Graphics g)
  {
      super.paintComponent(g);
      // The image is null when the background lookup failed; otherwise it is stretched to the
      // panel size, and passing this as observer repaints once loading completes.
      if(image!=null)
          g.drawImage(image, 0, 0,getWidth(),getHeight(), this);
    
  }

  /**
   * The order matters: every child frame and the camera reader write into configControl first, and
   * saveFeatures at the end then persists all of it.
   */
  public void onClosingWindow()
  {
    if (segmentationController!=null)
        segmentationController.onClosingWindow();
    if (parameterExtractionControlFrame!=null)
        parameterExtractionControlFrame.onClosingWindow();
    if (classificationController!=null)
        classificationController.onClosingWindow();

    if(renririaApp.getEffect() != null && renririaApp.getEffect().getCameraReader() != null)
    {
     // The camera reader gets the shared ConfigControl again right before it stores its own
     // settings.
     renririaApp.getEffect().getCameraReader().setConfigControl(configControl);
      renririaApp.getEffect().getCameraReader().onClosingWindow();
      renririaApp.getEffect().onClosingWindow();
    }

    if(configControl != null)
    {
      // getState()+"" stores "true" or "false", the exact strings createButtons compares against
      // on the next start.
      if (jSegmentationButton!=null)
        configControl.store(frameName, "segmentationWindow", jSegmentationButton.getState()+"");
      if (jParameterExtractionButton!=null)
        configControl.store(frameName, "parameterWindow", jParameterExtractionButton.getState()+"");
      if (jClassificationButton!=null)
        configControl.store(frameName,"classificationWindow",jClassificationButton.getState()+"");
      // Runs after every store above so that the persisted data includes the toggle states.
      configControl.saveFeatures();
    }

  }
}
