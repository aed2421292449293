/*
 * Builds a fixed-size form panel for video extraction settings: start and end time fields, two
 * check boxes for which images to save, and three check boxes for region options. The panel has no
 * layout manager, so each of its three titled sub-panels is placed at absolute pixel bounds inside
 * a 358x258 area. Each sub-panel and control is created lazily by its getter on the first call and
 * cached in a field, so later calls return the same instance.
 */
package prirevio.gui;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ConfigureExtract extends JPanel {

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
	public ConfigureExtract() {
		super();
		initialize();
	}

	/**
	 * A null layout means child positions come only from the setBounds calls in the getters; the
	 * GridLayout built here is not installed on any container.
	 */
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.setRows(1);
		gridLayout.setHgap(2);
		gridLayout.setVgap(2);
		gridLayout.setColumns(1);
		this.setLayout(null);
		this.setSize(358, 258);
		// getJPanel returns its cached panel after the first call, so the repeated adds below all
		// refer to one instance.
		this.add(getJPanel(), null);
		this.add(getJPanel1(), null);
		this.add(getJPanel2(), null);
		this.add(getJPanel(), null);
		this.add(getJPanel(), null);
		this.add(getJPanel(), null);
	}

	/**
	 * Creates the labels together with the panel, so jLabel and jLabel1 stay null until the first
	 * call. The panel uses its default FlowLayout, placing the label and field pairs left to
	 * right.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jLabel1 = new JLabel();
			jLabel1.setText("Final :");
			jLabel = new JLabel();
			jLabel.setText("Inicial :");
			jPanel = new JPanel();
			jPanel.setBounds(new Rectangle(18, 16, 287, 60));
			jPanel.setBorder(BorderFactory.createTitledBorder(null, "Tempo do Video", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jPanel.add(jLabel, null);
			jPanel.add(getJTextField(), null);
			jPanel.add(jLabel1, null);
			jPanel.add(getJTextField1(), null);
		}
		return jPanel;
	}

	/**
	 * Placed just below the time panel; each check box is followed by its own text label instead
	 * of having check box text.
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			Originais = new JLabel();
			Originais.setText("Originais");
			Segmentadas = new JLabel();
			Segmentadas.setText("Segmentadas");
			jPanel1 = new JPanel();
			jPanel1.setBounds(new Rectangle(19, 80, 285, 57));
			jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Gravar as Imagens", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jPanel1.add(getSegmenta(), null);
			jPanel1.add(Segmentadas, null);
			jPanel1.add(getOriginal(), null);
			jPanel1.add(Originais, null);
		}
		return jPanel1;
	}

	/**
	 * An explicit left-aligned FlowLayout keeps the three check box and label pairs starting at
	 * the left edge and lets them wrap inside the 286-pixel-wide box.
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			consulta = new JLabel();
			consulta.setText("Consultar");
			desenha = new JLabel();
			desenha.setText("Desenhar");
			Selecionar = new JLabel();
			Selecionar.setText("Selecionar");
			jPanel2 = new JPanel();
			jPanel2.setLayout(flowLayout);
			jPanel2.setBounds(new Rectangle(18, 140, 286, 82));
			jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Regi\u00f5es", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jPanel2.add(getJCheckBox(), null);
			jPanel2.add(Selecionar, null);
			jPanel2.add(getDesenhar(), null);
			jPanel2.add(desenha, null);
			jPanel2.add(getConsultar(), null);
			jPanel2.add(consulta, null);
		}
		return jPanel2;
	}

	/**
	 * The 40x20 preferred size keeps the field narrow enough for both time fields and their labels
	 * to fit on one row.
	 */
	private JTextField getJTextField() {
		if (jTextField == null) {
			jTextField = new JTextField();
			jTextField.setComponentOrientation(ComponentOrientation.UNKNOWN);
			jTextField.setPreferredSize(new Dimension(40, 20));
		}
		return jTextField;
	}

	private JTextField getJTextField1() {
		if (jTextField1 == null) {
			jTextField1 = new JTextField();
			jTextField1.setPreferredSize(new Dimension(40, 20));
		}
		return jTextField1;
	}

	/**
	 * The check box getters below follow the same lazy pattern: the first call creates an
	 * unlabelled JCheckBox and later calls return it.
	 */
	private JCheckBox getSegmenta() {
		if (segmenta == null) {
			segmenta = new JCheckBox();
		}
		return segmenta;
	}

	private JCheckBox getOriginal() {
		if (original == null) {
			original = new JCheckBox();
		}
		return original;
	}

	private JCheckBox getJCheckBox() {
		if (jCheckBox == null) {
			jCheckBox = new JCheckBox();
		}
		return jCheckBox;
	}

	private JCheckBox getDesenhar() {
		if (desenhar == null) {
			desenhar = new JCheckBox();
		}
		return desenhar;
	}

	private JCheckBox getConsultar() {
		if (consultar == null) {
			consultar = new JCheckBox();
		}
		return consultar;
	}

}
