/*
 * Configuration panel for GaborFilterExtraction_ that builds eleven text fields. Each of lambda,
 * theta and phi gets three: a start (key ending in I), an end (ending in F) and an increment
 * (starting with incv). Sigma and gamma get one field each. Every field gets the same kind of
 * focus listener, which passes its own key to forceSetMethodCalling and then refreshes the owning
 * frame's features table. The numeric ranges in the labels are shown to the user only; this panel
 * does not check the entered values. Both before-hooks are empty.
 */
package renriria.gui.ParameterExtractionControlPanels;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import renriria.gui.ParameterExtractionControlFrame;
import renriria.gui.ParameterExtractionControlPanel;
import renriria.parameterExtraction.GaborFilterExtraction_;
import renriria.parameterExtraction.ParameterExtractor_;

public class FilterGaborControlPanel extends ParameterExtractionControlPanel{

	/**
	 * Scratch reference reused for each field in turn. The listeners name their key by string
	 * literal rather than reading this field, so reassigning it does not change listeners already
	 * attached.
	 */
	Component tmpCmp = null;

	public FilterGaborControlPanel(ParameterExtractionControlFrame frame){
		super(frame);
	}
	public FilterGaborControlPanel(ParameterExtractionControlFrame frame, ParameterExtractor_ parameterExtractor){
		super(frame, parameterExtractor);
	}
	@Override
	protected void initLabel() {
		label = "GaborFilter";

		// getParameterExtractor() must not return null here.
		getParameterExtractor().getAvailableFeatures();
		new GaborFilterExtraction_();
	}

	@Override
	protected void addStandardComponents() {             
		// The lambda group comes first, in the order start, end, then increment, each labelled
		// with the range 2 to 256.
		addField("Tam.Onda valor inicial (2 - 256)", "lambdaI");
		tmpCmp = getComponent("lambdaI");
		// A null lookup skips the listener, so that field would not trigger a table refresh.
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					// Handles the key before refreshing, so the table is rebuilt only after
					// forceSetMethodCalling has run.
					forceSetMethodCalling("lambdaI");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	  
		}
		addField("Tam.Onda valor final (2 - 256)", "lambdaF");
		tmpCmp = getComponent("lambdaF");
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					forceSetMethodCalling("lambdaF");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	  
		}
		addField("Tam.Onda incremento (2 - 256)", "incvlambda");
		tmpCmp = getComponent("incvlambda");
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					forceSetMethodCalling("incvlambda");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	  
		}
		// The theta group follows the same start, end, increment pattern, with labels giving 0 to
		// 180.
		addField("Orienta\ufffd\ufffdo valor inicial (0 - 180)", "thetaI");
		tmpCmp = getComponent("thetaI");
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					forceSetMethodCalling("thetaI");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	  
		}
		addField("Orienta\ufffd\ufffdo valor final (0 - 180)", "thetaF");
		tmpCmp = getComponent("thetaF");
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					forceSetMethodCalling("thetaF");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	  
		}
		addField("Orienta\ufffd\ufffdo incremento (0 - 180)", "incvtheta");
		tmpCmp = getComponent("incvtheta");
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					forceSetMethodCalling("incvtheta");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	  
		}
		// The phi group's labels give -180 to 180, the only range in this panel that includes
		// negative values.
		addField("Simetria valor inicial (-180 - 180)", "phiI");
		tmpCmp = getComponent("phiI");
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					forceSetMethodCalling("phiI");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	  
		}
		addField("Simetria valor final (-180 - 180)", "phiF");
		tmpCmp = getComponent("phiF");
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					forceSetMethodCalling("phiF");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	  
		}
		addField("Simetria incremento (-180 - 180)", "incvphi");
		tmpCmp = getComponent("incvphi");
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					forceSetMethodCalling("incvphi");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	  
		}
		// Sigma and gamma are single values rather than start/end/increment groups, with
		// fractional label bounds of 0.4 to 2.5 and 0.2 to 1.
		addField("Tam. Nucleo (0.4 - 2.5)", "sigma");
		tmpCmp = getComponent("sigma");
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					forceSetMethodCalling("sigma");
					parameterExtractionControlFrame.refreshFeaturesTable();
				}
				public void focusGained(FocusEvent arg0) {}
			});	  
		}
		addField("Excentricidade (0.2 - 1)", "gamma");
		tmpCmp = getComponent("gamma");
		if(tmpCmp != null){
			tmpCmp.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent arg0) {
					forceSetMethodCalling("gamma");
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
		// Must name the same class that initLabel instantiates; note that this class name ends in
		// Extraction_, not Extractor_.
		parameterExtractorClass = "renriria.parameterExtraction.GaborFilterExtraction_";
	}
}
