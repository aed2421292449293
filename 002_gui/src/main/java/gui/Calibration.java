/*
 * Declares a Swing frame that handles its own button actions and key events, holding an ImageJ
 * image, canvas and window plus an area text field, a unit combo box, OK and Cancel buttons and
 * two distance values. In the shown code every method body is empty, getUnitMetric answers null,
 * getDistance 0 and close false.
 */
package gui;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.ImageWindow;
import ij.process.ImageProcessor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Calibration extends JFrame implements ActionListener, KeyListener{
	private ImagePlus imp;
	private ImageProcessor ip;
	private ImageCanvas canvas;
	private ImageWindow win;
	private JPanel panelMain;
	private JPanel panelButtons;
	/**
	 * Public, so other classes can read or set the entered area text without an accessor.
	 */
	public JTextField tfArea;
	private JComboBox cbUnits;
	private JButton buttonOK;
	private JButton buttonCancel;
	private Object[] options;
	private int x;
	private int y;
	/**
	 * Public field of this same type; nothing in the shown code assigns it, so readers see null.
	 */
	public Calibration instance;
	private double distanceCalibration;
	private double distance;
	private boolean isClosed;
	private String unitMetric;
	private String frameName;
	
	public void loadInterface(){	
	}
	
	public void createImageWindow(){
	}
	
	public void calibration(){
	}
	
	public void setValue(double value){
	}
	
	public void setUnitMetric(String name){
	}
	
	public String getUnitMetric(){
		return null;
	}	
	
	public double getDistance(){
		// Returns 0 regardless of any earlier setValue call.
		return 0;
	}
	
	public boolean close(){
		// Answers false on every call, so callers never see the window reported as closed.
		return false;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
	@Override
	public void keyTyped(KeyEvent e) {		
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}
		
	@Override
	public void keyReleased(KeyEvent e) {	
	}
		
	private void handler_Draw(){
	}
}
