/*
 * Declares a frame for naming a new animal and choosing its group, built from a SwingX titled
 * panel, a text field, a group combo box and OK and Cancel buttons. Its setup, button and window
 * handlers have empty bodies, initComponents answers false, and the group list getter answers
 * null.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTitledPanel;

public class NewAnimal extends JFrame {
    private JButton btnCancel;
    private JButton btnOK;
    private JComboBox comboGroup;
    private JLabel labelAnimalName;
    private JLabel labelGroup;
    private JPanel panelButtons;
    /**
     * JXTitledPanel comes from SwingX and draws a title bar above its content.
     */
    private JXTitledPanel panelNewAnimal;
    private JTextField tfAnimalName;
	/**
	 * Raw List type, so its elements come back as Object and need a cast.
	 */
	private List list;

	private boolean initComponents() {
		return false;
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
    }
    
    private void btnOKActionPerformed(ActionEvent evt) {
    }

    private void formWindowOpened(WindowEvent evt){
    }
    
    private void formWindowClosing(WindowEvent evt){
    }    

	private String[] getExperimentalGroups() {
		// Returns null, so code filling the group combo box must handle a null array.
		return null;
	}   
}
