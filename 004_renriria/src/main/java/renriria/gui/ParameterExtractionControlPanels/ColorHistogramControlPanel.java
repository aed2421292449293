/*
 * Configuration panel for ColorHistogramExtractor_ with a single text field keyed Intervalo. When
 * that field loses focus, its key goes to forceSetMethodCalling and then the owning frame's
 * features table is refreshed. Both before-hooks are empty.
 */
package renriria.gui.ParameterExtractionControlPanels;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import renriria.gui.ParameterExtractionControlFrame;
import renriria.gui.ParameterExtractionControlPanel;
import renriria.parameterExtraction.ColorHistogramExtractor_;
import renriria.parameterExtraction.ParameterExtractor_;

public class ColorHistogramControlPanel extends ParameterExtractionControlPanel{

	public ColorHistogramControlPanel(ParameterExtractionControlFrame frame) {
		super(frame);
	}
	public ColorHistogramControlPanel(ParameterExtractionControlFrame frame, ParameterExtractor_ parameterExtractor){
		super(frame, parameterExtractor);
	}
	@Override 
	protected void initLabel() {
		label = "Color Histogram";

		// Needs a non-null extractor from getParameterExtractor(), or this call throws.
		getParameterExtractor().getAvailableFeatures();
		new ColorHistogramExtractor_();
	}

	@Override
	protected void addStandardComponents() {             
		Component tmpCmp = null;

		addField("intervalo", "Intervalo");
		tmpCmp = getComponent("Intervalo");
		// Skipped when no component is found under the key, which leaves the field without a
		// refresh on focus loss.
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					forceSetMethodCalling("Intervalo");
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
		// Must name the same class that initLabel instantiates.
		parameterExtractorClass = "renriria.parameterExtraction.ColorHistogramExtractor_";
	}

}
