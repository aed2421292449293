package renriria.gui.SegmentationControl;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * This class represents a simple text field. 
 */

public class TextField extends CustomField
{
     /** 
     * Constructor method of the text field.<P>
     *  
     * @param parent  InternalPanel that contains this object 
     * @param id      Identification of this form
     * @param label   Label field
     */ 
    TextField(InternalPanel parent, String id, String label)
    {
        super(parent, id, label);
        
        // Field initialization
        this.field = new JTextField();

        // Text field lost the focus and its value was modified
        ((JTextField)this.field).addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent focusEvent) 
                {                 
                } // end method
                
                // Text is checked only when the field loses focus. Invalid text is replaced by the
                // last valid value.
                public void focusLost(FocusEvent focusEvent) 
                {                                     
                    String oldValue = TextField.this.getLastValidValue();
                    String newValue = TextField.this.getValue();
                    if(TextField.this.validValue())
                    {
                        if(oldValue != null)
                            if(oldValue.compareTo(newValue) == 0)
                            {
                                // Restores format of field value
                                TextField.this.putValue(newValue);
                                return; // nothing was modified
                            } // end if
                        // Recorded before sending, so refocusing without edits is treated as
                        // unchanged.
                        TextField.this.lastValidValue = newValue; // Now is the last valid value
                        
                        // Verifies if its working in auto refreshing mode
                        System.out.println("Focus lost");
                        if(TextField.this.getParent().workingInAutoRefreshingMode())
                            TextField.this.sendToSegmentator();
                        else 
                            TextField.this.itWasModified();
                    } // end if
                    else
                        ((JTextField)TextField.this.field).setText(oldValue);
                } // end method
            });
    } // end method

    /**
     * {@inheritDoc}
     */   
    @Override
    public void emphasizeModification()
    {
        ((JTextField)this.field).setBackground(new Color(185,213,255));
    } // end method

    /**
     * {@inheritDoc}
     */   
    @Override
    public void unemphasizeModification()
    {
        ((JTextField)this.field).setBackground(Color.WHITE);
    } // end method

    /**
     * {@inheritDoc}
     */   
    @Override
    protected String onGettingValue()
    {
        // The raw text is returned without conversion. Checking it is left to validValue.
        return ((JTextField)this.field).getText();
    } // end method

    /**
     * {@inheritDoc}
     */   
    @Override
    protected void onSettingValue(String value)
    {
        ((JTextField)this.field).setText(value);        
    } // end method     

    /**
     * {@inheritDoc}
     */   
    @Override
    protected void onCheckingConfiguration()
    {
    } // end method
} // end class
