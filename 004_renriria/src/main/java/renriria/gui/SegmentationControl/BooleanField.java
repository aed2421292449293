package renriria.gui.SegmentationControl;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Customized field containing a checkbox.
 */
public class BooleanField extends CustomField
{
    private Color defaultColor;

    /**
     * The checkbox value is "true" or "false", and the field only stays configured for a boolean
     * parameter.
     */
    BooleanField(InternalPanel parent, String param_name,
		    String param_label)
    {
	super( parent, param_name, param_label );
	field = new JCheckBox();
	// Captured before any highlighting, so unemphasizeModification can restore the original
	// background.
	defaultColor = ((JCheckBox)field).getBackground();

 	((JCheckBox)field).addChangeListener( new ChangeListener()
	{
	    public void stateChanged( ChangeEvent e)
	    {
		// this event is fired also when the field is changed
		// programatically (incoming messages of current parameter
		// configuration).
		// I assume that the user changes always values thru the
		// the actual component.

		// so if this change was caught because getting an incoming message
		// (having no focus, internally changed) then ignore it.
		if (!((JCheckBox)e.getSource()).hasFocus()) return;

		// if this change was caught because of a forced modification
		// over the component (same value than the actual one) then ingore
		// it too.
		String old_value = getLastValidValue();
		// A ChangeListener on a checkbox also fires for rollover, press and arm changes, so only a
		// value that differs counts as an edit.
		String current_value = getValue();
		if (old_value != null && old_value.compareTo( current_value) == 0) return;

		// here a thing happened, leave some useful information
		lastValidValue = current_value;
		System.out.println( "State Changed III");

		// if we are in performing mode then send the change to the segmentator
		if (getParent().workingInAutoRefreshingMode()) sendToSegmentator();
		else itWasModified();
	    }
	} );
    }
    
    public void emphasizeModification()
    {
	 ((JCheckBox)field).setBackground( java.awt.Color.yellow);
    }

    public void unemphasizeModification()
    {
	 ((JCheckBox)field).setBackground( defaultColor);
    }

    protected String onGettingValue()
    {
	return Boolean.toString( ((JCheckBox)field).isSelected());
    }

    /**
     * Only "true", in any letter case, selects the box; any other string clears it.
     */
    protected void onSettingValue( String v)
    {
	((JCheckBox)field).setSelected( Boolean.valueOf( v).booleanValue());
    }

    protected void onCheckingConfiguration()
    {
	if (!configured) return;

	configured = getParamClass().equals( boolean.class);
    }
}
