/*
 * Declares a panel that exposes tracking widgets as public fields: a method combo box, drawing and
 * save check boxes, a light or dark object choice and a spinner model. Its panel-building methods
 * answer null.
 */
package gui;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpinnerNumberModel;

public class ConfigureTracking extends JPanel{
	
	public JComboBox comboTracking;
	public JCheckBox drawPath;
	public JCheckBox drawCM;
	public JCheckBox drawEllipse;
	public JCheckBox drawRois;	
	public JCheckBox save;
	/**
	 * A ButtonGroup keeps at most one member button selected, the usual pairing for the light and
	 * dark radio buttons.
	 */
	public ButtonGroup objectsFeatures;
	public JRadioButton objectLight;
	public JRadioButton objectDark;
	public SpinnerNumberModel spinnerModel;
	private JLabel labelRastreamento;
	
	public JPanel getPanelConfigureTracking(String title){
		// Returns null, so callers that add the result to a container must guard against it.
		return null;
	}
	
	private JComboBox getComboTracking() {
		return null;
	}
	
	public JPanel getPanelViewTracking(String title){
		return null;
	}
	
	private void initialize(){
	}
}
