/*
 * Processes each video frame for an animal-tracking experiment. In calibration it only feeds
 * samples to the segmentator. Otherwise it segments the frame inside the arena region, turns the
 * result into a binary ImageJ image and paints it into ip. While the frame's tracking flag is on,
 * it runs a particle or Kalman tracker, draws overlays and passes each object to its Statistics.
 * When the time limit or the target-region dwell is reached, it asks the user on the event thread
 * to validate the animal and stores the result through AnimalDAO. setParameters must run before
 * frames arrive, and setAnimal must run before a run can end, since both parameters and animal are
 * used without checks.
 */
package prirevio.core;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ColorProcessor;
import ij.process.EllipseFitter;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Polygon;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import renriria.core.ConfigControl;
import renriria.core.RenririaEffect;
import renriria.gui.SegmentationControl.SegmentationController;
import renriria.parameterExtraction.ImageMomentsExtractor_;
import renriria.parameterExtraction.ParameterExtractors;
import renriria.segmentation.BackgroundSubtractionSegmentator;
import renriria.segmentation.Segmentator;
import renriria.tracking.KalmanFilter;
import renriria.tracking.Particle;
import renriria.tracking.ParticleFilterController;

import prirevio.db.Animal;
import prirevio.db.AnimalDAO;
import prirevio.gui.AppJFrame;
import prirevio.gui.Message;
import prirevio.gui.Prirevio;

public class AppEffect extends RenririaEffect {
			
	/**
	 * Background subtraction by default; setSegmentator can replace it.
	 */
	private Segmentator segmentator = new BackgroundSubtractionSegmentator();
	/**
	 * Only one of the two trackers is built per run, in initVariableTracking, chosen by
	 * parameters.tracker.
	 */
	private ParticleFilterController trackerParticle = null;
	private KalmanFilter trackerKalman = null;
	private ImageMomentsExtractor_ ime;
	private Parameters parameters = null;
	/**
	 * One history per tracked object, newest position first, kept to at most
	 * lengthTrackerPositions entries.
	 */
	private LinkedList<Particle>[] trackerPositions = null;
    private ConfigControl configControl = null;
	
	/**
	 * Object i is drawn in color[i], and the array holds twelve entries.
	 */
	private Color[] color = { Color.RED, Color.GREEN, Color.BLUE, Color.BLACK, 
				   Color.YELLOW, Color.CYAN, Color.DARK_GRAY, Color.GRAY, 
				   Color.LIGHT_GRAY, Color.MAGENTA, Color.ORANGE, Color.PINK};
	
	private Roi[] rois = null; 
	private boolean saveImage = false;
	
	/**
	 * Null means the current run has not started: initTracking then loads ROIs and builds the
	 * trackers. It is reset whenever the tracking flag is off.
	 */
	private Timer timerExperiment = null;
	/**
	 * Measures how long the first object has stayed inside targetRegion without leaving; it is set
	 * back to null as soon as the object is outside.
	 */
	private Timer timerInRegion = null;
	private int lengthTrackerPositions = 500;
		
	/**
	 * Binary image rebuilt by threshold on every processed frame; printSegmentation and both
	 * trackers read it.
	 */
	private ImagePlus impThreshold;
	private ImageProcessor ipThreshold;
	
	private JButton buttonCancel;
	private Animal animal = null;
	private ManagerVideo managerVideo = null;
	
	public AppEffect(boolean showProcessedImageWindow, JButton buttonCancel){
		setShowProcessedImageWindow(showProcessedImageWindow);
		this.buttonCancel = buttonCancel;
	}
	
	public void setComponentSouthVideo(Component componentSouth){
		((AppJFrame) renririaApp).setComponentSouthVideo(componentSouth);
	}
	
	public void init(){
		MAX_CLASS = 50; //quantidade máxima de classes detectadas
		maxFocus = 1;  // quantidade máxima de rostos a serem detectados
		minInstances = 5000000; //quantidade minima de instancias que o classificador pode treinar
	}
	
	public void initModules() {
		// Não utiliza
	}
	
	public void applyFilters(byte flag[], byte image[], int imageRGB[], int width, int height){
		
		// The background image is saved once, from the first frame seen after a ManagerVideo
		// exists.
		if(managerVideo != null && !managerVideo.isSavedBackgroundImage()){
			managerVideo.saveBackgroundImage(width, height, imageRGB);
		}
		
		// Segmented targets come out black on a white remainder.
		segmentator.setRemainingPixelColor(255, 255, 255);
		segmentator.setTargetPixelColor(0, 0, 0);
		
		if (isCalibrating()){
			segmentator.extractSamples(flag, image, imageRGB, width, height);
		}
		else {
			if (!getShowProcessedImageWindow())
				showProcessedImageWindow();
			
			segmentator.setRoi(parameters.arenaRegion);
			// The segmented output has the same size as the RGB frame buffer.
			int imageSeg[] = new int[imageRGB.length];
			segmentator.segment(flag, image, imageSeg, width, height);
			
			threshold(imageSeg, width, height);
			copyImage(flag, imageRGB, height, width);	
			printSegmentation(width, height);
			
			// When tracking is off, both timers are cleared, so the next start begins a fresh run
			// through initVariableTracking.
			if (((AppJFrame) renririaApp).tracking){
				if(parameters.getSaveImages()){
					managerVideo.saveImages(width, height, imageRGB);
				}
				initTracking();
			}
			else {
				timerInRegion = null;
				timerExperiment = null;
			}
		}
	}
	
	/**
	 * Wraps the segmented pixels in a ColorProcessor, converts them to 8-bit grey and applies
	 * ImageJ's automatic threshold to get a binary image. An erode followed by a dilate (an
	 * opening) then drops specks smaller than the kernel while keeping larger blobs near their
	 * size.
	 */
	private void threshold(int image[], int width, int height){
		ipThreshold = new ColorProcessor(width, height);
		impThreshold = new ImagePlus("Input Image", ipThreshold);
		ipThreshold.setPixels(image);
		
        ImageConverter converter = new ImageConverter(impThreshold);
        converter.convertToGray8();
        
        // convertToGray8 replaces the ImagePlus's processor, so the reference is fetched again;
        // the old ColorProcessor no longer backs the image.
        ipThreshold = impThreshold.getProcessor();
        ipThreshold.autoThreshold();
        ipThreshold.erode();
        ipThreshold.dilate();
        // The arena ROI is attached to the ImagePlus so that the trackers, which receive
        // impThreshold, see it.
        if(parameters.arenaRegion != null)
        	impThreshold.setRoi(parameters.arenaRegion);
	}
	
	/**
	 * Copies the binary image into ip pixel by pixel: 0 stays 0 and any other value becomes 255.
	 */
	private void printSegmentation(int width, int height){
		for (int x = 0; x < width; x++){	
			for (int y = 0; y < height; y++){	
				if(ipThreshold.getPixel(x, y) == 0){
					ip.putPixel(x, y, 0);
				}
				else {
					ip.putPixel(x, y, 255);
				}
			}
		}
	}
	
	private  void initTracking(){
		Particle[] objects;
		
		// On the first tracked frame of a run, tracking is refused and switched back off if no
		// arena region was chosen.
		if(timerExperiment == null){
			rois = parameters.getRois();
			if(parameters.arenaRegion == null){
				((AppJFrame) renririaApp).jTrackerButtonClicked(null);
				new Message("Não foi possível iniciar rastreamento! \nAs regiões do experimento não foram selecionadas!");
				return;
			}
			initVariableTracking();
		}
		
		// The tracker name is compared as an exact string, and any other value selects the Kalman
		// filter; initVariableTracking uses the same test, so both stay in step.
		if(parameters.tracker.equals("Filtro de Particulas")){
			objects = trackerParticle.run(impThreshold, impThreshold.getProcessor());
		}
		else {
			objects = trackerKalman.track(impThreshold);
		}
		
		if(objects != null){
			// ROIs are drawn before the objects so that object overlays appear on top.
			printROIS();
			
			for (int i = 0; i < objects.length; i++) {
				printParameters(objects[i], color[i], i);
			}
			
			calculateSeconds();
			// Only the first object decides when the experiment ends. On the frame it ends, no
			// statistics are updated.
			if(verifyEndExperiment((int)objects[0].getX(), (int)objects[0].getY())) return;
			
			for (int i = 0; i < objects.length; i++) {
				// calculate returns an index into rois, or -1 when no ROI applies. The matched ROI
				// is redrawn in the object's colour over the yellow outline.
				int idPolygon = parameters.feature[i].calculate(objects[i], timerExperiment);
				if(parameters.drawRois && rois != null && idPolygon != -1){
					ip.setColor(color[i]);
					Polygon rectangle = rois[idPolygon].getPolygon();
					ip.drawPolygon(rectangle);
				}
			}
		}
	}
	
	/**
	 * Straight-line distance in three dimensions; for example, (0,0,0) to (3,4,0) gives 5.
	 */
	private double euclidianDistance(int x1, int y1, int z1, int x2, int y2, int z2){
		return (Math.sqrt(Math.pow((x2-x1), 2d) + Math.pow((y2-y1), 2d) + Math.pow((z2-z1), 2d)));
	}
	
	/**
	 * Fills a 6-by-6 square whose loops run from coordinate-3 to coordinate+2; for xi = 10 the
	 * columns are 7 through 12.
	 */
	public void printDot(int xi, int yi, Color color) {
		ip.setColor(color);
		int value = 3;
		
		for (int x = xi - value; x < xi + value; x++) {
			for (int y = yi - value; y < yi + value; y++) {
				ip.drawDot2(x, y);
			}
		}
	}
	
	/**
	 * Must run after rois is loaded, because each Statistics receives it. The particle filter is
	 * built on the current impThreshold, which threshold has already filled for this frame.
	 */
	public void initVariableTracking(){
		trackerPositions = new LinkedList[parameters.numberObjects];
		parameters.feature = new Statistics[parameters.numberObjects];
		
		for (int i = 0; i < parameters.numberObjects; i++){
			trackerPositions[i] = new LinkedList();
			parameters.feature[i] = new Statistics(parameters, rois, 10000, animal);
		}
		
		if(parameters.tracker.equals("Filtro de Particulas")){
			trackerParticle = new ParticleFilterController(impThreshold, 100, 
				                  10, 10, 0.2, true, false, false, false, 
				                  false, false, false, parameters.numberObjects);	
		}
		else {
			trackerKalman = new KalmanFilter();
		}
	}
	
	public void printParameters(Particle obj, Color color, int i) {
		int xC = (int) obj.getX();
		int yC = (int) obj.getY();
		// The history keeps a copy rather than obj itself, so each entry holds this frame's
		// values.
		Particle copy_obj = new Particle();
		copy_obj.copy(obj);
		
		// New positions go in at the front. Once the history passes 500 entries, the oldest entry
		// at the end is dropped.
		trackerPositions[i].add(0, copy_obj);
		if(trackerPositions[i].size() > lengthTrackerPositions){
			trackerPositions[i].remove(trackerPositions[i].size()-1);
		}
		
		if (parameters.drawEllipse)
			printEllipse(xC, yC, obj.getMajorAxis(), obj.getMinorAxis(), obj.getAngle(), color);
			
		if(parameters.drawPath)
			printPath(color, i);
        
		if(parameters.drawCM)
			print(xC, yC, color);
	}
	
	private void printROIS(){
		if(parameters.drawRois && rois != null){
			ip.setColor(Color.yellow);
			for(int i = 0; i < rois.length; i++){
				Polygon rectangle = rois[i].getPolygon();
				ip.drawPolygon(rectangle);
			}
		}	
		
		if(parameters.drawRois && parameters.targetRegion != null){
			ip.setColor(Color.red);
			Polygon rectangle = parameters.targetRegion.getPolygon();
			ip.drawPolygon(rectangle);
		}	
	}
	
	private void printEllipse(double x, double y, double major, double minor, double angle, Color color) {
		EllipseFitter ellipseFitter = new EllipseFitter();
		ip.setLineWidth(3);
		ip.setColor(color);
		
		ellipseFitter.major = major;
		ellipseFitter.minor = minor;
		ellipseFitter.xCenter = x;
		ellipseFitter.yCenter = y;
		ellipseFitter.angle = angle;
		// EllipseFitter takes theta in radians while the angle is in degrees; for example, 90
		// becomes about 1.571.
		ellipseFitter.theta = (ellipseFitter.angle * Math.PI) / 180;
		ellipseFitter.drawEllipse(ip);
		// The width is set back to 1 so later lines and paths are drawn thin.
		ip.setLineWidth(1);
	}
	
	/**
	 * Draws a cross with 20-pixel arms centred on (x, y). Nothing is drawn if the centre lies
	 * within 10 pixels of any edge; for example, x = 5 skips the whole cross.
	 */
	private void print(int x, int y, Color color) {
		int tamLine = 10;

		if (((x - tamLine) < 0) || ((x + tamLine) > ip.getWidth()) || ((y - tamLine) < 0)
				|| ((y + tamLine) > ip.getHeight()))
			return;

		for (int j = x - tamLine; j < x + tamLine; j++)
			ip.putPixel(j, y, color.getRGB());

		for (int j = y - tamLine; j < y + tamLine; j++)
			ip.putPixel(x, j, color.getRGB());
	}
	
	public void printPath(Color color, int i){
		int x1, y1, x2, y2;
		
		ip.setColor(color);
		// Joins consecutive positions from newest to oldest. There are at most maximumLengthPath +
		// 1 segments; with 500 stored positions and a limit of 50, 51 segments are drawn.
		for(int j = 0; j < trackerPositions[i].size()-1 && j <= parameters.maximumLengthPath;j++){
			x1 = (int)((Particle)trackerPositions[i].get(j)).getX();
			y1 = (int)((Particle)trackerPositions[i].get(j)).getY();
			x2 = (int)((Particle)trackerPositions[i].get(j+1)).getX();
			y2 = (int)((Particle)trackerPositions[i].get(j+1)).getY();
			ip.drawLine(x1, y1, x2, y2);
		}
	}
		
	/**
	 * The first call starts the experiment timer, and each later call refreshes its elapsed time
	 * with end(). The elapsed milliseconds are shown as minutes and seconds; for example, 125000
	 * ms appears as 02:05.
	 */
	public void calculateSeconds(){
            if(timerExperiment == null){
                    timerExperiment = new Timer();
                    timerExperiment.start();
            }
            else {
                    timerExperiment.end();
            }

            Date date = new Date();
            date.setTime(timerExperiment.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            Prirevio.outputRoi("Tempo do Experimento: " + sdf.format(date));
	}
	
	public boolean verifyEndExperiment(int x, int y){
		// The limit is in seconds. Once it is reached, the timer is clamped to exactly the limit;
		// for example, with a limit of 300, an elapsed time of 300400 ms becomes 300000.
		if(timerExperiment.getTime() / 1000 >= parameters.getExperimenterTime()){
			validateAnimal();
			timerExperiment.setTime(parameters.getExperimenterTime() * 1000);
                        return true;
		}		
		if(parameters.targetRegion != null){
			if(parameters.targetRegion.contains(x, y)){
				if(timerInRegion == null){
					timerInRegion = new Timer();
					timerInRegion.start();
				}
				
				// On the first frame inside the region, end() follows start() directly, so the
				// measured dwell begins near zero.
				timerInRegion.end();
				if(timerInRegion.getTime() / 1000 >= parameters.timeInTargetRegion){
					validateAnimal(); 
	                return true; 
				}
			}
			else {
				// Leaving the region discards the dwell, so only one unbroken stay can end the
				// run.
				timerInRegion = null;
			}
			
		}
		return false;
	}
	
	public void validateAnimal(){
		((AppJFrame) renririaApp).jTrackerButtonClicked(null);
		timerInRegion = null;
		// The message needs animal to be set; it uses the current animal's name.
		String message = "O rastreamento foi concluído! \nDeseja validar o " + animal.getAnimalName() + "?";
		Object[] opcoes = {"Sim",	"Não"};
		// Parar before the animal was first found: no time has been counted.
		parameters.timeExecution = timerExperiment == null ? 0 : timerExperiment.getTime() / 1000;
		// The question and the save wait on the event thread: JMF's codec thread, which ends a run
		// here, would hold the video while they last, and the next animal would get no frame.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { askValidation(message, opcoes); }
		});
	}
	
	/**
	 * Runs on the event thread. Option 0 ("Sim") marks the animal as tracked, saves the experiment
	 * and builds a video when images were saved. Any other answer, including closing the dialog,
	 * marks it untracked and clears the saved images.
	 */
	private void askValidation(String message, Object[] opcoes){
		int n;
		n = JOptionPane.showOptionDialog(null, message, "Rastreamento",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
		
		if (n == 0){
			animal.setTracking(true);
			parameters.saveExperiment(true);
			if(parameters.getSaveImages()){
				managerVideo.createVideo();
			}
		}
		else {
			animal.setTracking(false);
			parameters.saveExperiment(false);
			managerVideo.clearImages();
		}
		
		// timeExecution is set back to -1 after saving, so it carries a value only while a
		// validation is pending.
		parameters.timeExecution = -1;
		new AnimalDAO().update(animal);
		parameters.treeExperimentalGroup.updateUI();
		buttonCancel.setEnabled(false);	
	}
	
	public void createUpdater()
	{
		updater = new Updater();
	}
	
	/**
	 * configControl is only set by setParameters, so that call must come first or the frame
	 * receives null.
	 */
	public void createRenririaApp()
	{
		renririaApp = new AppJFrame(this, configControl);
	}
	
	public void createSegmentationController()
	{
		new SegmentationController(this, configControl);
	}
	
	public Segmentator getSegmentator() {
		return segmentator;
	}
	
	public void setSegmentator(Segmentator segmentator) {
		this.segmentator = segmentator;
	}
	
	public void setParameters(Parameters parameters){
		this.parameters = parameters;
		this.configControl = parameters.configControl;
	}
	/**
	 * Valid only after initVariableTracking has created the histories for this run.
	 */
	public LinkedList getTrackerPositions(int index) {
		return trackerPositions[index];
	}
	
	public ParameterExtractors getParameterExtractors(){
		return pe;
	}
	
	public void setParameterExtractors(ParameterExtractors pe){
		this.pe = pe;
	}
	
	/**
	 * pe is an inherited field; the extractor set is built on image moments.
	 */
	public void createParameterExtractors(){
		ime = new ImageMomentsExtractor_();
		pe = new ParameterExtractors(ime);
	}
	
	public AppJFrame getAppJFrame(){
		return (AppJFrame) renririaApp; 
	}
	
	public ConfigControl getConfigControl(){
		return configControl;
	}
	
	/**
	 * The first call creates the ManagerVideo from the current parameters, so setParameters must
	 * come first. Later calls only point the existing manager at the new animal.
	 */
	public void setAnimal(Animal animal){
		this.animal = animal;
		if(managerVideo == null){
			managerVideo = new ManagerVideo(parameters, animal);
		}
		else {
			managerVideo.setAnimal(animal);
		}
	}
}
