package renriria.gui.SegmentationControl;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.JLabel;

/**
 * This class is nothing but an implementation of the already present java
 * swing library. Each field has a label too.
 */
public abstract class CustomField
{
    private JLabel labelComponent;
    protected Component field;
    private String paramLabel;
    private String paramName;
    private InternalPanel parent;
    private boolean modified;
    protected boolean configured;
    private Class paramClass;
    /**
     * Null until the first putValue or user edit; the listeners treat null as "no previous value"
     * and never skip on it.
     */
    protected String lastValidValue;

    public CustomField( InternalPanel parent, String param_name,
		    String param_label)
    {
	this.parent = parent;
	this.paramLabel = param_label;
	this.paramName = param_name;
	lastValidValue = null;

	labelComponent = new JLabel( param_label , JLabel.LEFT);

	configured = false;
    }

    /**
     * This function just returns the field associated the custom component.
     *
     * @return a reference to the component.
     */
    protected CustomField getField()
    {
	return this;
    }

    /**
     * This function checks the actual class of the segmentator in order to
     * decide whether both <b>set</b>/<b>get</b> methods are valid or not for
     * the current field.
     */
    protected void checkConfiguration()
    {
	// getMethods lists only public methods, inherited ones included. Accessor names are the
	// parent's prefix followed by paramName, with no case change.
	Method all_methods[] = getParent().getSegmentator().getClass().getMethods();
	String set_name = getParent().setMethodPrefix + paramName;
	String get_name = getParent().getMethodPrefix + paramName;
	boolean set_found = false, get_found = false;
	Class type = null;

	for (int i = 0; i < all_methods.length &&
			    (!set_found || !get_found); i++)
	{
	    if (all_methods[i].getName().compareTo( set_name) == 0)
	    {
		Class param_types[] = all_methods[i].getParameterTypes();

		// The first accessor found fixes the type, and the other must use the same one of the
		// eight primitive types. For example, a setter taking int and a getter returning long
		// leave the field unconfigured. The loop stops once both are found.
		if (param_types.length == 1 &&
		    ((type != null && param_types[0].equals( type)) ||
		     (type == null && (param_types[0].equals( double.class) ||
				       param_types[0].equals( int.class) ||
				       param_types[0].equals( byte.class) ||
				       param_types[0].equals( short.class) ||
				       param_types[0].equals( long.class) ||
				       param_types[0].equals( char.class) ||
				       param_types[0].equals( boolean.class) ||
				       param_types[0].equals( float.class)))))
		{
		    set_found = true;
		    type = param_types[0];
		}
	    }
	    else if (all_methods[i].getName().compareTo( get_name) == 0)
	    {
		Class param_types[] = all_methods[i].getParameterTypes();
		Class return_type = all_methods[i].getReturnType();

		if (param_types.length == 0 &&
		    ((type != null && return_type.equals( type)) ||
		     (type == null && (return_type.equals( double.class) ||
				       return_type.equals( int.class) ||
				       return_type.equals( byte.class) ||
				       return_type.equals( short.class) ||
				       return_type.equals( long.class) ||
				       return_type.equals( char.class) ||
				       return_type.equals( boolean.class) ||
				       return_type.equals( float.class)))))
		{
		    get_found = true;
		    type = return_type;
		}
	    }
	}

	// this code is not good, should be changed. It's not MT-safe. Think
	// in a couple of changes and everything will crash.
	paramClass = null;
	// Reset on every call, so a segmentator without matching accessors leaves no stale type
	// behind.
	configured = false;
	if (get_found && set_found)
	{
	    paramClass = type;
	    configured = true;
	}

	// Every subclass returns early when configured is false, so this hook can only narrow the
	// result, never enable a field.
	onCheckingConfiguration();
    }

    /**
     * Default function for setting a value to the field. It will
     * perform the appropriated modifications depending on the class of the
     * field. It calls the implementation-dependent <b>onSettingValue</b> function.
     * If the value is impropper to be set on it, then the field maintains
     * unaltered.
     *
     * @param v A string with the new value to be set. It can't be a <b>null</b>.
     */
    public void setValue( String v)
    {
	// Strings that are unconfigured or don't parse are ignored silently; the component and
	// lastValidValue stay as they were.
	if (!configured) return;

	if (validValue( v)) putValue( v);
    }

    /**
     * @param v This method sets the value into the field, independently if it
     * has a valid form or not. This method is commonly called when a valid
     * value has been set or when the segmentator has sent a new one.
     */
    protected void putValue( String v)
    {
	onSettingValue( v);
	lastValidValue = v;
    }

    /**
     * Sets a string into the field. Before calling this function the string
     * value has been checked and it was ready to be transparently set.
     * @param v A valid string for the field.
     */
    protected abstract void onSettingValue( String v);

    /**
     * This function returns the value contained into the field. It calls
     * the implementation-dependent <b>onGettingValue</b> function.
     *
     * @return A string containing the value or <b>null</b> in case of error.
     */
    public String getValue()
    {
	// Normalises the text to the parameter type: "007" for an int becomes "7", and "1" for a
	// double becomes "1.0". Text that does not parse gives null.
	return varToStr( onGettingValue());
    }

    /**
     * Get a string with the field's value. It doesn't convert the value to a
     * variable of type paramType.
     * @return A string containing the exact form of the information within
     * the field in order to be interpreted.
     */
    protected abstract String onGettingValue();

    /**
     * This function should be called when the field changes.
     *
     * I think that the input should be checked before accepting changes.
     */
    protected void itWasModified()
    {
	if (!configured) return;

	modified = true;
	parent.fieldModified( this);
    }

    /**
     * @return <b>true</b> if by calling a set function the segmentator had
     * already a parameter of this field modified. Otherwise the function returns
     * <b>false</b>.
     */
    public boolean wasItModified()
    {
	if (!configured) return false;
	return modified;
    }

    protected InternalPanel getParent()
    {
	return parent;
    }

    /**
     * Send to the segmentator the current parameter.
     *
     * This function is just a macro around the <b>sendToSegmentator</b>
     * of the parent panel. It will process if the parameter had been modified
     * or not.
     *
     * @return <b>true</b> if everything gone fine or <b>false</b> if there was
     * any problem.
     */
    protected boolean sendToSegmentator()
    {
	if (getParent() == null) return false;
	// modified becomes the negation of the parent's result, and that same value is returned.
	return (modified = !getParent().sendToSegmentator( paramName));
    }

    /**
     * Ask the segmentator for the parameter. When needed the field will
     * change to the new value.
     */
    protected boolean receiveFromSegmentator()
    {
	if (!configured) return false;

	String value = getParent().receiveFromSegmentator( paramName);
	if (value != null)
	{
	    putValue( value);
	    return true;
	}

	return false;
    }

    /**
     * Str to Var transformation
     */
    private String varToStr( String value)
    {
	try
	{
	    // With paramClass still null, the equals call throws, is caught, and null is returned; an
	    // empty string for a char does the same.
	    if (paramClass.equals( double.class))
		return String.valueOf( Double.parseDouble( value));

	    if (paramClass.equals( int.class))
		return String.valueOf( Integer.parseInt( value));

	    if (paramClass.equals( byte.class))
		return String.valueOf( Byte.parseByte( value));

	    if (paramClass.equals( short.class))
		return String.valueOf( Short.parseShort( value));

	    if (paramClass.equals( long.class))
		return String.valueOf( Long.parseLong( value));

	    if (paramClass.equals( char.class))
		return String.valueOf( value.charAt( 0));

	    if (paramClass.equals( boolean.class))
		return String.valueOf( Boolean.valueOf( value).booleanValue());

	    if (paramClass.equals( float.class))
		return String.valueOf( Float.parseFloat( value));
	}
	catch (Exception e) {}
	
	return null;
    }

    /**
     * Checks if the string inside the field is a valid string for
     * transparently transform it into the equivalent param type.
     */
    protected boolean validValue( String v)
    {
	try
	{
	    // With no configured type, the exception is caught and the value counts as invalid. A char
	    // needs at least one character. A boolean string is always accepted, since anything but
	    // "true" reads as false.
	    if (paramClass.equals( double.class))
		Double.parseDouble( v);
	    else if (paramClass.equals( int.class))
		Integer.parseInt( v);
	    else if (paramClass.equals( byte.class))
		Byte.parseByte( v);
	    else if (paramClass.equals( short.class))
		Short.parseShort( v);
	    else if (paramClass.equals( long.class))
		Long.parseLong( v);
	    else if (paramClass.equals( char.class))
		v.charAt( 0);
	    else if (paramClass.equals( boolean.class))
		Boolean.valueOf( v).booleanValue();
	    else if (paramClass.equals( float.class))
		Float.parseFloat( v);
	}
	catch (Exception e) { return false;}

	return true;
    }

    protected boolean validValue()
    {
	return validValue( getValue());
    }

    public String getParamName()
    {
	return paramName;
    }

    public Class getParamClass()
    {
	return paramClass;
    }

    public String getParamLabel()
    {
	return paramLabel;
    }

    public Component getLabelComponent()
    {
	return labelComponent;
    }

    public Component getParamComponent()
    {
	return field;
    }

    public abstract void emphasizeModification();

    public abstract void unemphasizeModification();

    protected String getLastValidValue()
    {
	return lastValidValue;
    }

    protected void storeInformation()
    {
	// getValue can be null here when the component text does not parse as the parameter type.
	parent.storeInformation( paramName, getValue());
    }

    /**
     * @return <b>true</b> if this group took properly the configuration, i.e.
     * the segmentator class a getters/setters for this field and also everything
     * seems to fine properly the field which correspond to it.
     *
     * This function should be called after this new object has been created
     * in order to take advantages of the caught exceptions.
     */
    public boolean isConfigured()
    {
	// The reflection scan runs again on every call, so the result follows the segmentator the
	// parent currently holds.
	checkConfiguration();
	return configured;
    }

    protected abstract void onCheckingConfiguration();
}
