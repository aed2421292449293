/*
 * Offers a choice of six interface languages as flag radio buttons in a three-by-two titled grid,
 * and keeps the text of the chosen button for getSelectedLanguage. Each button shows one flag icon
 * normally and an "OK" variant when selected. A ButtonGroup makes the choices mutually exclusive,
 * and the first button starts selected to match the initial value of languageSelected.
 */
package prirevio.gui;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import prirevio.core.Parameters;

public class ConfigureLanguages extends JPanel implements ItemListener {

	/**
	 * Sized for exactly the six insertRadioButton calls in loadInterface, which fill indexes 0 to
	 * 5.
	 */
	private JRadioButton[] rbLanguages = new JRadioButton[6];
    private ButtonGroup group = new ButtonGroup();
	/**
	 * Starts as the text of the button at index 0, the one selected initially, so the getter is
	 * consistent before any click.
	 */
	private String languageSelected = "Portugu\u00eas";
	private Parameters parameters = null;
	
	public ConfigureLanguages(Parameters parameters){
		this.parameters = parameters;
		loadInterface();
	}
	
	private void loadInterface(){
		
		setLayout(new GridLayout(3,2,20,40));
		setBorder(BorderFactory.createTitledBorder("Idiomas"));
		
		// The icons are loaded with new URL, so pathIcons must be in URL form with a protocol; a
		// plain file path raises MalformedURLException.
		String iconsDir = parameters.pathIcons + File.separator + "48x48" + File.separator + "flags" + File.separator;
			
		ImageIcon brazilIcon = null;
        ImageIcon brazilOKIcon = null;
		ImageIcon franceIcon = null;
        ImageIcon franceOKIcon = null;
		ImageIcon greateBritainIcon = null;
		ImageIcon greateBritainOKIcon = null;
		ImageIcon germanyIcon = null;
        ImageIcon germanyOKIcon = null;
		ImageIcon spainIcon = null;
        ImageIcon spainOKIcon = null;
		ImageIcon italyIcon = null;
        ImageIcon italyOKIcon = null;
		
		// If a URL is malformed, the stack trace is printed and the icons from that point on stay
		// null, so those buttons show their text without a flag.
		try {
			brazilIcon = new ImageIcon(new URL(iconsDir + "brazil.png"));
            brazilOKIcon = new ImageIcon(new URL(iconsDir + "brazilOK.png"));
			franceIcon = new ImageIcon(new URL(iconsDir + "france.png"));
            franceOKIcon = new ImageIcon(new URL(iconsDir + "franceOK.png"));
			greateBritainIcon = new ImageIcon(new URL(iconsDir + "uk.png"));
			greateBritainOKIcon = new ImageIcon(new URL(iconsDir + "ukOK.png"));
			germanyIcon = new ImageIcon(new URL(iconsDir + "germany.png"));
            germanyOKIcon = new ImageIcon(new URL(iconsDir + "germanyOK.png"));
			spainIcon = new ImageIcon(new URL(iconsDir + "spain.png"));
            spainOKIcon = new ImageIcon(new URL(iconsDir + "spainOK.png"));
			italyIcon = new ImageIcon(new URL(iconsDir + "italy.png"));
            italyOKIcon = new ImageIcon(new URL(iconsDir + "italyOK.png"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	
		insertRadioButton("Portugu\u00eas", brazilIcon, brazilOKIcon, 0);
		insertRadioButton("Fran\u00e7ais", franceIcon, franceOKIcon, 1);
		insertRadioButton("English", greateBritainIcon, greateBritainOKIcon, 2);
		insertRadioButton("Deutsch", germanyIcon, germanyOKIcon, 3);
		insertRadioButton("Espa\u00f1ol", spainIcon, spainOKIcon, 4);
		insertRadioButton("Italiano", italyIcon, italyOKIcon, 5);

	}
	
	/**
	 * Selecting index 0 before the listener is attached means that initial selection fires no
	 * event to this class.
	 */
	private void insertRadioButton(String language, ImageIcon icon,ImageIcon iconOK,int index){
	    
		rbLanguages[index] = new JRadioButton(language,icon);
		if(index == 0) rbLanguages[index].setSelected(true);
		rbLanguages[index].addItemListener(this);
		rbLanguages[index].setSelectedIcon(iconOK);
	    group.add(rbLanguages[index]);
		add(rbLanguages[index]);
	}
	
	public String getSelectedLanguage() {
		return languageSelected;
	}

	/**
	 * Fires for both selection and deselection and does not check which, so it stores the text of
	 * whichever button sent the event.
	 */
	public void itemStateChanged(ItemEvent e) {
		languageSelected = ((JRadioButton)e.getItem()).getText();
	}

}
