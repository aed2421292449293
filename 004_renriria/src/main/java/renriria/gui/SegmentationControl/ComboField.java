package renriria.gui.SegmentationControl;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * The value exchanged with the segmentator is the selected index, not the item, so the parameter
 * must be an integer-like type.
 */
public class ComboField extends CustomField
{
    private Color defaultColor;

    ComboField( InternalPanel parent, String param_name,
	    String param_label, Vector all)
    {
	this( parent, param_name, param_label, all.toArray());
    }

    ComboField( InternalPanel parent, String param_name,
	    String param_label, Object[] all)
    {
	super( parent, param_name, param_label);
	field = new JComboBox(all);
	defaultColor = ((JComboBox)field).getBackground();

 	((JComboBox)field).addItemListener( new ItemListener()
	{
	    public void itemStateChanged( ItemEvent e)
	    {
		// this event is fired also when the field is changed
		// programatically (incoming messages of current parameter
		// configuration).
		// I assume that the user changes always values thru the
		// the actual component.

		// so if this change was caught because getting an incoming
		// message (having no focus, internally changed) then ignore it.
		if (!((JComboBox)e.getSource()).hasFocus()) return;

		// if this change was caught because of a forced modification
		// over the component (same value than the actual one) then
		// ingore it too.
		String old_value = getLastValidValue();
		// An item listener fires once for the deselected item and once for the selected one; the
		// second call finds the same index and returns here.
		String current_value = getValue();
		if (old_value != null && old_value.compareTo( current_value) == 0) return;

		// here a thing happened, leave some useful information
		lastValidValue = current_value;

		System.out.println( "Item state changed");

		// if we are in performing mode then send the change to the segmentator
		if (getParent().workingInAutoRefreshingMode()) sendToSegmentator();
		else itWasModified();
	    }
	} );
    }
    
    public void emphasizeModification()
    {
	 ((JComboBox)field).setBackground( java.awt.Color.yellow);
    }

    public void unemphasizeModification()
    {
	 ((JComboBox)field).setBackground( defaultColor);
    }

    protected String onGettingValue()
    {
	return String.valueOf( ((JComboBox)field).getSelectedIndex());
    }

    /**
     * A non-numeric string throws NumberFormatException, and JComboBox rejects an index outside
     * its item list.
     */
    protected void onSettingValue( String v)
    {
	((JComboBox)field).setSelectedIndex( Integer.parseInt( v));
    }

    protected void onCheckingConfiguration()
    {
	if (!configured) return;

	// An empty list has no index to hold a value, so the field cannot be configured.
	if (((JComboBox)field).getItemCount() == 0)
	{
	    configured = false;
	    return;
	}
	
	configured = (getParamClass().equals( char.class) &&
				      ((JComboBox)field).getItemCount() <= 10) ||
				     getParamClass().equals( int.class) ||
				     getParamClass().equals( short.class) ||
				     getParamClass().equals( long.class);
    }
}
