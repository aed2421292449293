/*
 * Builds a panel with two stacked sections: one for tracking options and one for what to draw
 * while tracking. Each control takes its starting value from the shared Parameters object. The
 * constructor stores Parameters before initialize runs, because both section builders read it. The
 * controls are public fields so other code can read the user's choices; nothing here writes them
 * back into Parameters.
 */
package prirevio.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import prirevio.core.Parameters;

public class ConfigureTracking extends JPanel{

	public JComboBox comboTracking = null;
	public JCheckBox drawPath = null, drawCM = null, drawEllipse = null, drawRois = null, save = null;
	public ButtonGroup objectsFeatures = null;
	public JRadioButton objectLight = null, objectDark = null;
	public SpinnerNumberModel spinnerModel = null; 
	private JLabel labelRastreamento = null;
	public Parameters parameters;
	
	/**
	 * Parameters must be assigned before initialize, since both section builders dereference it
	 * while building their controls.
	 */
	public ConfigureTracking(Parameters parameters){
		this.parameters = parameters;
		initialize();
	}
	public JPanel getPanelConfigureTracking(String title){
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder(title));
		
		//****** adicionando labels
		JPanel panelPane1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		labelRastreamento = new JLabel("Técnicas de Rastreamento:");
		panelPane1.add(labelRastreamento);
		panelPane1.add(getComboTracking());
		
		JPanel panelPane2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel labelObjects = new JLabel("Informe o número de objetos:");
		// The spinner's preferred size is fixed at 50 by 20 so the narrow number field does not
		// stretch in the left-aligned flow row.
		JSpinner spinner = new JSpinner();
		spinner.getPreferredSize();
		spinner.setPreferredSize(new Dimension(50,20));
		// numberObjects is turned into text and parsed back to an int, so it must print as a plain
		// integer such as 2 or parseInt throws NumberFormatException.
		int value = Integer.parseInt(this.parameters.numberObjects+"");
		// The spinner allows 1 to 3 objects in steps of 1; a starting value outside that range
		// makes the SpinnerNumberModel constructor throw IllegalArgumentException.
		spinnerModel = new SpinnerNumberModel(value, 1, 3, 1);
		spinner.setModel(spinnerModel);
		
		
		panelPane2.add(labelObjects);
		panelPane2.add(spinner);
		
		JPanel panelPane3 = new JPanel();
		panelPane3.setLayout(new FlowLayout(FlowLayout.LEFT));
		objectLight = new JRadioButton("Animal mais claro que o fundo");
		objectDark = new JRadioButton("Animal mais escuro que o fundo");
		// One ButtonGroup makes the two choices mutually exclusive; backgroundColor false
		// preselects the light-animal option and true the dark-animal option.
		objectsFeatures = new ButtonGroup();
		objectsFeatures.add(objectLight);
		objectsFeatures.add(objectDark);
		panelPane3.add(objectLight);
		panelPane3.add(objectDark);
		//Setando valor default
		if(this.parameters.backgroundColor == false)
			objectLight.setSelected(true);
		else
			objectDark.setSelected(true);
		
		//Agrupando panes
		panel.add(panelPane1);
		panel.add(panelPane2);
		panel.add(panelPane3);

		return panel;
	}
	/**
	 * The combo is built only on the first call. It is disabled with the particle filter
	 * preselected, so the technique is shown but cannot be changed.
	 */
	private JComboBox getComboTracking(){
		if(comboTracking == null){
			String[] trackingList = new String[]{"Filtro de Kalman","Filtro de Particulas"};
			comboTracking = new JComboBox(trackingList);
			comboTracking.setSelectedItem("Filtro de Particulas");
			comboTracking.setEnabled(false);
		}
		return comboTracking;
	}
	/**
	 * Each checkbox starts checked or unchecked from its matching Parameters field; the save
	 * option reads getSaveImages instead of a field.
	 */
	public JPanel getPanelViewTracking(String title){
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder(title));
		
		//Criando checkBoxes
		drawPath   = new JCheckBox("Mostrar caminho", this.parameters.drawPath);
		drawCM     = new JCheckBox("Desenhar centro do animal", this.parameters.drawCM);
		drawEllipse= new JCheckBox("Desenhar elipse do animal", this.parameters.drawEllipse);
		drawRois   = new JCheckBox("Mostrar regiões de interesse", this.parameters.drawRois);
		save       = new JCheckBox("Salvar imagens rastreadas", this.parameters.getSaveImages());
		
		
		panel.add(drawPath);
		panel.add(drawCM);
		panel.add(drawEllipse);
		panel.add(drawRois);
		panel.add(save);
		return panel;
	}
	private void initialize() {
		// A 2 by 1 grid gives the configuration section the top half and the visualization section
		// the bottom half, in the order they are added below.
		this.setLayout(new GridLayout(2,1));
		this.add(getPanelConfigureTracking("Configurações do Rastreamento"));
		
		
		//******** visualização
		this.add(getPanelViewTracking("Visualização do Rastreamento"));

	}
}
