/*
 * Abstract JMF video Effect that runs each RGB frame through an ImageJ pipeline of filtering,
 * parameter extraction, training and classification, leaving filters and module creation to
 * subclasses. process keeps one shared ImageJ window, lets applyFilters write the frame's result
 * into its pixels, and on the first frame builds the parameter extractors, the Updater that
 * gathers training instances and the RenririaApp. Once the Updater holds minInstances instances or
 * is asked to stop, a Learner_ is trained with the configured Weka Classifier. Later frames, or
 * windows of them, are then classified into a focus class. A class seen in enough consecutive
 * frames is passed to RenririaApp.process, and ConfigControl keeps the window position between
 * runs.
 */
package renriria.core;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.media.Buffer;
import javax.media.Effect;
import javax.media.Format;
import javax.media.format.RGBFormat;
import javax.media.format.VideoFormat;

import renriria.machineLearning.Learner_;
import renriria.machineLearning.Updater;
import renriria.parameterExtraction.ParameterExtractors;
import renriria.webcam.CameraReader;

import weka.classifiers.Classifier;

/**
 * <p>Title: Sistema de Gestos Sinalizados Utilizando Eventos</p>
 *
 * <p>Description: Extensão de um efeito customizado para receber o video do JMF
 *
 * </p>
 */
public abstract class RenririaEffect implements Effect, Segmentation,ParameterExtraction{
  /**
   * setInputFormat stores any format unchecked; outputFormat comes from setOutputFormat and must
   * be set before process, which casts it to VideoFormat.
   */
  Format inputFormat, outputFormat;
  Format[] inputFormats, outputFormats;
  public RenririaApp renririaApp = null;  
  public Learner_ learner = null;
  public Updater updater = null;
  public ParameterExtractors pe = null;

  /**
   * Serves both as the "no focus yet" value and as the exclusive upper bound on classes passed to
   * the application.
   */
  public int MAX_CLASS;
  /**
   * Field initializers see MAX_CLASS as 0, so the constructor assigns these again after init.
   */
  int lastFocus = MAX_CLASS;
  int focus = MAX_CLASS;
  int sameFocusCounter = 0;  
  /**
   * The same focus must repeat on more than maxFocus consecutive frame pairs; with 1, the third
   * equal frame in a row fires an event.
   */
  public int maxFocus = 1;
  public int minInstances = 2000;
  public boolean saveInstancesImages = false;
  boolean calibrating = true;

//implementar:  calibração que roda na QualitySegmentation

  public static ImageProcessor ip=null;
  /**
   * Static, so one processed-image window is shared by every RenririaEffect instance.
   */
  public static ImagePlus imp=null;

  /**
   * ARGB copy of the input frame, allocated per frame only while saveInstancesImages is set.
   */
  int[] imageCopy = null;
  
  /**
   * Static like imp, created at the size of the first saved frame and reused for every later save.
   */
  static ImageProcessor ipCopy=null;
  static ImagePlus impCopy=null;
  
  Rectangle lastRoi = null;
  /**
   * Counts every call to process and names the files in sequence-save mode.
   */
  int numberImagesProcessed = 0;
  public boolean saveSequenceImages = false;
  private boolean hasCalledInitModules = false;

  private boolean isShowing = true; //if processedImageWindow is open or not
  
  CameraReader cameraReader = null;  
  /**
   * Prefix of this window's ConfigControl keys.
   */
  String frameName = "RenririaEffect";
  private ConfigControl configControl = null;
  
  /************ Teste Classify sample *******************************************/
  
  private Classifier classifier;
  /**
   * When set, each frame is classified in windows of widthSample by heightSample, with top-left
   * corners stepped by intervalorColumn and intervalorLine.
   */
  public boolean startClassifySample = false;
  public int heightSample = 0,widthSample = 0,intervalorLine=1,intervalorColumn=1;
  /**
   * Windows classified into this class get a rectangle drawn around them.
   */
  public int focusDraw = 1;
  
    
  //****************************************Contrutores******************************************/
  public RenririaEffect(ConfigControl config ){
      // this() runs init and builds the formats before the config is set, so init cannot see this
      // ConfigControl.
      this();
      setConfigControl(config);
  }
 
  public RenririaEffect() {    
    // init runs first so that any MAX_CLASS it sets is copied into lastFocus and focus by the next
    // lines.
    this.init();
    
    lastFocus = MAX_CLASS;
    focus = MAX_CLASS;
    sameFocusCounter = 0;

    // 24-bit pixels of 3 bytes: the masks 1, 2 and 3 put blue in the first byte, green in the
    // second and red in the third. Format.TRUE marks rows stored bottom-up, and size and line
    // stride stay unspecified so any frame size matches.
    inputFormats = new Format[] {
        new RGBFormat(null, Format.NOT_SPECIFIED, Format.byteArray,
                      Format.NOT_SPECIFIED, 24, 3, 2, 1, 3, Format.NOT_SPECIFIED,
                      Format.TRUE, Format.NOT_SPECIFIED)
    };
    
    outputFormats = new Format[] {
        new RGBFormat(null, Format.NOT_SPECIFIED, Format.byteArray,
                      Format.NOT_SPECIFIED, 24, 3, 2, 1, 3, Format.NOT_SPECIFIED,
                      Format.TRUE, Format.NOT_SPECIFIED)
    };
  }

    
    /**
     * Called by JMF once per frame with byte-array RGB data as in inputFormats; returns 0, the
     * PlugIn BUFFER_PROCESSED_OK value.
     */
    public int process(Buffer inBuffer, Buffer outBuffer) {
        // Output Buffer.
        int outDataLength = ( (VideoFormat) outputFormat).getMaxDataLength();
        // Grows the output array only when it is too short.
        validateByteArraySize(outBuffer, outDataLength);
        outBuffer.setLength(outDataLength);
        outBuffer.setFormat(outputFormat);
        // Copies the input flags so that end-of-media and similar flags pass through this effect.
        outBuffer.setFlags(inBuffer.getFlags());
        byte[] inData = (byte[]) inBuffer.getData();
        byte[] outData = (byte[]) outBuffer.getData();
        int pixels[] = null;
        
        Dimension size = ( (RGBFormat) inBuffer.getFormat()).getSize();
        int inWidth = (int) size.getWidth();
        int inHeight = (int) size.getHeight();
        int inPixelStride = 3*inWidth;
               
        imageCopy = null;
        
        if(renririaApp!=null)
        calibrating = renririaApp.getCalibrating();  
        
        if (saveInstancesImages){
          imageCopy = new int[inWidth*inHeight];
         }
              
        // Creates the window only on the first call or after closeProcessedImageWindow; being
        // static, it is shared by every instance.
        createProcessedImageWindow(inWidth, inHeight);
              
        // Clears the ROI left by the previous frame's window pass, so extraction and drawing see
        // the whole image.
        imp.killRoi();
        
      if (ip != null) {
          pixels = (int[]) ip.getPixels();

          if (saveInstancesImages){
            // Height is passed before width, so copyImage walks the input row by row; see its
            // comments.
            copyImage(inData, imageCopy, inHeight, inWidth);
           }
          // initModules runs once, after the window exists and before the first applyFilters call.
          if ( ! hasCalledInitModules){
            initModules();
            hasCalledInitModules = true;
          }

//******************************************************************************
          applyFilters(inData, outData, pixels,inWidth,inHeight);
//******************************************************************************
         //verificar se precisa disso
          imp.updateAndDraw();

          // When not in sequence mode, updater must be non-null because the file names use its
          // counters.
          if (saveInstancesImages && (updater != null || saveSequenceImages)){
            saveImage(inData, pixels, inWidth, inHeight);
           }
          // pe is still null on the very first frame, since it is created further down, so
          // extraction starts on the second frame.
          if(pe!=null){//precisa separar o gerenciamento de pe e getSegmentus.
            pe.extract(imp);
            if ( (updater != null) ){
              if(updater.isUpdating()){
                // Only samples the extractors accept are added, and only while the Updater is
                // collecting.
                if(pe.isBadSample()== false){
                  updater.update();
                }
              }
            }
          }
      }
      else{
        System.out.println("Problems creating the ImageJ Processed Image Window");
      }

      // Runs on the first frame. pe is created before the Updater because the Updater is handed
      // pe, ip and imp right after.
      if (updater == null) {
        createParameterExtractors();
        IJ.showStatus("Loading Updater...");
        createUpdater();

        updater.setImageProcessor(ip);
        updater.setImagePlus(imp);
        updater.setParameterExtractors(pe);

        IJ.showStatus("UpdateTrainingSet Loading Finished");
      }

      // Builds the learner once, on the frame where the instance count equals minInstances exactly
      // (2000 by default) or when a stop has been requested.
      if ( learner == null &&
          (updater.getTotalInstances() == minInstances || updater.getStopRequested()) ) {

        IJ.showStatus("Loading Learner...");
        renririaApp.setGeneralTitle("Wait... Learning from Instances...");
        //criar o learnerfactory
        learner = new Learner_();

        if (learner != null) {
          learner.setClassifier( this.getClassifier() );
          // Trains from the Updater's file and stops updating, so following frames go to
          // classification instead of collection.
          learner.init(updater.getFileName());
          updater.stopUpdating();
          updater.setLearner(learner);

          renririaApp.setTitlePlaying();
        }
        IJ.showStatus("Learner Loading Finished");
      }

      // Created after the Updater so that it receives it, and init runs only after both setters.
      if (renririaApp == null) {
        IJ.showStatus("Loading Application...");
        
        createRenririaApp();
        
        renririaApp.setUpdater(updater);
        renririaApp.setImageProcessor(ip);
      
        //inicia a aplicação de acordo com os eventos passados
        renririaApp.init();
        IJ.showStatus("Application Loading Finished");
      }

      if (ip != null) {
          // Classifies only once the learner is ready and collection has stopped; otherwise the
          // counter stays at 0 and no event can fire.
          if ( (learner != null) && (learner.isReady() == true) &&
              (updater!= null) && (updater.isUpdating() == false)) {
               
            // Worked example: a 320 by 240 image with both steps at 10 gives 24 rows of 32
            // windows, that is 768 classifications per frame.
            if(startClassifySample){
                // classifica a imagem em amostras, percorrendo-a em janelas
                for(int i=0;i<imp.getHeight();i+=intervalorLine){
                    for(int j=0;j<imp.getWidth();j+=intervalorColumn){
                       
                      Roi roi = new Roi(j,i,widthSample,heightSample);
                      imp.setRoi(roi);
                      ImageProcessor newImageProcessor = imp.getProcessor().crop();
                      ImagePlus newImagePlus = imp.createImagePlus();

                      //Adiciona os processadores
                      newImagePlus.setProcessor("focus", newImageProcessor);

                      lastFocus = focus;
                      // focus shifts per window, so the debounce after the loops compares the last
                      // two windows of the frame.
                      focus = learner.getFocus(newImagePlus, pe);                      
                      if(focus == focusDraw){
                      imp.getProcessor().drawRect(j, i, widthSample, heightSample);
                      imp.updateAndDraw();
                      }
                      
                      if(focus == 0)
                        sameFocusCounter = 0;
                        
                    }
                  
              }
            }
            else{
                lastFocus = focus;
                focus = learner.getFocus(imp, pe);
                
                if(focus == 0)
                  sameFocusCounter = 0;
              
            }
          }
          else {
            sameFocusCounter = 0;
          }
      }
      else {
        System.out.println("ERROR: ImageJ viewer is not set");
        sameFocusCounter = 0;
      }

      // Worked trace with maxFocus 1: frame 1 sees class 3 after MAX_CLASS, so the counter stays
      // 0. Frame 2 repeats 3, giving 1. Frame 3 repeats 3, giving 2, which is more than 1, so
      // process(3) is sent and the count restarts.
      if(lastFocus == MAX_CLASS){
        lastFocus = focus;
        sameFocusCounter = 0;
      }
      else if(lastFocus != focus){
        sameFocusCounter = 0;
      }
      else{
        sameFocusCounter++;
        // Only classes strictly between 0 and MAX_CLASS reach the application.
        if(sameFocusCounter > maxFocus && focus > 0 && focus < MAX_CLASS){
          renririaApp.process(focus);
          sameFocusCounter = 0;
        }
      }

      numberImagesProcessed ++;
      return 0;
    }

    public void setSaveInstances(boolean save){
      this.saveInstancesImages = save;
    }
    
    public void setShowProcessedImageWindow(boolean showed){
      this.isShowing = showed;
    }

    public boolean getShowProcessedImageWindow(){
      return this.isShowing;
    }
    
    /**
     * Needs imp to exist; the window is placed using the image's width and height.
     */
    public void showProcessedImageWindow(){
      imp.show();
      changeLocation(ip.getWidth(), ip.getHeight());
      setShowProcessedImageWindow(true);
    }
    
    void createProcessedImageWindow(int width, int height){
      if(imp == null){
        ip=new ColorProcessor(width, height);
        imp = new ImagePlus("Processed Image", ip);
        if(this.isShowing)
          showProcessedImageWindow();
      }
    }
    
    /**
     * Nulling both fields makes the next process call build a new window.
     */
    public void closeProcessedImageWindow(){
      if(imp != null){
        if(imp.getWindow() != null)
        imp.getWindow().dispose();
        imp = null;
        ip = null;
      }
    }    
    
    public void changeLocation(){
      changeLocation(0,0);
    }

    /**
     * With no saved X, the window goes to x 0 and y height+60, so a 240-pixel-high image lands at
     * (0, 300). A saved X also requires a numeric Y, since parseInt throws otherwise.
     */
    public void changeLocation(int width, int height){
      ConfigControl config = getConfigControl();
      Point p = null;
      if ( config == null || config.getValue(frameName, "X") == null ){
        p = new Point(0, height + 60);
      }
      else {
        p = new Point(Integer.parseInt(config.getValue(frameName, "X")),
                          Integer.parseInt(config.getValue(frameName, "Y")));
      }
      imp.getWindow().setLocation(p);
    }
    
    /**
     * As called from process, inWidth receives the height and inHeight the width. Each outer step
     * therefore reads one input row of 3*width bytes in blue, green, red order and packs opaque
     * ARGB pixels.
     */
    protected void copyImage(byte[] inData, int[] pixels, int inWidth, int inHeight){
      int inPixelStride = 3*inHeight;
      int indexPixels=0;
      int red, green, blue;
        for(int x=0; x<inWidth; x++){
          for(int y=0; y<inHeight; y++){
            // The double mask turns the signed byte into 0 to 255.
            blue=((byte) (inData[0 + y*3 + x*inPixelStride]&0xFF)&0xff);
            green=((byte) (inData[1 + y*3 + x*inPixelStride]&0xFF)&0xff);
            red=((byte) (inData[2 + y*3 + x*inPixelStride]&0xFF)&0xff);
            // Mirrors rows vertically to undo the bottom-up input. At 320 by 240, input row 0,
            // column 5 lands at index 5 + 239*320 = 76485.
            indexPixels = y+( (inWidth-1) - x)*inHeight;
            pixels[indexPixels] = 0xFF000000 | (red<<16 & 0x00FF0000) |
                (green<<8 & 0x0000FF00) | (blue & 0x000000FF);
          }
        }
    }

    /**
     * File names are relative to the working directory. With class 2 and 150 instances, this
     * writes exemploAntes2-150.tif from the input copy and exemploDepois2-150.tif from the
     * processed window.
     */
    void saveImage(byte[] inData, int[] pixels, int inWidth, int inHeight){
      /*save image of input*/
      String imageName1, imageName2;

      if(saveSequenceImages == false){
        System.out.println("Saving image " + updater.getTotalInstances() + " in the Parent Directory");
        imageName1 = "exemploAntes"+updater.getClassValue()+"-"+updater.getTotalInstances()+".tif";
        imageName2 = "exemploDepois"+updater.getClassValue()+"-"+updater.getTotalInstances()+".tif";
      }
      else{
        imageName1 = "exemploAntes"+numberImagesProcessed+".tif";
        imageName2 = "exemploDepois"+numberImagesProcessed+".tif";
      }
      
      if(impCopy==null){
        ipCopy=new ColorProcessor(inWidth, inHeight);
        impCopy = new ImagePlus("Input Image", ipCopy);
      }

      // Loads the copy made by copyImage for this frame.
      ipCopy.setPixels(imageCopy);
      FileSaver fs = new FileSaver(impCopy);
      fs.saveAsTiff(imageName1);

      /*save image of processed frame*/
      FileSaver fs2 = new FileSaver(imp);
      fs2.saveAsTiff(imageName2);
    }
  
  public boolean isCalibrating(){
    return this.calibrating;
  }
  
  /**
   * With learner null again, the check in process that builds a Learner_ can run once its
   * condition holds.
   */
  public void resetLearner(){
    if(learner != null)
      learner = null;
    if(updater != null){
      updater.setLearner(null);
      updater.clearTrainingSet();
      updater.setStopRequested(false);
    }
  }
  
  /**
   * Must write the frame's result into pixels, the int array behind the shared window.
   */
  public abstract void applyFilters(byte[] inData, byte[] outData, int[] pixels, int inWidth, int inHeight);
  public abstract void createParameterExtractors();
  /**
   * process calls methods on updater right after this, so the field must be set here; the same
   * holds for renririaApp after createRenririaApp.
   */
  public abstract void createUpdater();
  public abstract void createRenririaApp();
  /**
   * Called from the base constructor before the formats are built.
   */
  public abstract void init();
  public abstract void initModules();
  
  /*************Metodos sem implementacao*******************************************/
  
    public String getName() {
        // We just return an arbitrary string.
        return "Effect Name";
    }
    
    public void open() {}
    public void close() {}
    public void reset() {}
    /**
     * No controls are offered, so both control lookups return null.
     */
    public Object getControl(String controlType) {return null;}
    public Object[] getControls() {return null;}
  
    public Format[] getSupportedInputFormats() {
        return inputFormats;
    }

    /**
     * A null input lists every output format; a matching input gets the template intersected with
     * it; anything else gets an empty array.
     */
    public Format[] getSupportedOutputFormats(Format in) {
        if (in == null)
            return outputFormats;

        return (matches(in, inputFormats) == null ?
            	new Format[0]:
            new Format[] {outputFormats[0].intersects(in)});
    }

    public Format setInputFormat(Format format) {
        inputFormat = format;
        return inputFormat;
    }

    /**
     * For 320 by 240, maxDataLength is raised to at least 230400 and lineStride to at least 960.
     * The -1 fields are left unspecified, so intersects fills them from the template.
     */
    public Format setOutputFormat(Format format) {
        if (format == null || (matches(format, outputFormats) == null))
            return null;

        RGBFormat incoming = (RGBFormat) format;
        Dimension size = incoming.getSize();
        int maxDataLength = incoming.getMaxDataLength();
        int lineStride = incoming.getLineStride();
        float frameRate = incoming.getFrameRate();
        int flipped = incoming.getFlipped();
        int endian = incoming.getEndian();

        if (size == null)
            return null;
        if (maxDataLength < size.width * size.height * 3)
            maxDataLength = size.width * size.height * 3;
        if (lineStride < size.width * 3)
            lineStride = size.width * 3;
        if (flipped != VideoFormat.FALSE)
            flipped = VideoFormat.FALSE;

        outputFormat = outputFormats[0].intersects(
            new RGBFormat(size, maxDataLength, null, frameRate,
                          -1, -1, -1, -1, -1, lineStride, -1, -1));
        return outputFormat;
    }
  //Methods
    Format matches(Format in, Format[] formats) {
    // Returns the first entry that the input matches, or null when none does.
    for (int i = 0; i < formats.length; i++) {
      if (in.matches(formats[i])) {
        return formats[i];
      }
    }
    return null;
  }

    /**
     * A byte array already long enough is returned unchanged. A shorter one is replaced by a
     * larger copy that keeps its contents, and any other data, including null, is replaced by a
     * new zeroed array.
     */
    byte[] validateByteArraySize(Buffer buffer, int newSize) {

        Object objectArray = buffer.getData();
        byte[] typedArray;

        if (objectArray instanceof byte[]) {
            typedArray = (byte[]) objectArray;
            if (typedArray.length >= newSize) {
                return typedArray;
            }

            byte[] tempArray = new byte[newSize];
            System.
            arraycopy(typedArray, 0, tempArray, 0, typedArray.length);
            typedArray = tempArray;
        }
        else {
            typedArray = new byte[newSize];
        }
        buffer.setData(typedArray);
        return typedArray;
    }
   
    public abstract ParameterExtractors getParameterExtractors();
    public abstract void setParameterExtractors(ParameterExtractors paramExtractors);
    
  public ConfigControl getConfigControl() {
    return configControl;
  }

  public void setConfigControl(ConfigControl configControl) {
    this.configControl = configControl;
  }

  public CameraReader getCameraReader() {
    return cameraReader;
  }

  public void setCameraReader(CameraReader cameraReader) {
    this.cameraReader = cameraReader;
  }
  
  public Classifier getClassifier(){
	return classifier;
  }
  
  public void setClassifier(Classifier classifier){
	this.classifier = classifier;
  }
  
  public void onClosingWindow(){
    // Does nothing without a ConfigControl or an open window.
    ConfigControl config = getConfigControl();
    if ((config != null) && (imp != null) && (imp.getWindow() != null)){
      // Bounds are stored under "RenririaEffect|X", "|Y", "|W" and "|H", then written to disk at
      // once.
      Rectangle r = imp.getWindow().getBounds();
      config.store(frameName, "X", r.x + "");
      config.store(frameName, "Y", r.y + "");
      config.store(frameName, "W", r.width + "");
      config.store(frameName, "H", r.height + "");
      config.saveFeatures();
    }
  }
  
}
