/*
 * Configures the Gaussian segmentator's panel with autoRefreshing on. It adds sample window
 * sliders, a maximum distance slider, a 2D color space slider, a similarity measure combo and
 * spatial and temporal sampling sliders.
 */
package renriria.gui.SegmentationControl.Panels;

import renriria.gui.SegmentationControl.InternalPanel;

public class GaussianPanel extends InternalPanel {
	
	@Override
	protected String setupSegmentatorClassName() {
		autoRefreshing = true;
		return "renriria.segmentation.GaussianSegmentator";
	}
	
	@Override
	protected String setupLabel() {
		return "Gaussiano";
	}

	@Override
	protected void addFields() {
		// These window sliders use a 0 to 40 range with the extra arguments 5 and 0.025, unlike
		// the 0 to 100 windows of the color-based panel.
		addSliderField("SampleWindowX", "Posicionamento Horizontal", 0, 40, 5, 0.025);
		addSliderField("SampleWindowY", "Posicionamento Vertical", 0, 40, 5, 0.025);
		addSliderField("SampleWindowW", "Largura", 0, 40, 5, 0.025);
		addSliderField("SampleWindowH", "Altura", 0, 40, 5, 0.025);
		addSliderField("MaximumDistance", "Taxa de Falsos Negativos", 10, 300, 10, 1.0);
		addSliderField("Which2DSpace", "Espa\uFFFDo de Cores 2D", 1, 6, 1);
		// Two similarity choices are offered, Euclidean and Mahalanobis distance.
		addComboField("SimilarityMeasure", "Medida de Similaridade", new String[] {"Dist\uFFFDncia Euclidiana", "Dist\uFFFDncia de Mahalanobis"});
		addSliderField("SpacialSampleX", "Amostragem em X", 1, 10, 1);
		addSliderField("SpacialSampleY", "Amostragem em Y", 1, 10, 1);
		addSliderField("TemporalSample", "Intervalo entre frames", 1, 30, 1);
	}
	
}
