/*
 * Configures the panel for the color-based segmentator, with autoRefreshing on. It declares fields
 * for a sample window, a deviation rate, a choice of 2D color space, a statistic, spatial and
 * temporal sampling settings, and a group of color channel checkboxes.
 */
package renriria.gui.SegmentationControl.Panels;

import renriria.gui.SegmentationControl.InternalPanel;

public class ColorBasedPanel extends InternalPanel {
	@Override
	protected String setupSegmentatorClassName() {
		autoRefreshing = true;
		return "renriria.segmentation.ColorBasedSegmentator";
	}
	@Override
	protected String setupLabel() {
		return "Baseado em Cores";
	}
	@Override
	protected void addFields() {
		String[] statisticOptions = new String[]{
				"Mediana",
				"M\uFFFDdia",
				"Moda"
		};
		// The four window sliders share the extra trailing argument 0.01, which the plain integer
		// sliders further down do not pass.
		addSliderField("SampleWindowX", "Posicionamento Horizontal", 0, 100, 1, 0.01);
		addSliderField("SampleWindowY", "Posicionamento Vertical", 0, 100, 1, 0.01);
		addSliderField("SampleWindowW", "Largura", 0, 100, 1, 0.01);
		addSliderField("SampleWindowH", "Altura", 0, 100, 1, 0.01);
		addSliderField("StandardDeviation", "Taxa de Falsos Negativos", 0, 30, 1, 0.1);
		// The label spells out which channel pair each value from 1 to 6 selects, matching the
		// slider's 1 to 6 range.
		addSliderField("Which2DSpace", "Cores 1=RG, 2=RB, 3=GB, 4=HS, 5=HV, 6=SV", 1, 6, 1);
		addComboField("Statistic", "Estat\uFFFDstica", statisticOptions);
		addSliderField("SpacialSampleX", "Amostragem em X", 1, 10, 1);
		addSliderField("SpacialSampleY", "Amostragem em Y", 1, 10, 1);
		addSliderField("TemporalSample", "Intervalo entre frames", 1, 30, 1);
		addSliderField("TotalFrames", "Quantidade de Frames", 1, 30, 1);
		addSliderField("FrameRate", "Taxa de amostragem", 1, 15, 1);
		// Nine channel names from three color models are offered as one checkbox group under the
		// key WhichNDSpace.
		addGroupCheckBoxField("WhichNDSpace", "Espa\uFFFDo de Cores", new String[] {"R","G","B","H","S","V","Y","Cb","Cr"});
	}
}
