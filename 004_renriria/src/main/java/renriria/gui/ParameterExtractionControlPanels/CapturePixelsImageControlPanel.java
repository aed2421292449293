/*
 * Configuration panel for CapturePixelsImageExtractor_ with two text fields, keyed WidthImage and
 * HeigthImage. When either field loses focus, its key is passed to forceSetMethodCalling, and then
 * the owning frame's features table is refreshed. Both before-hooks are left empty.
 */
package renriria.gui.ParameterExtractionControlPanels;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import renriria.gui.ParameterExtractionControlFrame;
import renriria.gui.ParameterExtractionControlPanel;
import renriria.parameterExtraction.CapturePixelsImageExtractor_;
import renriria.parameterExtraction.ParameterExtractor_;

public class CapturePixelsImageControlPanel extends ParameterExtractionControlPanel {

	public CapturePixelsImageControlPanel(ParameterExtractionControlFrame frame) {
		super(frame);
	}

	public CapturePixelsImageControlPanel(ParameterExtractionControlFrame frame,
			ParameterExtractor_ parameterExtractor) {
		super(frame, parameterExtractor);
	}

	@Override
	protected void initLabel() {
		label = "Capture Pixels Image";
		// getParameterExtractor() must return a non-null extractor at this point, or this call
		// throws.
		getParameterExtractor().getAvailableFeatures();
		new CapturePixelsImageExtractor_();
	}

	@Override
	protected void addStandardComponents() {
		Component tmpCmp = null;

		addField("Width", "WidthImage");
		tmpCmp = getComponent("WidthImage");
		// If getComponent finds nothing under the key, no listener is attached, and editing that
		// field never triggers a features table refresh.
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					// The key is handled first and the table refreshed second, so the refresh runs
					// after forceSetMethodCalling has finished for this field.
					forceSetMethodCalling("WidthImage");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	
		}
		
		addField("Heigth", "HeigthImage");
		tmpCmp = getComponent("HeigthImage");
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					forceSetMethodCalling("HeigthImage");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	
		}
	
	}

	@Override
	protected void defineParameterExtractorClass() {
		// Fully qualified name of the same class that initLabel instantiates; renaming that class
		// means changing this string too.
		parameterExtractorClass = "renriria.parameterExtraction.CapturePixelsImageExtractor_";

	}

	@Override
	public void beforeAddingStandardComponents() {

	}

	@Override
	public void beforeSendingConfiguration() {

	}

}
