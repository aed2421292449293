/*
 * Checks the Ajuda menu of the main window: each item is clicked through clickMenu, then the
 * window it opens is awaited through Gui.waitFor and its contents are checked.
 */
package prirevio.core;

import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;

import org.jdesktop.swingx.JXTipOfTheDay;
import org.junit.After;
import org.junit.Test;

import prirevio.gui.Gui;
import prirevio.gui.Prirevio;
import renriria.gui.videoCapture.Manual;
import renriria.gui.videoCapture.Sobre;

/** Ajuda: Sobre, Ajuda and Dica do Dia from the main window's menu. */
public class HelpMenuTest extends MenuTestSupport {

    @After
    public void close() throws Exception {
        // Disposes what each test opened, so a leftover Sobre or tip dialog cannot satisfy the
        // next test's waitFor.
        Gui.closeAll();
    }

    @Test(timeout = 60000)
    public void sobreAndAjudaOpenTheAboutAndManualWindows() throws Exception {
        Prirevio frame = new Prirevio();
        clickMenu(frame, "Sobre");
        Sobre about = Gui.waitFor(Sobre.class);
        assertTrue(texts(about.getContentPane()).contains("Prirevio Media Player"));

        clickMenu(frame, "Ajuda");
        Gui.waitFor(Manual.class);
    }

    @Test(timeout = 60000)
    public void dicaDoDiaShowsTheTips() throws Exception {
        Prirevio frame = new Prirevio();
        clickMenu(frame, "Dica do Dia");
        // The predicate picks the dialog that actually holds a JXTipOfTheDay, so another open
        // dialog is not taken for it.
        JDialog tip = Gui.waitFor(JDialog.class, d -> component(d.getContentPane(), JXTipOfTheDay.class, null) != null);
        JXTipOfTheDay tips = component(tip.getContentPane(), JXTipOfTheDay.class, null);
        assertTrue(tips.getModel().getTipCount() > 0);
    }
}
