/*
 * Declares the callbacks between RenririaEffect and its window: titles, per-class processing with
 * the recognised index as focus, the shared Updater and ImageProcessor, and a calibrating flag the
 * window reads and sets.
 */
package renriria.core;

import ij.process.ImageProcessor;
import renriria.machineLearning.Updater;

/**
 * The window of an application built on RenririaEffect: the effect creates it on the first frame,
 * hands it the updater and the image, calls init() and reports each recognised class to process().
 */
public interface RenririaApp {

	public void init();

	public void setGeneralTitle(String title);

	public void setTitlePlaying();

	public void process(int focus);

	public void setUpdater(Updater updater);

	public Updater getUpdater();

	public void setImageProcessor(ImageProcessor ip);

	public RenririaEffect getEffect();

	public boolean getCalibrating();

	public void setCalibrating(boolean calibrating);
}
