/*
 * Configures the machine learning segmentator's panel with autoRefreshing on. It has five combo
 * fields and no sliders: tree kind, kind of the next sample, value type, which tree to classify
 * with, and the classifier.
 */
package renriria.gui.SegmentationControl.Panels;

import renriria.gui.SegmentationControl.InternalPanel;

public class MachineLearningPanel extends InternalPanel {
	@Override
	protected String setupSegmentatorClassName() {
		autoRefreshing = true;
		return "renriria.segmentation.MachineLearningSegmentator";
	}
	@Override
	protected String setupLabel() {
		return "Aprendizado de M\uFFFDquina";
	}
	@Override
	protected void addFields() {
		// Besides background and target, the sample kind also offers a third choice, Nenhum.
		String[] sampleKindOptions = {"Fundo", "Alvo", "Nenhum"};
		String[] typeOptions = {"RGB", "HSB"};
		String[] kindOptions = {"Cores", "Posi\uFFFD\uFFFDo"};
		String[] classifyOptions = {"Cores", "Posi\uFFFD\uFFFDo", "Ambas"};
		String[] classifierOptions = {"J48", "MLP", "SMO"};
		
		addComboField("Kind", "Tipo de \uFFFDrvore", kindOptions);
		addComboField("SampleKind", "Tipo da pr\uFFFDxima amostra", sampleKindOptions);
		addComboField("Type", "Tipo de Valor", typeOptions);
		addComboField("Classify", "Usar \uFFFDrvore", classifyOptions);
		addComboField("Classifier", "Classificador", classifierOptions);
	}
}
