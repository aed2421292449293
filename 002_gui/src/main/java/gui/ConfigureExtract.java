/*
 * Declares a panel holding three sub-panels, two text fields and five check boxes, each paired
 * with a label. The constructor builds the JPanel and then runs initialize, and each private
 * getter answers null.
 */
package gui;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConfigureExtract extends JPanel {

	/**
	 * These explicit null initialisers run after super() returns and before initialize(), so
	 * anything assigned during the superclass constructor would be reset here.
	 */
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JPanel jPanel2 = null;
	private JTextField jTextField = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JTextField jTextField1 = null;
	private JCheckBox segmenta = null;
	private JLabel Segmentadas = null;
	private JCheckBox original = null;
	private JLabel Originais = null;
	private JCheckBox jCheckBox = null;
	private JLabel Selecionar = null;
	private JCheckBox desenhar = null;
	private JLabel desenha = null;
	private JCheckBox consultar = null;
	private JLabel consulta = null;
	/**
	 * This is the default constructor
	 */
	public ConfigureExtract() {
		// The no-argument JPanel constructor gives a FlowLayout and double buffering.
		super();
		// Called from the constructor, so whatever initialize builds is done once per instance,
		// before the caller receives the panel.
		initialize();
	}
	private void initialize() {
	}
	private JPanel getJPanel() {
		return null;
	}
	private JPanel getJPanel1() {
		return null;
	}
	private JPanel getJPanel2() {
		return null;
	}
	private JTextField getJTextField() {
		return null;
	}
	private JTextField getJTextField1() {
		return null;
	}
	private JCheckBox getSegmenta() {
		return null;
	}
	private JCheckBox getOriginal() {
		return null;
	}
	private JCheckBox getJCheckBox() {
		return null;
	}
	private JCheckBox getDesenhar() {
		return null;
	}
	private JCheckBox getConsultar() {
		return null;
	}
}
