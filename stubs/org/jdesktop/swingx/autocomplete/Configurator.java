/*
 * Stand-in for SwingX's autocomplete.Configurator, which no served SwingX build holds. It hands
 * on to SwingX 0.9.1's AutoCompleteDecorator.
 */
package org.jdesktop.swingx.autocomplete;

import javax.swing.JComboBox;

public class Configurator {

    public static void enableAutoCompletion(JComboBox comboBox) {
        AutoCompleteDecorator.decorate(comboBox);
    }
}
