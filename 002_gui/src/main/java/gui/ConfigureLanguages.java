/*
 * Declares a panel of language radio buttons that listens for their item changes and can report
 * the selected language name, which is null in the shown code.
 */
package gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ConfigureLanguages extends JPanel implements ItemListener{
	
	private JRadioButton[] rbLanguages;
	/**
	 * A ButtonGroup lets at most one of its member buttons be selected at a time.
	 */
	private ButtonGroup group;
	private String languageSelected;
	
	private void loadInterface(){
	}
	
	private void insertRadioButton(String name,ImageIcon notSelected,ImageIcon selected,int number){
	}
	
	public String getSelectedLanguage(){
		return null;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
	}
}
