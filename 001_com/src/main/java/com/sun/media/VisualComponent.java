/*
 * Declares a single method that returns an AWT Component for the implementer.
 */
package com.sun.media;

import java.awt.Component;

public interface VisualComponent
{
    public Component getComponent();
}
