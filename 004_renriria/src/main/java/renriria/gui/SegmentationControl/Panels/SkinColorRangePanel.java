package renriria.gui.SegmentationControl.Panels;

import renriria.gui.SegmentationControl.InternalPanel;

public class SkinColorRangePanel extends InternalPanel {

	@Override
	protected String setupSegmentatorClassName() {
		this.autoRefreshing = true;
		// Fully qualified class name, so renaming the segmentator class means changing this
		// string.
		return "renriria.segmentation.SkinColorRangeSegmentator";
	}

	@Override
	protected String setupLabel() {
		return "Segmentador de pele";
	}

	/**
	 * The HSB ranges (0..255) a skin pixel must fall into.
	 */
	@Override
	protected void addFields() {
		addSliderField("MinHue", "Matiz m\u00EDnima", 0, 255, 5);
		addSliderField("MaxHue", "Matiz m\u00E1xima", 0, 255, 5);
		addSliderField("MinSaturation", "Satura\u00E7\u00E3o m\u00EDnima", 0, 255, 5);
		addSliderField("MaxSaturation", "Satura\u00E7\u00E3o m\u00E1xima", 0, 255, 5);
		addSliderField("MinBrightness", "Brilho m\u00EDnimo", 0, 255, 5);
		addSliderField("MaxBrightness", "Brilho m\u00E1ximo", 0, 255, 5);
	}
}
