/*
 * A button that switches between an on look (onText, onColor) and an off look (offText, offColor).
 * The texts and colors must be set before changeState or setState is called. Until one of those
 * calls applies a state, the constructor's placeholder text and raised bevel border remain.
 */
package renriria.gui.graphic;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;

public class JTwoStateButton extends JButton {

	/**
	 * Starts true, but the on text and color only show once adjustButton runs.
	 */
	boolean stateOn = true;
	String onText, offText;
	Color onColor, offColor;
	
	public JTwoStateButton() {
		setText("Default Text...");
		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	}
	
	public void changeState() {
		stateOn = !stateOn;
		adjustButton();
	}
	
	private void adjustButton() {
		if (stateOn) {
			setText(onText);
			setBackground(onColor);
		} else {
			setText(offText);
			setBackground(offColor);
		}
	}
	
	public void setOnColor(Color onColor) {
		this.onColor = onColor;
	}
	
	public void setOffColor(Color offColor) {
		this.offColor = offColor;
	}
	
	public void setOnText(String onText) {
		this.onText = onText;
	}
	
	public void setOffText(String offText) {
		this.offText = offText;
	}
	
	public void setState(boolean stateOn) {
		this.stateOn = stateOn;
		adjustButton();
	}
	
	public boolean getState() {
		return stateOn;
	}
	
}
