/*
 * Configuration panel for HSBExtractor_ with a single check box keyed media and no focus
 * listeners. initLabel maps each feature name to a friendly name by its H, S or B prefix. Both
 * before-hooks are empty.
 */
package renriria.gui.ParameterExtractionControlPanels;

import javax.swing.JCheckBox;

import renriria.gui.ParameterExtractionControlFrame;
import renriria.gui.ParameterExtractionControlPanel;
import renriria.parameterExtraction.HSBExtractor_;
import renriria.parameterExtraction.ParameterExtractor_;

public class HSBControlPanel extends ParameterExtractionControlPanel{

	public HSBControlPanel(ParameterExtractionControlFrame frame){
		super(frame);
	}
	public HSBControlPanel(ParameterExtractionControlFrame frame, ParameterExtractor_ parameterExtractor){
		super(frame, parameterExtractor);
	}

	@Override
	protected void initLabel() {
		label = "HSB";

		String features[] = getParameterExtractor().getAvailableFeatures();

		String prefixes[] = {"H", "S", "B"};
		String friendlyPrefixes[] = {"H", "S", "B"};

		friendlyNames = new String[features.length];            // Try to give a friendly name for each feature

		// Each prefix is one distinct letter, so at most one matches. Because the friendly
		// prefixes equal the prefixes, H stays H, S2 stays S2, and a name such as X1 gets null.
		for (int i = 0; i < features.length; i++) {
			friendlyNames[i] = null;
			for (int j = 0; j < prefixes.length; j++) {
				if (features[i].startsWith(prefixes[j])) {
					// A name equal to the prefix maps to the friendly prefix alone; a longer name
					// keeps its suffix after the friendly prefix.
					if (features[i].length() == prefixes[j].length()) {
						friendlyNames[i] = friendlyPrefixes[j];
					} else {
						friendlyNames[i] = friendlyPrefixes[j]
								+ features[i].substring(prefixes[j].length());
					}
				}
			}
			if (friendlyNames[i] != null){
			}

		}

		new HSBExtractor_();
	}

	@Override
	protected void addStandardComponents() {             
		addField("M\ufffddia", "media", new JCheckBox());

	}

	@Override
	public void beforeAddingStandardComponents() {
	}          
	@Override
	public void beforeSendingConfiguration() {
	}           

	@Override
	protected void defineParameterExtractorClass() {
		parameterExtractorClass = "renriria.parameterExtraction.HSBExtractor_";
	}
}
