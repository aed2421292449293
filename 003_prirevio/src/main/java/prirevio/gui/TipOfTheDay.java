package prirevio.gui;

import java.awt.Component;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.jdesktop.swingx.JXTipOfTheDay;
import org.jdesktop.swingx.tips.TipLoader;
import org.jdesktop.swingx.tips.TipOfTheDayModel;

/**
 * O Properties Cria um properties listando todas a tips para exibição e property file locator para realizar a exibição parecer fácil.
 */
public final class TipOfTheDay {

    private TipOfTheDay() {
    }
    /**
     * One dialog shared by every call. It is built on the first successful load and reused
     * afterwards.
     */
    private static JXTipOfTheDay tipOfTheDay;

    public static void show(Component owner) {
        // The "PrirevioTips" preferences node holds the user's "show on startup" choice that the
        // dialog reads and writes.
        Preferences wrapper = Preferences.userRoot().node("PrirevioTips");
        JXTipOfTheDay tip = create(owner);
        if (tip == null) {
            return;
        }
        tip.showDialog(owner, wrapper);
    }

    public static void show(Component owner, boolean force) {
        JXTipOfTheDay tip = create(owner);
        Preferences wrapper = Preferences.userRoot().node("PrirevioTips");
        // Forcing resets the stored choice to "show" before the dialog reads it.
        if (force) {
            JXTipOfTheDay.forceShowOnStartup(wrapper);
        }
        if (tip == null) {
            return;
        }
        tip.showDialog(owner, wrapper, force);
    }

    private static JXTipOfTheDay create(Component owner) {
        if (tipOfTheDay == null) {
            Properties props = new Properties();
            try {
                // owner must be a Prirevio, or the cast throws ClassCastException. The tips file
                // path comes from that frame.
                props.load(new FileInputStream(((Prirevio) owner).pathTipsFile));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                // Nothing is cached on a read failure, so the next call tries to load the file
                // again.
                return null;
            }
            TipOfTheDayModel m = TipLoader.load(props);
            tipOfTheDay = new JXTipOfTheDay(m);
            return tipOfTheDay;
        } else {
            return tipOfTheDay;
        }
    }
}
