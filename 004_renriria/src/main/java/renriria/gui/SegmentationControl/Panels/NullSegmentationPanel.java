/*
 * Configures the panel for the NullSegmentation class with autoRefreshing on. It keeps the
 * deviation, 2D color space and statistic fields of the color-based panel but drops the window and
 * sampling fields.
 */
package renriria.gui.SegmentationControl.Panels;

import renriria.gui.SegmentationControl.InternalPanel;

public class NullSegmentationPanel extends InternalPanel {
	@Override
	protected String setupSegmentatorClassName() {
		autoRefreshing = true;
		return "renriria.segmentation.NullSegmentation";
	}
	
	@Override
	protected String setupLabel() {
		return "Null Segmentation";
	}
	
	@Override
	protected void addFields() {
		String[] statisticOptions = new String[]{
				"Mediana",
				"M\uFFFDdia",
				"Moda"
		};
		addSliderField("StandardDeviation", "Taxa de Falsos Negativos", 0, 30, 1, 0.1);
		addSliderField("Which2DSpace", "Cores 1=RG, 2=RB, 3=GB, 4=HS, 5=HV, 6=SV", 1, 6, 1);
		addComboField("Statistic", "Estat\uFFFDstica", statisticOptions);
	}
}
