/*
 * Configuration panel for ChainCodeExtractor_ with two fields: a text field keyed CodesInterval,
 * which refreshes the frame's features table when it loses focus, and a check box keyed
 * ChainCodeInvariant. The check box's state is moved by hand in both directions.
 * beforeAddingStandardComponents loads it from the stored feature value, and
 * beforeSendingConfiguration writes it back as the string true or false.
 */
package renriria.gui.ParameterExtractionControlPanels;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;

import renriria.gui.ParameterExtractionControlFrame;
import renriria.gui.ParameterExtractionControlPanel;
import renriria.parameterExtraction.ChainCodeExtractor_;
import renriria.parameterExtraction.ParameterExtractor_;

public class ChainCodeControlPanel extends ParameterExtractionControlPanel{

	public ChainCodeControlPanel(ParameterExtractionControlFrame frame){
		super(frame);
	}
	public ChainCodeControlPanel(ParameterExtractionControlFrame frame, ParameterExtractor_ parameterExtractor){
		super(frame, parameterExtractor);
	}
	@Override
	protected void initLabel() {
		label = "Chain Code";

		String features[] = getParameterExtractor().getAvailableFeatures();

		friendlyNames = new String[features.length];            // Try to give a friendly name for each feature

		// Copies each feature name unchanged, so two features a and b give friendly names a and b,
		// and an empty feature list gives an empty array.
		for (int i = 0; i < features.length; i++) {
			friendlyNames[i] = features[i];
		}

		new ChainCodeExtractor_();
	}

	@Override
	protected void addStandardComponents() {             
		Component tmpCmp = null;

		addField("Intervalo entre c\ufffddigos", "CodesInterval");
		tmpCmp = getComponent("CodesInterval");
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					forceSetMethodCalling("CodesInterval");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	  
		}

		addField("Chain Code Invariante", "ChainCodeInvariant", new JCheckBox());
	}

	@Override
	public void beforeAddingStandardComponents() {
		String property = "ChainCodeInvariant";
		String value = getFeatureValue(property);

		// The component stored under this key must be a JCheckBox, or the cast throws.
		JCheckBox checkBox = (JCheckBox) getComponent(property);
		// Boolean.valueOf selects the box only for the text true in any letter case; null or any
		// other text leaves it cleared.
		checkBox.setSelected(Boolean.valueOf(value));
	}           
	@Override
	public void beforeSendingConfiguration() {
		String property = "ChainCodeInvariant";

		JCheckBox checkBox = (JCheckBox) getComponent(property);
		// String.valueOf gives exactly true or false, which Boolean.valueOf reads back correctly
		// on the next load.
		String value = String.valueOf(checkBox.isSelected());

		setFeatureValue(property, value);
	}           
	@Override
	protected void defineParameterExtractorClass() {
		parameterExtractorClass = "renriria.parameterExtraction.ChainCodeExtractor_";
	}

}
