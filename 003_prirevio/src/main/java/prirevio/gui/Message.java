/*
 * Constructing one shows the text in an information dialog titled PRIREVIO.
 */
package prirevio.gui;

import javax.swing.JOptionPane;

public class Message{
	
	public Message(String data){
		
		JOptionPane.showMessageDialog(null, data, "PRIREVIO", JOptionPane.INFORMATION_MESSAGE);
	}
}
