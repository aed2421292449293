/*
 * Binds Swing input components to the primitive-typed get/set method pairs of a parameter
 * extractor, found by reflection, so that values typed in a frame can be shown, validated, pushed
 * to the extractor and stored. Subclasses choose the extractor class, a label and the fields to
 * show. The constructor creates or accepts the extractor, lets the subclass register fields
 * through addField, then tries stored values and, if none are found, a compatible extractor
 * offered by the frame. Each field is a PanelComponent that keeps its last valid text and a
 * modified flag. sendConfiguration pushes modified values through the setters inside a setup
 * session, fullStore saves them through the frame, and adjust lays them out as label/component
 * rows.
 */
package renriria.gui;

import java.awt.Component;
import java.awt.GridLayout;
import java.lang.reflect.Method;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renriria.parameterExtraction.ParameterExtractor_;

/**
 * The three abstract hooks are called from the constructor, so they run before any field
 * initializers of the subclass. defineParameterExtractorClass runs only when no extractor is
 * passed in.
 */
public abstract class ParameterExtractionControlPanel
{
    /**
     * Set to null during construction; initLabel is the place to assign it before getLabel is
     * used.
     */
    protected String label;
    protected ParameterExtractionControlFrame parameterExtractionControlFrame;
    protected ParameterExtractor_ pe;
    /**
     * Fully qualified class name used three ways: to instantiate the extractor, to test
     * compatibility by exact name, and, through getClassName, as the storage key prefix.
     */
    protected String parameterExtractorClass = "renriria.parameterExtraction.ParameterExtractor_";
    /**
     * These prefixes are public, static and non-final, so changing them changes the method names
     * looked up by every panel.
     */
    public static String setMethodPrefix = "set";
    public static String getMethodPrefix = "get";
    /**
     * Read as parallel to getAvailableFeatures(): entry i is the display name of feature i.
     */
    protected String friendlyNames[];
    /**
     * Holds PanelComponent objects in the order addField registered them, and that order drives
     * layout, set calls and storage.
     */
    private LinkedList components;

    public ParameterExtractionControlPanel(ParameterExtractionControlFrame parameterExtractionControlFrame)
    {
        init(parameterExtractionControlFrame, null);
    }

    public ParameterExtractionControlPanel(ParameterExtractionControlFrame parameterExtractionControlFrame, ParameterExtractor_ pe)
    {
        init(parameterExtractionControlFrame, pe);
    }

    private final void init(ParameterExtractionControlFrame parameterExtractionControlFrame, ParameterExtractor_ pe)
    {
        components = new LinkedList();
        if(pe == null)
            createParameterExtractor();
        else
            this.pe = pe;
        label = null;
        this.parameterExtractionControlFrame = parameterExtractionControlFrame;
        initLabel();
        addStandardComponents();
        // Here pe is the constructor argument, not the field, so stored values and the frame's
        // compatible extractor are consulted only when the panel created its own extractor.
        if(pe == null && !loadStoredParameterExtractor())
        {
            ParameterExtractor_ compatibleParameterExtractor = parameterExtractionControlFrame.getCompatibleParameterExtractor(getParameterExtractor());
            if(compatibleParameterExtractor != null)
                setParameterExtractor(compatibleParameterExtractor);
        }
    }

    // Returns the primitive type of a feature that has a matching setter and getter, or null otherwise.
    private final Class checkField(String featureName)
    {
        Method methods[] = pe.getClass().getMethods();
        Class parameterClass = null;
        String setMethodName = setMethodPrefix + featureName;
        String getMethodName = getMethodPrefix + featureName;
        boolean setMethod = false;
        boolean getMethod = false;
        // Whichever of the two methods is accepted first fixes parameterClass, and the other must
        // then use exactly that type. The scan stops once both are found.
        for(int i = 0; i < methods.length && (!setMethod || !getMethod); i++)
            if(methods[i].getName().compareTo(setMethodName) == 0)
            {
                Class parameterClasses[] = methods[i].getParameterTypes();
                // Example: setGain(double) is accepted with parameterClass = double. A later
                // getGain() returning int fails the equality test, so getMethod stays false and
                // null is returned. Non-primitive overloads such as setGain(String) are ignored.
                if(parameterClasses.length == 1 && (parameterClass != null && parameterClasses[0].equals(parameterClass) || parameterClass == null && (parameterClasses[0].equals(Double.TYPE) || parameterClasses[0].equals(Integer.TYPE) || parameterClasses[0].equals(Byte.TYPE) || parameterClasses[0].equals(Short.TYPE) || parameterClasses[0].equals(Long.TYPE) || parameterClasses[0].equals(Character.TYPE) || parameterClasses[0].equals(Boolean.TYPE) || parameterClasses[0].equals(Float.TYPE))))
                {
                    setMethod = true;
                    parameterClass = parameterClasses[0];
                }
            } else
            if(methods[i].getName().compareTo(getMethodName) == 0)
            {
                Class parameterClasses[] = methods[i].getParameterTypes();
                Class outputClass = methods[i].getReturnType();
                if(parameterClasses.length == 0 && (parameterClass != null && outputClass.equals(parameterClass) || parameterClass == null && (outputClass.equals(Double.TYPE) || outputClass.equals(Integer.TYPE) || outputClass.equals(Byte.TYPE) || outputClass.equals(Short.TYPE) || outputClass.equals(Long.TYPE) || outputClass.equals(Character.TYPE) || outputClass.equals(Boolean.TYPE) || outputClass.equals(Float.TYPE))))
                {
                    getMethod = true;
                    parameterClass = outputClass;
                }
            }
        if(!getMethod || !setMethod)
            return null;
        return parameterClass;
    }

    /**
     * Uses a new JTextField showing the getter's current value. A feature without a matching
     * primitive get/set pair is skipped with no error.
     */
    protected final void addField(String featureLabel, String featureName)
    {
        Class parameterClass = checkField(featureName);
        if(parameterClass != null)
        {
            PanelComponent pc = new PanelComponent(featureLabel, featureName, parameterClass, callGetMethod(parameterClass, featureName));
            components.add(pc);
        }
    }

    /**
     * Uses the caller's component and then loads the getter's value into it.
     */
    protected final void addField(String featureLabel, String featureName, Component component)
    {
        Class parameterClass = checkField(featureName);
        if(parameterClass != null)
        {
            PanelComponent pc = new PanelComponent(featureLabel, featureName, parameterClass, component);
            components.add(pc);
            // The component's featureValue is still null at this point, so a parsable getter value
            // counts as a change and sets the modified flag.
            pc.setFeatureValue(callGetMethod(parameterClass, featureName));
        }
    }

    private final void addStandardComponent(PanelComponent pc)
    {
        // One row per feature, with the label on the left and the input component on the right.
        JPanel panel = new JPanel(new GridLayout(1, 2));
        panel.add(new JLabel(pc.getFeatureLabel()));
        panel.add(pc.getComponent());
        parameterExtractionControlFrame.getContentPane().add(panel);
    }

    private final String callGetMethod(Class parameterClass, String featureName)
    {
        Object parameters[] = null;
        String output = null;
        Class parameterClasses[] = null;
        try
        {
            // Null parameter-type and argument arrays select and call the no-argument getter. For
            // a primitive return type, invoke hands back the boxed wrapper, which the casts below
            // rely on.
            Object value = pe.getClass().getMethod(getMethodPrefix + featureName, parameterClasses).invoke(pe, parameters);
            if(parameterClass.equals(Double.TYPE))
                output = String.valueOf(((Double)value).doubleValue());
            else
            if(parameterClass.equals(Integer.TYPE))
                output = String.valueOf(((Integer)value).intValue());
            else
            if(parameterClass.equals(Byte.TYPE))
                output = String.valueOf(((Byte)value).byteValue());
            else
            if(parameterClass.equals(Short.TYPE))
                output = String.valueOf(((Short)value).shortValue());
            else
            if(parameterClass.equals(Long.TYPE))
                output = String.valueOf(((Long)value).longValue());
            else
            if(parameterClass.equals(Character.TYPE))
                output = String.valueOf(((Character)value).charValue());
            else
            if(parameterClass.equals(Boolean.TYPE))
                output = String.valueOf(((Boolean)value).booleanValue());
            else
            if(parameterClass.equals(Float.TYPE))
                output = String.valueOf(((Float)value).floatValue());
        }
        catch(Exception e)
        {
            // On any failure the message is printed and null is returned, which later shows as an
            // empty or unchanged field.
            System.out.println("Falha ao configurar caracter\uFFFDstica. " + e);
        }
        return output;
    }

    private void startSetUp()
    {
        // Busy-waits until the extractor stops running
        while(pe.isRunning());
        // The extractor is only switched into setup mode once it has stopped running.
        pe.startSetUp();
    }

    private void endSetUp()
    {
        pe.endSetUp();
    }

    /**
     * Returns true only when a modified value reached the extractor's setter. Unmodified fields
     * and reflection failures return false.
     */
    private final boolean callSetMethod(PanelComponent panelComponent)
    {
        // getFeatureValue first copies a text field's text into featureValue, so this reads what
        // is on screen.
        String answer = panelComponent.getFeatureValue();
        Class parameterClasses[] = new Class[1];
        Object parameters[] = new Object[1];
        boolean newPEConfiguration = false;
        if(!panelComponent.modified())
        	return false;
        parameterClasses[0] = panelComponent.getParameterClass();
        // The text is converted to the boxed form of the setter's primitive type, for example
        // "2.5" to Double 2.5 for a double setter. Boolean text other than "true", ignoring case,
        // becomes false.
        if(parameterClasses[0].equals(Double.TYPE))
            parameters[0] = Double.valueOf(Double.parseDouble(answer));
        else
        if(parameterClasses[0].equals(Integer.TYPE))
            parameters[0] = Integer.valueOf(Integer.parseInt(answer));
        else
        if(parameterClasses[0].equals(Byte.TYPE))
            parameters[0] = Byte.valueOf(Byte.parseByte(answer));
        else
        if(parameterClasses[0].equals(Short.TYPE))
            parameters[0] = Short.valueOf(Short.parseShort(answer));
        else
        if(parameterClasses[0].equals(Long.TYPE))
            parameters[0] = Long.valueOf(Long.parseLong(answer));
        else
        if(parameterClasses[0].equals(Character.TYPE))
            parameters[0] = Character.valueOf(answer.charAt(0));
        else
        if(parameterClasses[0].equals(Boolean.TYPE))
            parameters[0] = Boolean.valueOf(answer).booleanValue();
        else
        if(parameterClasses[0].equals(Float.TYPE))
            parameters[0] = Float.valueOf(Float.parseFloat(answer));
        try
        {
            // A setup session is opened only if none is active, and the flag records that this
            // call opened it.
            if(!pe.isSettingUp())
            {
                startSetUp();
                newPEConfiguration = true;
            }
            pe.getClass().getMethod(panelComponent.getConfigureMethodName(), parameterClasses).invoke(pe, parameters);
            panelComponent.setModified(true);
        }
        catch(Exception e)
        {
            System.out.println("Falha ao configurar caracter\uFFFDstica. " + e);
            return false;
        }
        finally
        {
            // Only a session opened by this call is closed, so a session that was already active
            // stays open.
            if(newPEConfiguration)
                endSetUp();
        }
        return true;

    }

    /**
     * Runs the hook first so subclasses can adjust values, then tries every field in registration
     * order. The individual results are not collected.
     */
    public final void sendConfiguration()
    {
        beforeSendingConfiguration();
        for(int i = 0; i < components.size(); i++)
            callSetMethod((PanelComponent)components.get(i));

    }

    /**
     * Writes an "ft-" entry set to "true" for each required feature, then each field's current
     * value, and both kinds of key get the class-name prefix from store.
     */
    public void fullStore()
    {
        String availableFeatures[] = getParameterExtractor().getRequiredFeatures();
        if(availableFeatures != null)
        {
            for(int i = 0; i < availableFeatures.length; i++)
                store("ft-" + availableFeatures[i], "true");

        }
        for(int i = 0; i < components.size(); i++)
        {
            PanelComponent pc = (PanelComponent)components.get(i);
            store(pc.getFeatureName(), pc.getFeatureValue());
        }

    }

    protected final Component getComponent(String featureName)
    {
        return getPanelComponent(featureName).getComponent();
    }

    /**
     * Linear search by exact name. It returns null for an unknown name, so the public accessors
     * that dereference it throw NullPointerException in that case.
     */
    private final PanelComponent getPanelComponent(String featureName)
    {
        for(int i = 0; i < components.size(); i++)
            if(((PanelComponent)components.get(i)).getFeatureName().compareTo(featureName) == 0)
                return (PanelComponent)components.get(i);

        return null;
    }

    /**
     * Empty hook, called at the start of sendConfiguration.
     */
    protected void beforeSendingConfiguration()
    {
    }

    public final void setFeatureValue(String featureName, String value)
    {
        getPanelComponent(featureName).setFeatureValue(value);
    }

    public final String getFeatureValue(String featureName)
    {
        return getPanelComponent(featureName).getFeatureValue();
    }

    public final Class getFeatureClass(String featureName)
    {
        return getPanelComponent(featureName).getParameterClass();
    }

    /**
     * Each call adds one row per field to the frame's content pane, wrapped by the two layout
     * hooks.
     */
    public final void adjust()
    {
        beforeAddingStandardComponents();
        for(int i = 0; i < components.size(); i++)
        {
            ((PanelComponent)components.get(i)).getComponent().repaint();
            addStandardComponent((PanelComponent)components.get(i));
        }

        afterAddingStandardComponents();
    }

    protected void beforeAddingStandardComponents()
    {
    }

    protected void afterAddingStandardComponents()
    {
    }

    private final void createParameterExtractor()
    {
        Object parameters[] = null;
        Class parameterClasses[] = null;
        // Runs before the reflective lookup so a subclass can replace parameterExtractorClass. If
        // instantiation fails, pe stays null.
        defineParameterExtractorClass();
        try
        {
            // Null arrays select the public no-argument constructor.
            pe = (ParameterExtractor_)Class.forName(parameterExtractorClass).getConstructor(parameterClasses).newInstance(parameters);
        }
        catch(Exception e)
        {
            System.out.println("Erro ao criar extrator de par\uFFFDmetros!" + e);
        }
    }

    public boolean isCompatibleParameterExtractor(ParameterExtractor_ pe)
    {
        // Matches on the exact runtime class name, so a subclass of the configured extractor does
        // not count as compatible.
        if(pe != null && pe.getClass().getName().compareTo(parameterExtractorClass) == 0)
            return true;
        return false;
    }

    public ParameterExtractor_ getParameterExtractor()
    {
        return pe;
    }

    /**
     * Replaces the extractor and reloads every field from the new extractor's getters.
     */
    public void setParameterExtractor(ParameterExtractor_ pe)
    {
        this.pe = pe;
        for(int i = 0; i < components.size(); i++)
        {
            PanelComponent pc = (PanelComponent)components.get(i);
            String featureName = pc.getFeatureName();
            pc.setFeatureValue(callGetMethod(getFeatureClass(featureName), featureName));
        }

    }

    public String getLabel()
    {
        return label;
    }

    protected void store(String key, String value)
    {
        // Example: with the default class name, key "ft-X" is stored as
        // "ParameterExtractor_-ft-X".
        parameterExtractionControlFrame.store(getClassName() + "-" + key, value);
    }

    protected String getStoredFeatureValue(String featureName)
    {
        return parameterExtractionControlFrame.getStoredFeatureValue(getClassName() + "-" + featureName);
    }

    protected String getClassName()
    {
        // "renriria.parameterExtraction.ParameterExtractor_" gives "ParameterExtractor_", and a name
        // with no dot is returned whole.
        return parameterExtractorClass.substring(parameterExtractorClass.lastIndexOf(".") + 1);
    }

    /**
     * Returns true if at least one feature flag or field value was found in storage. A false
     * result makes the constructor fall back to the frame's compatible extractor.
     */
    protected boolean loadStoredParameterExtractor()
    {
        boolean found = false;
        String features[] = getParameterExtractor().getAvailableFeatures();
        LinkedList list = new LinkedList();
        if(features != null)
        {
            for(int i = 0; i < features.length; i++)
                if(getStoredFeatureValue("ft-" + features[i]) != null)
                {
                    list.add(features[i]);
                    found = true;
                }

            String requiredFeatures[] = null;
            if(list.size() > 0)
            {
                requiredFeatures = new String[list.size()];
                for(int i = 0; i < list.size(); i++)
                    requiredFeatures[i] = (String)list.get(i);

            }
            // Passes null when no feature flag was stored, and otherwise only the flagged features
            // in their available order.
            getParameterExtractor().setRequiredFeatures(requiredFeatures);
        }
        for(int i = 0; i < components.size(); i++)
        {
            PanelComponent component = (PanelComponent)components.get(i);
            String storedValue = getStoredFeatureValue(component.getFeatureName());
            if(storedValue != null)
            {
                component.setFeatureValue(storedValue);
                // The stored value marks the field modified when it differs and parses, so this
                // call pushes it to the extractor right away.
                callSetMethod(component);
                found = true;
            }
        }

        return found;
    }

    public String getFriendlyFeatureName(String featureName)
    {
        String features[] = getParameterExtractor().getAvailableFeatures();
        // If no names are set, or the counts differ, the raw feature name is returned unchanged.
        if(friendlyNames == null || friendlyNames.length != features.length)
            return featureName;
        for(int i = 0; i < features.length; i++)
            if(features[i].compareTo(featureName) == 0)
                return friendlyNames[i];

        // Reached when names line up but the feature is not among the available ones.
        return null;
    }

    protected void forceSetMethodCalling(String featureName)
    {
        // Still returns without calling the setter unless the field is marked modified.
        callSetMethod(getPanelComponent(featureName));
    }

    protected abstract void initLabel();

    protected abstract void addStandardComponents();

    protected abstract void defineParameterExtractorClass();

    /**
     * Holds one feature's label, component, setter type, last accepted text value and whether that
     * value changed.
     */
    private class PanelComponent
    {

        public void setModified(boolean modified)
        {
			this.modified = modified;
		}
		
        public boolean modified()
        {
			return modified;
		}

		String getFeatureLabel()
        {
            return featureLabel;
        }

        void setFeatureLabel(String featureLabel)
        {
            this.featureLabel = featureLabel;
        }

        Component getComponent()
        {
            return component;
        }

        void setComponent(Component component)
        {
            this.component = component;
        }

        /**
         * Syncs from the text field first, so the value returned is the current on-screen text
         * whenever it parses.
         */
        String getFeatureValue()
        {
            setValue();
            return featureValue;
        }

        void setFeatureValue(String featureValue)
        {
        	// An identical value returns at once, which also skips refreshing the text field.
        	if(this.featureValue != null && this.featureValue.equals(featureValue))
				return;
            try
            {
                // These parses only validate the text and their results are discarded. A Boolean
                // check never fails, and an empty string fails the char check.
                if(parameterClass.equals(Double.TYPE))
                    Double.parseDouble(featureValue);
                else
                if(parameterClass.equals(Integer.TYPE))
                    Integer.parseInt(featureValue);
                else
                if(parameterClass.equals(Byte.TYPE))
                    Byte.parseByte(featureValue);
                else
                if(parameterClass.equals(Short.TYPE))
                    Short.parseShort(featureValue);
                else
                if(parameterClass.equals(Long.TYPE))
                    Long.parseLong(featureValue);
                else
                if(parameterClass.equals(Character.TYPE))
                    featureValue.charAt(0);
                else
                if(parameterClass.equals(Boolean.TYPE))
                    Boolean.valueOf(featureValue).booleanValue();
                else
                if(parameterClass.equals(Float.TYPE))
                    Float.parseFloat(featureValue);
                
                if(this.featureValue == null || !this.featureValue.equals(featureValue))
                {
                	modified = true;
                	this.featureValue = featureValue;
                }
            }
            catch(Exception e)
            {
                System.out.println("Falha ao configurar caracter\uFFFDstica. Valor inv\uFFFDlido!" + e);
            }
            // Applies to JTextField and its subclasses. The field is rewritten with the stored
            // value, so rejected input is replaced by the last valid text.
            if((new JTextField()).getClass().isInstance(component))
            {
                System.out.println("Vai passar o valor para " + this.featureValue);
                ((JTextField)component).setText(this.featureValue);
            }
        }

        String getFeatureName()
        {
            return featureName;
        }

        void setFeatureName(String featureName)
        {
            this.featureName = featureName;
        }

        String getConfigureMethodName()
        {
            return ParameterExtractionControlPanel.setMethodPrefix + featureName;
        }

        String getLoadMethodName()
        {
            return ParameterExtractionControlPanel.getMethodPrefix + featureName;
        }

        Class getParameterClass()
        {
            return parameterClass;
        }

        private void init(String featureLabel, String featureName, Class parameterClass)
        {
            this.featureLabel = featureLabel;
            this.featureName = featureName;
            this.parameterClass = parameterClass;
            modified = false;
        }

        private void createDefaultComponent(String initialValue)
        {
            component = new JTextField(initialValue);
        }

        void setValue()
        {
            // Only text fields are read back. Values in other component types change only through
            // setFeatureValue.
            if((new JTextField()).getClass().isInstance(component))
                setFeatureValue(((JTextField)component).getText());
        }

        /**
         * The initial value is stored without validation and the field starts unmodified, so an
         * untouched default field is never sent by callSetMethod.
         */
        PanelComponent(String featureLabel, String featureName, Class parameterClass, String initialValue)
        {
            init(featureLabel, featureName, parameterClass);
            this.featureValue = initialValue;
            createDefaultComponent(initialValue);
        }

        /**
         * featureValue starts as null here, so the first setFeatureValue call always runs
         * validation.
         */
        PanelComponent(String featureLabel, String featureName, Class parameterClass, Component component)
        {
            init(featureLabel, featureName, parameterClass);
            setComponent(component);
        }

        private String featureLabel;
        private Component component;
        private String featureName;
        private String featureValue;
        private Class parameterClass;
        private boolean modified;
    }


}
