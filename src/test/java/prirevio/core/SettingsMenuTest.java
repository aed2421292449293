/*
 * Drives the main window's menus and project link the way a user would, and checks what each one
 * leaves behind. Preferências OK writes the tracking choices into the frame's shared Parameters.
 * Sair ends the program with status 0, and a new window then comes back with the look-and-feel and
 * window positions chosen before. Parâmetros de Segmentação shows a message until an experiment
 * has taken a frame, and then opens the controller. The website link reports an error when no
 * browser can be started. Each test builds its own Prirevio, and every window is closed after it.
 */
package prirevio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Desktop;
import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXHyperlink;
import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

import prirevio.db.Experiment;
import prirevio.gui.Preference;
import prirevio.gui.Gui;
import prirevio.gui.Prirevio;
import prirevio.gui.WindowRoi;
import renriria.core.RenririaEffect;
import renriria.gui.SegmentationControl.SegmentationController;

/** Configurações, Exibir, Arquivo → Sair and the project link of the main window. */
public class SettingsMenuTest extends MenuTestSupport {

    @After
    public void close() throws Exception {
        // Runs after every test so no window from one test is still open when the next test starts
        // waiting for its own.
        Gui.closeAll();
    }

    @Test(timeout = 60000)
    public void preferenciasOkCopiesTheTrackingSettingsIntoParameters() throws Exception {
        Prirevio frame = new Prirevio();
        Parameters p = frame.parameters;
        // Picks a count that always differs from the current one: 2 becomes 3 and 3 wraps to 1.
        // The assertions can then only pass if OK really wrote the new value.
        int objects = p.numberObjects == 3 ? 1 : p.numberObjects + 1;
        // Both flags are flipped for the same reason: a value that was already set would prove
        // nothing.
        boolean ellipse = !p.drawEllipse, dark = !p.backgroundColor;
        clickMenu(frame, "Preferências");
        Preference pref = Gui.waitFor(Preference.class);
        // Setting the controls and clicking OK happen in one event-thread task, so the fields are
        // already written when invokeAndWait returns and the assertions run.
        SwingUtilities.invokeAndWait(() -> {
            pref.track.spinnerModel.setValue(objects);
            pref.track.drawEllipse.setSelected(ellipse);
            (dark ? pref.track.objectDark : pref.track.objectLight).setSelected(true);
            component(pref.getContentPane(), JButton.class, "OK").doClick(0);
        });
        // the next tracking reads these fields (AppEffect.initVariableTracking, printParameters)
        assertEquals(objects, p.numberObjects);
        assertEquals(ellipse, p.drawEllipse);
        assertEquals(dark, p.backgroundColor);
    }

    @Test(timeout = 60000)
    public void aparenciaAndWindowPositionsAreStoredBySairAndReadBackAtTheNextStart() throws Exception {
        // The props file in the working directory is overwritten by Sair, so its bytes are kept
        // here and put back (or the file deleted) in the finally block.
        File props = new File(System.getProperty("user.dir"), ".Prirevio.props");
        byte[] before = props.exists() ? Files.readAllBytes(props.toPath()) : null;
        int[] exit = {-1};
        // Allows every permission but turns System.exit into a recorded status plus an exception,
        // so Sair can run without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
        });
        try {
            Prirevio frame = new Prirevio();
            // Chooses the look-and-feel entry that is not the stored skin: index 1 if entry 0 is
            // the current one, otherwise 0.
            int other = frame.laf[0].getClassName().equals(frame.parameters.skin) ? 1 : 0;
            String skin = frame.laf[other].getClassName();
            SwingUtilities.invokeAndWait(() -> {
                frame.rbMenuItem[other].setSelected(true);
                frame.setLocation(123, 77);
            });
            assertEquals(skin, UIManager.getLookAndFeel().getClass().getName());
            clickMenu(frame, "Preferências");
            Preference pref = Gui.waitFor(Preference.class);
            SwingUtilities.invokeAndWait(() -> pref.setLocation(600, 500));
            clickMenu(frame, "Sair");
            // Polls for the exit status for at most 100 × 100 ms, that is 10 s.
            for (int i = 0; i < 100 && exit[0] < 0; i++) Thread.sleep(100);
            assertEquals("Sair ends the program", 0, exit[0]);
            Gui.closeAll();
            // Resets the look-and-feel so the check on the next window can only pass if it reads
            // the stored skin back.
            crossPlatformLook();

            Prirevio next = new Prirevio();
            assertEquals(skin, UIManager.getLookAndFeel().getClass().getName());
            assertEquals(new Point(123, 77), next.getLocation());
            clickMenu(next, "Preferências");
            assertEquals(new Point(600, 500), Gui.waitFor(Preference.class).getLocation());
        } finally {
            System.setSecurityManager(null);
            if (before != null) Files.write(props.toPath(), before); else props.delete();
            crossPlatformLook();
        }
    }

    /** Back to the cross-platform look on the event thread, after the clicks queued before (each restyles the windows). */
    private static void crossPlatformLook() throws Exception {
        Gui.edt(() -> {
            try {
                // The checked exceptions of setLookAndFeel cannot leave the lambda, so they are
                // rethrown unchecked.
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test(timeout = 90000)
    public void parametrosDeSegmentacaoNeedAFrameThenOpenTheController() throws Exception {
        // With no image held in RenririaEffect.ip, the menu item must answer with the message
        // instead of the controller.
        RenririaEffect.ip = null;
        Prirevio frame = new Prirevio();
        clickMenu(frame, "Parâmetros de Segmentação");
        JDialog message = Gui.waitFor(JDialog.class);
        assertTrue(texts(message), texts(message).contains("necessário abrir ou criar um experimento"));
        SwingUtilities.invokeAndWait(message::dispose);

        // a real-time experiment after step 1: Áreas takes a frame from the capture device
        Experiment experiment = new Experiment();
        experiment.setExperimentName("segmentacao");
        experiment.setRealTime(true);
        experiment.setStep(1);
        frame.parameters.setExperiment(experiment);
        // invokeLater leaves the test thread free to wait for the window this click opens.
        SwingUtilities.invokeLater(() -> frame.buttonSteps[1].doClick(0));
        WindowRoi roi = Gui.waitFor(WindowRoi.class);
        SwingUtilities.invokeAndWait(roi::dispose);

        clickMenu(frame, "Parâmetros de Segmentação");
        Gui.waitFor(SegmentationController.class);
        clickMenu(frame, "Abrir"); // drops the experiment and stops the capture device
        Thread.sleep(1000);
    }

    @Test(timeout = 60000)
    public void websiteLinkReportsThatNoBrowserCanBeStarted() throws Exception {
        // Skips the test where a browser really could be launched, because the error dialog only
        // appears when none can.
        Assume.assumeFalse("a browser would really open",
                Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        Prirevio frame = new Prirevio();
        JXHyperlink link = component(frame.getContentPane(), JXHyperlink.class, "Website do Projeto");
        assertNotNull(link);
        SwingUtilities.invokeLater(() -> link.doClick(0));
        JDialog message = Gui.waitFor(JDialog.class);
        assertTrue(texts(message), texts(message).contains("Error attempting to launch web browser"));
    }
}
