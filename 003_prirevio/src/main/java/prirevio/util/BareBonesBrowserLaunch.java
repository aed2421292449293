/*
 * Opens a URL in the system's default browser and reports any failure in a dialog rather than
 * throwing.
 */
package prirevio.util;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

public class BareBonesBrowserLaunch {

    private static final String errMsg = "Error attempting to launch web browser";

    public BareBonesBrowserLaunch() {
    }

    public static void openURL(String url) {
        // A malformed URL or an unsupported desktop also lands in this catch.
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, errMsg + ":\n" + e.getLocalizedMessage());
        }
    }

}
