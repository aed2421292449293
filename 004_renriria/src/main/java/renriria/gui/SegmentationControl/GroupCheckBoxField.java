package renriria.gui.SegmentationControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The value is a bit mask in an int, where box i adds 2^i; boxes 0 and 2 selected give "5".
 */
public class GroupCheckBoxField extends CustomField
{
    private Color defaultColor;

    GroupCheckBoxField( InternalPanel parent, String param_name,
		    String param_label, String[] labels)
    {
	this( parent, param_name, param_label, labels, labels.length);
    }

    GroupCheckBoxField( InternalPanel parent, String param_name,
		    String param_label, String[] labels, int to_be_shown)
    {
	super( parent, param_name, param_label);

	// One row, with one column per label.
	field = new JPanel( new GridLayout( 1, labels.length));
	defaultColor = ((JPanel)field).getBackground();

	for (int i = 0; i < labels.length; i++)
	{
	    JCheckBox box = new JCheckBox( labels[i]);
	    ((JPanel)field).add( box);

	    box.addChangeListener( new ChangeListener()
	    {
		public void stateChanged( ChangeEvent e)
		{
		    // this event is fired also when the field is changed
		    // programatically (incoming messages of current parameter
		    // configuration).
		    // I assume that the user changes always values thru the
		    // the actual component.

		    // so if this change was caught because getting an incoming
		    // message (having no focus, internally changed) then ignore it.
		    if (!((JCheckBox)e.getSource()).hasFocus()) return;

		    // if this change was caught because of a forced modification
		    // over the component (same value than the actual one) then
		    // ingore it too.
		    String old_value = getLastValidValue();
		    // A ChangeListener also fires for rollover and press changes; the comparison below
		    // drops those, since the mask is unchanged.
		    String current_value = getValue();
		    if (old_value != null &&
			old_value.compareTo( current_value) == 0) return;

		    // at least one box must stay selected, so undo a change
		    // that leaves none of them selected.
		    if (Integer.parseInt( current_value) == 0)
		    {
			((JCheckBox)e.getSource()).setSelected( !((JCheckBox)e.getSource()).isSelected());
			// Flipping the box back fires this listener again with the previous mask restored.
			return;
		    }

		    // here a thing happened, leave some useful information
		    lastValidValue = current_value;

		    // if we are in performing mode then send the change to the segmentator
		    if (getParent().workingInAutoRefreshingMode()) sendToSegmentator();
		    else itWasModified();

		    // this is a little experimental
		    lastValidValue = getValue();

		    // if we are in performing mode then send the change to the segmentator
		    if (getParent().workingInAutoRefreshingMode()) sendToSegmentator();
		    else itWasModified();
		}
	    } );
	}
    }

    public void emphasizeModification()
    {
	Component list[] = ((JPanel)field).getComponents();

	for (int i = 0; i < list.length; i++)
	    ((JCheckBox)list[i]).setBackground( Color.yellow);
    }

    public void unemphasizeModification()
    {
	Component list[] = ((JPanel)field).getComponents();

	for (int i = 0; i < list.length; i++)
	    ((JCheckBox)list[i]).setBackground( defaultColor);
    }

    protected String onGettingValue()
    {
	Component list[] = ((JPanel)field).getComponents();
	double total = 0;

	for (int i = 0; i < list.length; i++)
	    if (((JCheckBox)list[i]).isSelected())
		total += Math.pow( 2, i);

	return Integer.toString( (int)total);
    }

    protected void onSettingValue( String v)
    {
	Component list[] = ((JPanel)field).getComponents();
	int current_value = Integer.parseInt( v);

	// Decoding goes from the highest box down, subtracting each mask that fits. With three boxes,
	// 5 selects box 2 (remainder 1), clears box 1 and selects box 0. Any value of 2^n-1 or more
	// selects all n boxes.
	for (int i = list.length - 1; i >= 0; i--)
	{
	    double mask = Math.pow( 2, i);
	    if (current_value >= mask)
	    {
		((JCheckBox)list[i]).setSelected( true);
		current_value = (int)(current_value - mask);
	    }
	    else ((JCheckBox)list[i]).setSelected( false);
	}
    }

    protected void onCheckingConfiguration()
    {
	if (!configured) return;

	// An empty panel returns with configured left unchanged, without the int check.
	if (((JPanel)field).countComponents() == 0) return;

	// The parameter must be int, because the mask is built and parsed as an int.
	configured = getParamClass().equals( int.class);
    }
}
