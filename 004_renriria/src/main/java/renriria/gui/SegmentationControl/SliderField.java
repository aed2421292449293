package renriria.gui.SegmentationControl;

import java.awt.Color;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Control field implemented as a slider. 
 */

public class SliderField extends CustomField
{
    private Color defaultColor;	// Original color of the slider
    /**
     * Parameter value = slider value * scale. For example, a slider at 25 with scale 0.1 gives
     * "2.5".
     */
    private double scale;

    /** 
     * Constructor method of this slider.<P>
     *  
     * @param parent  InternalPanel that contains this object 
     * @param id      Identification of this form
     * @param label   Label field
     * @param nMinValue minimum value of the slider
     * @param nMaxValue maximum value of slider
     * @param nMinorTickSpacing distance between the major ticks
     */ 
    SliderField(InternalPanel parent, String id, String label,
                int nMinValue, int nMaxValue, int nMinorTickSpacing)
    {
        // A scale of 1.0 maps slider values one-to-one onto the parameter.
        this(parent, id, label, nMinValue, nMaxValue, nMinorTickSpacing, 1.0);    
    } // end method
    
    /** 
     * Constructor method of this slider.<P>
     *  
     * @param parent  InternalPanel that contains this object 
     * @param id      Identification of this form
     * @param label   Label field
     * @param nMinValue minimum value of the slider
     * @param nMaxValue maximum value of slider
     * @param nMinorTickSpacing distance between the major ticks
     * @param scale   Factor to adjust the value of slider to the respective parameter
     *                of the segmenting object.
     */ 
    SliderField(InternalPanel parent, String id, String label,
                int nMinValue, int nMaxValue, int nMinorTickSpacing, double scale)
    {
        super(parent, id, label);
        this.scale = scale;        
        
        // Field initialization
        this.field = new JSlider(nMinValue, nMaxValue);
        // Captured before any highlight so unemphasizeModification can restore it. The given
        // spacing sets the major ticks, and minor ticks are fixed at 5 units.
        this.defaultColor = ((JSlider)this.field).getBackground();
        ((JSlider)this.field).setMajorTickSpacing(nMinorTickSpacing);
        ((JSlider)this.field).setMinorTickSpacing(5);
        ((JSlider)this.field).setPaintTicks(true);

        // Change the slider state, the information must be captured 
        ((JSlider)this.field).addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent changeEvent) 
                {
                    // Only changes on the focused slider count. Values set from code through
                    // onSettingValue do not mark the field modified.
                    if(!((JSlider)changeEvent.getSource()).hasFocus()) 
                        return; // Ignores changes not made by the user

                    // Compares with the last valid value
                    String oldValue, newValue;
                    oldValue = SliderField.this.getLastValidValue();
                    newValue = SliderField.this.getValue();

                    // With no last valid value yet, the first change is always taken.
                    if(oldValue != null)
                        if(oldValue.compareTo(newValue) == 0)
                            return; // nothing need to do
                    // Recorded before sending, so later events carrying the same value are
                    // ignored.
                    SliderField.this.lastValidValue = newValue; // Now is the last valid value

                    // Check the form mode of operation
                    if(SliderField.this.getParent().workingInAutoRefreshingMode())
                        SliderField.this.sendToSegmentator();
                    else 
                        SliderField.this.itWasModified();
                } // end method                
            });        
    } // end method

    /**
     * {@inheritDoc}
     */   
    @Override
    public void emphasizeModification()
    {
        ((JSlider)this.field).setBackground(Color.YELLOW);
    } // end method

    /**
     * {@inheritDoc}
     */   
    @Override
    public void unemphasizeModification()
    {
        ((JSlider)this.field).setBackground(defaultColor);
    } // end method

    /**
     * {@inheritDoc}
     */   
    @Override
    protected String onGettingValue()
    {
        // Double and float parameters keep the fractional part
        if(this.getParamClass().equals(double.class) ||
           this.getParamClass().equals(float.class))
        return String.valueOf(((JSlider)this.field).getValue() * this.scale);
        
        // For integer types, the scaled value is truncated toward zero. For example, slider 7 with
        // scale 0.5 gives "3.5", then "3".
        String data = String.valueOf(((JSlider)this.field).getValue() * this.scale);
        data        = String.valueOf(new Double(data).intValue());
        
        if(this.getParamClass() == int.class)
            return String.valueOf(Integer.parseInt(data));
        if(this.getParamClass().equals(short.class))
            return String.valueOf(Short.parseShort(data));
        if(this.getParamClass().equals(long.class))
            return String.valueOf(Long.parseLong(data));
        // onCheckingConfiguration marks fields of other types as not configured.
        return null; // Unsupported parameter class
    } // end method

    /**
     * {@inheritDoc}
     */   
    @Override
    protected void onSettingValue(String value)
    {
        ((JSlider)this.field).setValue((int)Math.round(Double.parseDouble(value) / this.scale));
    } // end method

    /**
     * {@inheritDoc}
     */   
    @Override
    protected void onCheckingConfiguration()
    {
        // This check can only clear the flag, never set it.
        if(!this.configured)
            return;
        this.configured = (this.getParamClass().equals(double.class) || 
                           this.getParamClass().equals(float.class) || 
                           this.getParamClass().equals(int.class) ||
                           this.getParamClass().equals(short.class)||
                           this.getParamClass().equals(long.class));
    } // end method
} // end class
