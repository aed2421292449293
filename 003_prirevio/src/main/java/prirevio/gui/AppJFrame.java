/*
 * Builds the small Swing control frame for the tracking tool and lets ImageJ start it as a plugin
 * filter: setup accepts the call without needing an image, and run builds and shows the frame
 * through init. The frame holds a control panel and a two-colour button that flips the public
 * tracking flag. Typed keys drive the Updater set through setUpdater, starting or stopping sample
 * collection and changing the window title to match. The window position is read from and saved to
 * ConfigControl under the frame name, and ControlWindow is told when the frame opens or closes.
 */
package prirevio.gui;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import renriria.core.ConfigControl;
import renriria.core.RenririaApp;
import renriria.core.RenririaEffect;
import renriria.gui.RenririaControlPanel;
import renriria.machineLearning.Updater;

import prirevio.core.ControlWindow;

public class AppJFrame extends JFrame implements RenririaApp,PlugInFilter,MouseListener,KeyListener{
	
	
	
	/**
	 * Stays null until setUpdater is called; while it is null keyTyped ignores every key except
	 * '-', and setTitlePlaying must not be reached.
	 */
	Updater updater = null;
	RenririaEffect effect = null;
	ImageProcessor ip = null;
	ImagePlus imp;
	
	/**
	 * Starts true; the '-' key flips it, and setCalibrating or getCalibrating let other code set
	 * or read it.
	 */
	boolean calibrating = true;
	
	/**
	 * Public so other code can poll it; only the tracker button's handler flips it in this class.
	 */
	public boolean tracking = false;
	
	private ConfigControl configControl = null; 
	
	
	final JTwoStateButton jTrackerButton = new JTwoStateButton();
	/**
	 * Used both as the first title and as the config section under which the X and Y position keys
	 * are stored.
	 */
	private String frameName = "Tracking";
	
	
	private RenririaControlPanel controlPanel = null;
	private Container contentPane = null;
	
	/**
	 * Only stores its arguments; the components, listeners and visibility are set up later by
	 * init, reached through run.
	 */
	public AppJFrame(RenririaEffect effect,ConfigControl configControl){
		super();
		this.effect = effect;
		this.configControl = configControl;
		contentPane = getContentPane();
		
		
		
		
	}
	
	/**
	 * The fixed 400x90 size lasts only until the next pack, which resizes the frame to its
	 * preferred size.
	 */
	public void setComponentSouthVideo(Component component){
		contentPane.add(component,BorderLayout.SOUTH);
		setSize(400, 90);
	}
	
	
	public void init() {
		addMouseListener(this);
		setTitle(frameName);
		contentPane.setLayout(new BorderLayout());
		
		
		controlPanel = new RenririaControlPanel(this,false);
		jTrackerButton.setText("Start/Stop Tracking");
		jTrackerButton.setToolTipText("Start/Stop Tracking");
		jTrackerButton.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent e) {    
				jTrackerButtonClicked(e);
			}
		});
		
		// On close the frame is first removed from ControlWindow, and its screen position is read
		// before dispose so it can be saved for the next init.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				ControlWindow.removeWindow((JFrame)e.getWindow());
				
				Point posFrame = ((Component)e.getSource()).getLocationOnScreen();
				
				// Without a ConfigControl the position is simply not saved, and getPositionFrame
				// then falls back to the default point.
				if(configControl != null){
					configControl.store(frameName, "X", posFrame.x +"");
					configControl.store(frameName, "Y", posFrame.y +"");
		    		configControl.saveFeatures();
				}
				dispose();
			}
			
			public void windowOpened(WindowEvent e) {
				ControlWindow.addWindow((JFrame)e.getWindow());
			}
		});
		
		JPanel auxPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		auxPanel.add(controlPanel);
		auxPanel.add(jTrackerButton);
		
		contentPane.add(auxPanel,BorderLayout.CENTER);
		setTitleTraining();
		Point posFrame = getPositionFrame();
		// No stored position (or no ConfigControl) places the frame at a fixed default of (316,
		// 433).
		if(posFrame == null){
			posFrame = new Point(316,433);
		}
		setLocation(posFrame);
		pack();
		setVisible(true);
	}
	
	
	public void jTrackerButtonClicked(ActionEvent e) {
		// The colour and the flag change together: the button starts green with tracking false, so
		// green means not tracking and red means tracking.
		jTrackerButton.changeState();
		tracking = !tracking;
	}
	
	public void setGeneralTitle(String title){
		setTitle(title);
	}
	
	public void setTitleTraining(){
		setTitle("Prirevio Editor (TRAINING - Look and Click)");
	}
	
	public void setTitleLearning(){
		setTitle("Prirevio Editor (TRAINING - Click Again to stop collecting samples)");
	}
	
	/**
	 * Needs a non-null updater. If the updater is no longer learning, the title returns to the
	 * training text instead of showing playing.
	 */
	public void setTitlePlaying(){
		if(!updater.isLearning()) setTitleTraining();
		else setTitle("Prirevio Editor (PLAYING - Just Look)");
	}
	
	public void destroy(){
		removeMouseListener(this);
	}
	/**
	 * Returns a point only when both X and Y are stored; a stored value that is not an integer
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public Point getPositionFrame(){
		if(configControl != null && 
				(configControl.getValue(frameName,"X")!= null)&&
				(configControl.getValue(frameName,"Y")!= null) ){
			int x = Integer.parseInt(configControl.getValue(frameName,"X"));
			int y = Integer.parseInt(configControl.getValue(frameName,"Y"));
			return new Point(x,y);
		}
	  return null;
	}


	/**
	 * '-' always toggles calibrating. Otherwise, when not updating, '.' asks the updater to stop
	 * and any other key starts updating with that character as its label, so typing 'a' starts a
	 * collection labelled "a". While updating, any key stops it.
	 */
	public void keyTyped(KeyEvent e){
		
		char key = e.getKeyChar();
		if (key == '-'){
			calibrating = !calibrating;
			return;
		}
		if (updater == null) return;
		if (updater.isUpdating() == false){
			if (key == '.'){
				updater.setStopRequested(true);
			}
			else{
				setTitleLearning();
				updater.startUpdating(key + "");
			}
		}
		else{
			setTitlePlaying();
			updater.stopUpdating();
		}
	}

	public void process(int arg0) {}
	public void keyReleased(KeyEvent e) {}
	public void keyPressed(KeyEvent e) {}

	public void mouseReleased(MouseEvent e) {}

	public void trainingFinished(){
		setTitlePlaying();
	}

	public void setCalibrating(boolean calibrating){
		this.calibrating = calibrating;
	}
	
	public boolean getCalibrating(){
		return calibrating;
	}
	
	public void mousePressed(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mouseClicked(MouseEvent e) {}



	@Override
	public void run(ImageProcessor ip) {
		init();
	}

	public void setUpdater(Updater updater){
		this.updater = updater;
	}
	
	public Updater getUpdater(){
		return updater;
	}
	
	public RenririaEffect getEffect(){
		return effect;
	}
	
	public void setImageProcessor(ImageProcessor ip){
		this.ip = ip;
	}

	@Override
	public int setup(String arg, ImagePlus imp){
		this.imp = imp;
		if (arg.equals("about"))
		{showAbout(); return DONE;}
		return NO_IMAGE_REQUIRED;
	} 

	void showAbout() {
		IJ.showMessage("About Libras Editor...",
		"Libras Editor\n"
		);
	}

	/**
	 * A button whose background shows one of two states: green in the first state and red in the
	 * second; each changeState call swaps them.
	 */
	private class JTwoStateButton extends JButton{
		
		boolean firstState = true;
		
		public JTwoStateButton(){
			setBackground(Color.green);
		}
		public void changeState(){
			firstState = !firstState;
			if(firstState){
				setBackground(Color.green);
			}else{
				setBackground(Color.red);
			}
		}
	}
}
