/*
 * Configures the panel for the background subtraction segmentator: it names the class as a string,
 * turns autoRefreshing off and adds a single threshold slider.
 */
package renriria.gui.SegmentationControl.Panels;

import renriria.gui.SegmentationControl.InternalPanel;

public class BackgroundSubtractionPanel extends InternalPanel {
	@Override
	protected String setupSegmentatorClassName() {
		autoRefreshing = false;
		return "renriria.segmentation.BackgroundSubtractionSegmentator";
	}
	@Override
	protected String setupLabel() {
		return "Subtra\uFFFD\uFFFDo de Fundo";
	}
	@Override
	protected void addFields() {
		addSliderField("Threshold", "Background Threshold", 0, 255, 0);
	}
}
