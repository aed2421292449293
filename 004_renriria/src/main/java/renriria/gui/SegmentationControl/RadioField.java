/*
 * Edits a boolean parameter as one radio button whose selection is the value, written as "true" or
 * "false". Its change listener passes real edits to the parent panel, which writes them at once in
 * auto-refreshing mode and otherwise queues them.
 */
package renriria.gui.SegmentationControl;

import java.awt.Color;

import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RadioField extends CustomField {

	private Color defaultColor;
	
	RadioField(InternalPanel parent, String paramName, String paramLabel) {

		super(parent, paramName, paramLabel);
		field = new JRadioButton();
		defaultColor = ((JRadioButton)field).getBackground();

		((JRadioButton)field).addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Changes that arrive while the button lacks focus are ignored.
				if (!((JRadioButton)e.getSource()).hasFocus()) {return;}
				String lastValue = getLastValidValue();
				String currentValue = getValue();
				// A state equal to the last value is skipped, so the several change events Swing
				// fires for one click yield one edit.
				if (lastValue != null && lastValue.compareTo(currentValue) == 0){return;}
				lastValidValue = currentValue;
				System.out.println("State Changed III");
				if (getParent().workingInAutoRefreshingMode()) {
					sendToSegmentator();
				} else {
					itWasModified();
				}
			}
		});
	}

	public void emphasizeModification() {
		((JRadioButton)field).setBackground(Color.YELLOW);
	}

	public void unemphasizeModification() {
		((JRadioButton)field).setBackground(defaultColor);
	}

	protected String onGettingValue() {

		return Boolean.toString(((JRadioButton)field).isSelected());
	}

	protected void onSettingValue(String value) {

		((JRadioButton)field).setSelected(
				Boolean.valueOf(value).booleanValue());
	}

	protected void onCheckingConfiguration() {

		if (!configured) {
			return;
		}

		// Stays configured only if it already was and the parameter is boolean.
		configured = getParamClass().equals(boolean.class);
	}
}
