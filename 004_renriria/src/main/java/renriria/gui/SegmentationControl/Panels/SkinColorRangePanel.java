/*
 * Configures a segmentation panel for the skin color range segmentator, with a label, auto-refresh
 * enabled and no extra input fields.
 */
package renriria.gui.SegmentationControl.Panels;

import renriria.gui.SegmentationControl.InternalPanel;

public class SkinColorRangePanel extends InternalPanel {

	@Override
	protected String setupSegmentatorClassName() {
		// Auto-refresh is switched on here as a side effect, since no other override in this panel
		// sets it.
		this.autoRefreshing = true;
		return "renriria.segmentation.SkinColorRangeSegmentator";
	}

	@Override
	protected String setupLabel() {
		return "Segmentador de pele";
	}

	@Override
	protected void addFields() {
		
	}
}
