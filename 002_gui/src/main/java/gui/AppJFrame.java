/*
 * Declares a Swing frame that is at once the renriria application callback, an ImageJ plug-in
 * filter and the mouse and key listener, with fields for the updater, effect, image, calibration
 * and tracking flags and a nested two-state button. In the shown code the constructor only chooses
 * the screen configuration and assigns no fields. Every getter answers null, false or zero, and
 * setup answers 0. Callers therefore get no stored state back from this class.
 */
package gui;

import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;

import renriria.core.ConfigControl;
import renriria.core.RenririaApp;
import renriria.core.RenririaEffect;
import renriria.gui.RenririaControlPanel;
import renriria.machineLearning.Updater;

public class AppJFrame extends JFrame implements RenririaApp, PlugInFilter, MouseListener, KeyListener{
	Updater updater;
	RenririaEffect effect;
	ImageProcessor ip;
	ImagePlus imp;
	boolean calibrating;
	/**
	 * Unlike the other fields this flag is public, so any class can read or flip tracking directly
	 * without going through a method.
	 */
	public boolean tracking;
	private ConfigControl configControl;
	JTwoStateButton jTrackerButton;
	private String frameName;
	private RenririaControlPanel controlPanel;	
	private Container contentPane;
	
	public AppJFrame(RenririaEffect effect, ConfigControl configControl) {
		// The cast picks the JFrame(GraphicsConfiguration) constructor, since a bare null would be
		// ambiguous with JFrame(String). A null configuration makes the frame use the system
		// default screen configuration.
		super((GraphicsConfiguration) null);
	}
	
	/**
	 * Private inner button type, so only this frame can create one; firstState is its only field.
	 */
	private class JTwoStateButton extends JButton {
		boolean firstState;
		public JTwoStateButton() {
		}
		public void changeState() {
		}
	}
	public void setComponentSouthVideo(Component controllerVideo) {
	}
	public void init() {
	}
	public void jTrackerButtonClicked(ActionEvent evt) {
	}
	public void setGeneralTitle(String title) {
	}
	public void setTitleTraining() {
	}
	public void setTitleLearning() {
	}
	public void setTitlePlaying() {
	}
	@Override
	public void destroy() {
	}
	@Override
	public Point getPositionFrame() {
		// Returns null, so any caller that reads the frame position must handle a null point.
		return null;
	}
	@Override
	public void keyTyped(KeyEvent e) {
	}
	@Override
	public void process(int n) {
	}
	@Override
	public void keyReleased(KeyEvent e) {
	}
	@Override
	public void keyPressed(KeyEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent event) {
	}
	@Override
	public void trainingFinished() {
	}
	@Override
	public void setCalibrating(boolean value) {
	}
	@Override
	public boolean getCalibrating() {
		// Always false, whatever value setCalibrating was given.
		return false;
	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void run(ImageProcessor ip) {
	}
	@Override
	public void setUpdater(Updater u) {
	}
	@Override
	public Updater getUpdater() {
		// Returns null even after setUpdater, so callers cannot rely on reading back the updater
		// they set.
		return null;
	}
	@Override
	public RenririaEffect getEffect() {
		return null;
	}
	@Override
	public void setImageProcessor(ImageProcessor i) {
	}
	@Override
	public int setup(String arg, ImagePlus imp) {
		// A zero result carries no ImageJ DOES_ or other capability flags.
		return 0;
	}
	void showAbout() {
	}
}
