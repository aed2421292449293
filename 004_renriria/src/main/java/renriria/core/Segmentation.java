/*
 * Declares a getter and setter pair over one Segmentator, so the control window can read and swap
 * it.
 */
package renriria.core;

import renriria.segmentation.Segmentator;

/**
 * An application whose segmentator the segmentation control window shows and replaces.
 */
public interface Segmentation {

	public Segmentator getSegmentator();

	public void setSegmentator(Segmentator segmentator);
}
