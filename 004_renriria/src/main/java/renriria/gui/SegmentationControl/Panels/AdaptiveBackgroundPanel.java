/*
 * Configures the segmentation control panel for the adaptive background segmentator. It names that
 * class by its fully qualified name, turns the inherited autoRefreshing flag off, and declares two
 * text fields and a threshold slider.
 */
package renriria.gui.SegmentationControl.Panels;

import renriria.gui.SegmentationControl.InternalPanel;

public class AdaptiveBackgroundPanel extends InternalPanel {
	
	@Override
	protected String setupSegmentatorClassName() {
		autoRefreshing = false;
		return "renriria.segmentation.AdaptiveBackgroundSegmentator";
	}
	@Override
	protected String setupLabel() {
		return "Fundo Adaptativo";
	}
	@Override
	protected void addFields() {
		addTextField("Beta", "Valor de Adapta\uFFFD\uFFFDo dos Objetos");
		addTextField("Alpha", "Valor de Adapta\uFFFD\uFFFDo dos Fundo");
		addSliderField("Threshold", "Background Threshold", 0, 255, 0);
	}
	
}
