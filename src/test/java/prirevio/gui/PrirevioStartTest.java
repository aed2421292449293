package prirevio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The start: main shows the splash, then the main window with its menus and steps, then the tip. */
public class PrirevioStartTest {

    static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void mainOpensMainWindowAndTip() throws Exception {
        Thread start = new Thread(() -> Prirevio.main(new String[0]));
        start.setDaemon(true);
        start.start();

        Prirevio frame = waitFor(Prirevio.class);
        assertNotNull("main window shown", frame);
        JMenuBar bar = frame.getJMenuBar();
        StringBuilder menus = new StringBuilder();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i) != null) menus.append(bar.getMenu(i).getText()).append(';');
        }
        assertEquals("Arquivo;Exibir;Cadastros;Resultados;Configurações;Ajuda;", menus.toString());
        assertEquals(3, frame.buttonSteps.length);
        assertEquals("Novo", frame.buttonSteps[0].getText());
        assertEquals("Áreas", frame.buttonSteps[1].getText());
        assertEquals("Calibração", frame.buttonSteps[2].getText());
        assertEquals("Parar", frame.buttonCancel.getText());

        JDialog tip = waitFor(JDialog.class);
        assertNotNull("tip of the day shown", tip);
        assertTrue(tip.isModal());
        SwingUtilities.invokeAndWait(() -> {
            tip.dispose();
            for (Frame f : Frame.getFrames()) f.dispose();
        });
    }
}
