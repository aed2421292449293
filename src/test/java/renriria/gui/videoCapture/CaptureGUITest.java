/*
 * Shows a CaptureGUI and sends it the menu commands "Nova", "Abrir", "Manual" and "Sobre", waiting
 * for each one's window by its title. For "Abrir", it finds the file chooser and hands it a small
 * AVI from TinyAvi. It then clicks the four items under menu 1 and checks the icon that each sets
 * on the status label.
 */
package renriria.gui.videoCapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import renriria.core.TinyAvi;

/** CaptureGUI's menu commands open the capture, player, manual and about windows. */
public class CaptureGUITest {

    /**
     * Polls for up to 15 seconds for a showing Frame whose title equals the given one exactly.
     * Returns null if none appears.
     */
    static Window shown(String title) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Frame && title.equals(((Frame) w).getTitle())) return w;
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Returns the first JFileChooser found depth-first, since the chooser sits inside whichever
     * dialog holds it.
     */
    static JFileChooser chooser(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JFileChooser) return (JFileChooser) k;
            if (k instanceof Container) {
                JFileChooser f = chooser((Container) k);
                if (f != null) return f;
            }
        }
        return null;
    }

    @After
    public void close() {
        for (Window w : Window.getWindows()) w.dispose();
    }

    void command(CaptureGUI gui, String cmd) throws Exception {
        // invokeLater is used because "Abrir" opens a modal chooser that would block the test
        // thread. The call does not wait for the command to finish.
        SwingUtilities.invokeLater(() -> gui.actionPerformed(new ActionEvent(gui, ActionEvent.ACTION_PERFORMED, cmd)));
    }

    @Test(timeout = 90000)
    public void menuCommandsOpenWindows() throws Exception {
        CaptureGUI gui = new CaptureGUI();
        gui.setBounds(300, 200, 300, 300);
        gui.setVisible(true);
        // The status label is the component at the SOUTH position of the content pane's
        // BorderLayout.
        JLabel status = (JLabel) ((BorderLayout) gui.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);

        command(gui, "Nova");
        assertNotNull("capture window on the stand-in camera", shown("CameraReader"));
        assertEquals("icones/32x32/nova.png", ((ImageIcon) status.getIcon()).getDescription());
        // A relative path, so this checks the working directory the test runs in.
        assertTrue("icons copied to the working directory", new File("icones/48x48/nova.png").isFile());

        // Writes a 160x120, 10-frame clip with the moving square and deletes it when the JVM
        // exits.
        File avi = TinyAvi.write(new File("captureGUITest.avi"), 160, 120, 10);
        avi.deleteOnExit();
        command(gui, "Abrir");
        JFileChooser fc = null;
        // Scans all showing windows every 100 ms, for up to 10 seconds, until one contains a
        // chooser.
        for (int i = 0; i < 100 && fc == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && fc == null) fc = chooser((Container) w);
        }
        assertNotNull("file chooser", fc);
        JFileChooser chosen = fc;
        // approveSelection on the event thread closes the chooser as if Open had been pressed.
        SwingUtilities.invokeAndWait(() -> { chosen.setSelectedFile(avi.getAbsoluteFile()); chosen.approveSelection(); });
        // The player window is titled with the file's name.
        assertNotNull("player window", shown(avi.getName()));

        command(gui, "Manual");
        assertNotNull(shown("Manual"));
        command(gui, "Sobre");
        assertNotNull(shown("Sobre"));
        // Rastrear > Video and Em Tempo Real: each item sets its status icon
        String[] icons = { "rvideo", "mrvideo", "rtreal", "mrtreal" };
        for (int i = 0; i < icons.length; i++) {
            // i/2 picks the submenu and i%2 the item within it. For example, i = 3 gives submenu
            // 1, item 1, whose expected icon is "mrtreal".
            JMenuItem item = ((JMenu) gui.getJMenuBar().getMenu(1).getItem(i / 2)).getItem(i % 2);
            SwingUtilities.invokeAndWait(item::doClick);
            assertEquals("icones/32x32/" + icons[i] + ".png", ((ImageIcon) status.getIcon()).getDescription());
        }
    }
}
