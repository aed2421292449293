/*
 * Configuration panel for HandGeometryExtractor_ with four check boxes (keys vetores, grafico,
 * pontosimportantes and tabelaresultado) followed by three text fields keyed lesserAngle,
 * biggerAngle and module. Only the text fields get focus listeners; each passes its key to
 * forceSetMethodCalling and then refreshes the owning frame's features table. Unlike the other
 * panels here, initLabel only sets the label and creates the extractor, without querying available
 * features. Both before-hooks are empty.
 */
package renriria.gui.ParameterExtractionControlPanels;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;

import renriria.gui.ParameterExtractionControlFrame;
import renriria.gui.ParameterExtractionControlPanel;
import renriria.parameterExtraction.HandGeometryExtractor_;
import renriria.parameterExtraction.ParameterExtractor_;

public class HandGeometryControlPanel extends ParameterExtractionControlPanel{
	
	/**
	 * Scratch reference reused for each text field. The listeners name their key as a literal, so
	 * reassigning this field leaves earlier listeners unchanged.
	 */
	Component tmpCmp = null;
	
    public HandGeometryControlPanel(ParameterExtractionControlFrame frame){
           
        super(frame);
    }
    public HandGeometryControlPanel(ParameterExtractionControlFrame frame, ParameterExtractor_ parameterExtractor){
        super(frame, parameterExtractor);
    }
    @Override
    protected void initLabel() {
        label = "HandGeometry";
        new HandGeometryExtractor_();
    }
    
    @Override
    protected void addStandardComponents() {
    	
    	// The four check boxes get no focus listener, so toggling them does not refresh the
    	// features table from this panel.
    	addField("Exibir Vetores", "vetores", new JCheckBox());
    	addField("Exibir Gr\ufffdfico", "grafico", new JCheckBox());
    	addField("Exibir Pontos Importantes do Objeto Detectado", "pontosimportantes", new JCheckBox());
    	addField("Exibir Tabelas de Resultados", "tabelaresultado", new JCheckBox());  
    	
        addField("Menor \ufffdngulo a ser Aceito ", "lesserAngle");
        tmpCmp = getComponent("lesserAngle");
        // A null lookup skips the listener for that field.
        if(tmpCmp != null){
            tmpCmp.addFocusListener(new FocusListener(){
                public void focusLost(FocusEvent arg0) {
                	// The key is handled before the refresh, so the table is rebuilt afterwards.
                	forceSetMethodCalling("lesserAngle");
                	parameterExtractionControlFrame.refreshFeaturesTable();
                }
                public void focusGained(FocusEvent arg0) {}
            });	  
        }
        addField("Maior \ufffdngulo a ser Aceito ", "biggerAngle");
        tmpCmp = getComponent("biggerAngle");
        if(tmpCmp != null){
            tmpCmp.addFocusListener(new FocusListener(){
                public void focusLost(FocusEvent arg0) {
                	forceSetMethodCalling("biggerAngle");
                	parameterExtractionControlFrame.refreshFeaturesTable();
                }
                public void focusGained(FocusEvent arg0) {}
            });	  
        }   
        addField("M\ufffddulo do Vetor", "module");
        tmpCmp = getComponent("module");
        if(tmpCmp != null){
            tmpCmp.addFocusListener(new FocusListener(){
                public void focusLost(FocusEvent arg0) {
                	forceSetMethodCalling("module");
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
        parameterExtractorClass = "renriria.parameterExtraction.HandGeometryExtractor_";
    }
}
