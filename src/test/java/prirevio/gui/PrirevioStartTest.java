/*
 * Starts the application through its main method on a daemon thread, so that thread cannot keep
 * the JVM alive. It then checks the main window's menu titles and step buttons and that a modal
 * tip dialog follows. There is no After method, so the tip and every frame are disposed here on
 * the event thread.
 */
package prirevio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The start: main shows the splash, then the main window with its menus and steps, then the tip. */
public class PrirevioStartTest {

    @Test
    public void mainOpensMainWindowAndTip() throws Exception {
        Thread start = new Thread(() -> Prirevio.main(new String[0]));
        start.setDaemon(true);
        start.start();

        Prirevio frame = Gui.waitFor(Prirevio.class);
        JMenuBar bar = frame.getJMenuBar();
        StringBuilder menus = new StringBuilder();
        // Null menus are skipped and each title gets a semicolon, hence the trailing one in the
        // expected string.
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i) != null) menus.append(bar.getMenu(i).getText()).append(';');
        }
        assertEquals("Arquivo;Exibir;Cadastros;Resultados;Configurações;Ajuda;", menus.toString());
        assertEquals(3, frame.buttonSteps.length);
        assertEquals("Novo", frame.buttonSteps[0].getText());
        assertEquals("Áreas", frame.buttonSteps[1].getText());
        assertEquals("Calibração", frame.buttonSteps[2].getText());
        assertEquals("Parar", frame.buttonCancel.getText());

        // Any showing JDialog, taken to be the tip.
        JDialog tip = Gui.waitFor(JDialog.class);
        assertTrue(tip.isModal());
        SwingUtilities.invokeAndWait(() -> {
            tip.dispose();
            for (Frame f : Frame.getFrames()) f.dispose();
        });
    }
}
