/*
 * Configuration panel for FourierDescriptorExtractor_ with one text field keyed
 * NumberOfDescriptors, which refreshes the owning frame's features table when it loses focus.
 * initLabel also fills friendlyNames with the extractor's feature names unchanged. Both
 * before-hooks are empty.
 */
package renriria.gui.ParameterExtractionControlPanels;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import renriria.gui.ParameterExtractionControlFrame;
import renriria.gui.ParameterExtractionControlPanel;
import renriria.parameterExtraction.FourierDescriptorExtractor_;
import renriria.parameterExtraction.ParameterExtractor_;

public class FourierDescriptorControlPanel extends ParameterExtractionControlPanel{

	public FourierDescriptorControlPanel(ParameterExtractionControlFrame frame){
		super(frame);
	}
	public FourierDescriptorControlPanel(ParameterExtractionControlFrame frame, ParameterExtractor_ parameterExtractor){
		super(frame, parameterExtractor);
	}
	@Override
	protected void initLabel() {
		label = "Descritor de Fourier";

		String features[] = getParameterExtractor().getAvailableFeatures();
		friendlyNames = new String[features.length];            // Try to give a friendly name for each feature

		// One-to-one copy: three feature names give the same three entries, and zero features give
		// an empty array.
		for (int i = 0; i < features.length; i++) {
			friendlyNames[i] = features[i];
		}

		new FourierDescriptorExtractor_();
	}

	@Override
	protected void addStandardComponents() {             
		Component tmpCmp = null;

		addField("N\ufffdmero de Descritores", "NumberOfDescriptors");
		tmpCmp = getComponent("NumberOfDescriptors");
		// Without a component under the key, no listener is attached and edits never refresh the
		// table.
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					// forceSetMethodCalling runs before the refresh, so the table is rebuilt after
					// the key is handled.
					forceSetMethodCalling("NumberOfDescriptors");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	  
		} 
	}

	@Override
	public void beforeAddingStandardComponents() {
	}          

	@Override
	public void beforeSendingConfiguration() {
	}           
	@Override
	protected void defineParameterExtractorClass() {
		parameterExtractorClass = "renriria.parameterExtraction.FourierDescriptorExtractor_";
	}
}
