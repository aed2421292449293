/*
 * Describes the player bean to JavaBeans introspection: the properties a builder tool may edit,
 * the listener event sets the bean supports, the customizer panel to open and the icons to show.
 * The bean and customizer classes are looked up by name once, while the class initializes. Each
 * descriptor method then builds new descriptor objects against that bean class on every call.
 */
package com.sun.media;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PlayerBeanBeanInfo extends SimpleBeanInfo
{
    static Class playerBeanClass = null;
    static Class playerBeanCustomizerClass = null;
    static Class controllerListenerClass = null;
    static Class propertyChangeListenerClass = null;

    /**
     * Static initializers run in textual order, so the cache field is still null here. loadClass
     * therefore always runs, and its result is stored in both fields.
     */
    private static final Class beanClass = (playerBeanClass != null) ?
	playerBeanClass : (playerBeanClass = loadClass("com.sun.media.PlayerBean"));
    
    private static final Class customizerClass =
	(playerBeanCustomizerClass != null) ?
	playerBeanCustomizerClass :
	(playerBeanCustomizerClass = loadClass("com.sun.media.PlayerBeanCustomizer"));
	
    public PlayerBeanBeanInfo()
    {
    }
    
    public PropertyDescriptor[] getPropertyDescriptors()
    {
	try
	{
	    // Each descriptor looks up the bean's get/is and set accessors for the named property. A
	    // missing accessor raises IntrospectionException, which the catch turns into an Error.
	    PropertyDescriptor bck = new PropertyDescriptor("background", beanClass);
	    PropertyDescriptor fore = new PropertyDescriptor("foreground", beanClass);
	    PropertyDescriptor font = new PropertyDescriptor("font", beanClass);
	    PropertyDescriptor media = new PropertyDescriptor("mediaLocator", beanClass);
	    // Bound marks properties whose changes the bean reports to PropertyChangeListeners.
	    media.setBound(true);
	    PropertyDescriptor url = new PropertyDescriptor("URLVisible", beanClass);
	    url.setBound(true);
	    PropertyDescriptor editable = new PropertyDescriptor("URLEditable", beanClass);
	    editable.setBound(true);
	    PropertyDescriptor panel = new PropertyDescriptor("panelVisible", beanClass);
	    panel.setBound(true);
	    PropertyDescriptor loop = new PropertyDescriptor("looping", beanClass);
	    loop.setBound(true);
	    
	    return new PropertyDescriptor[] { bck, fore, font, media, url, panel, editable, loop };
	}
	catch (IntrospectionException ex)
	{
	    throw new Error(ex.toString());
	}
    }
    
    public int getDefaultPropertyIndex()
    {
	// Index 3 of the array built in getPropertyDescriptors is the mediaLocator descriptor, so that
	// property is the default one. Reordering that array changes which property this picks.
	return 3;
    }
    
    public BeanDescriptor getBeanDescriptor()
    {
	return new BeanDescriptor(beanClass, customizerClass);
    }
    
    public EventSetDescriptor[] getEventSetDescriptors()
    {
	try
	{
	    // This descriptor expects the bean to have addControllerListener and
	    // removeControllerListener methods, with controllerUpdate as the listener method.
	    EventSetDescriptor ctrl =
		new EventSetDescriptor(beanClass,
				       "controllerUpdate",
				       (controllerListenerClass != null) ?
				       controllerListenerClass :
				       (controllerListenerClass =
					loadClass("javax.media.ControllerListener")),
				       "controllerUpdate");
	    EventSetDescriptor prop =
		new EventSetDescriptor(beanClass,
				       "propertyChange",
				       (propertyChangeListenerClass != null) ?
				       propertyChangeListenerClass :
				       (propertyChangeListenerClass =
					loadClass("java.beans.PropertyChangeListener")),
				       "propertyChange");

	    ctrl.setDisplayName("Controller Events");
	    
	    return new EventSetDescriptor[] { ctrl, prop };
	}
	catch (IntrospectionException ex)
	{
	    throw new Error(ex.toString());
	}
    }
    
    public Image getIcon(int iconKind)
    {
	switch (iconKind)
	{
	case BeanInfo.ICON_COLOR_16x16:
	    return loadImage("IconColor16.gif");

	case BeanInfo.ICON_COLOR_32x32:
	    return loadImage("IconColor32.gif");

	case BeanInfo.ICON_MONO_16x16:
	    return loadImage("IconMono16.gif");

	case BeanInfo.ICON_MONO_32x32:
	    return loadImage("IconMono32.gif");

        // Null tells the tool that no icon exists for that kind.
        default:
	    return null;
        }
    }
    
    static Class loadClass(String cn)
    {
	try
	{
	    return Class.forName(cn);
	}
	catch (ClassNotFoundException ex)
	{
	    // Wrapping the checked exception in an Error lets static field initializers call this
	    // method, since they cannot throw checked exceptions.
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }
};
