package prirevio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import ij.gui.ImageCanvas;
import ij.gui.Roi;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import prirevio.db.Animal;
import prirevio.db.AnimalDAO;
import prirevio.db.Experiment;
import prirevio.db.ExperimentDAO;
import prirevio.db.ExperimentalGroup;
import prirevio.db.ExperimentalGroupDAO;
import prirevio.db.Feature;
import prirevio.db.FeatureDAO;
import prirevio.db.RegionOfInterest;
import prirevio.gui.Gui;
import prirevio.gui.Prirevio;
import renriria.core.TinyAvi;

/**
 * The video steps of an open experiment, run on the main window the way its buttons and the
 * group tree run them: Áreas, Calibração, tracking with validation Sim or Não (by time or by
 * Parar), from a video file the test writes and from the stand-in camera. The experiment and its
 * group are created through the DAOs; rows are checked in PostgreSQL.
 */
public class VideoStepsTest {

    static final int W = 320, H = 240, FPS = 10, SECONDS = 8;
    /** Speed of the dark object in the test video, in pixels per second. */
    static final int SPEED = 40;

    Prirevio frame;
    Parameters parameters;
    String name = "Teste vídeo " + System.currentTimeMillis();

    @Before
    public void openMainWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame = new Prirevio());
        parameters = frame.parameters;
    }

    @After
    public void closeAll() throws Exception {
        // What "Novo" does before its wizard: stop the readers, close the processed image.
        Method clear = Handlers.class.getDeclaredMethod("clearExperiment");
        clear.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try { clear.invoke(frame.handlers); } catch (Exception e) { throw new RuntimeException(e); }
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    // ------------------------------------------------------------------ tests

    @Test(timeout = 120000)
    public void areasStoresArenaAndTarget() throws Exception {
        Experiment e = openExperiment(video(), false, 0);
        SwingUtilities.invokeLater(() -> frame.buttonSteps[1].doClick());
        Window roi = waitForWindow("Seleciona Áreas");
        ImageCanvas canvas = find(roi, ImageCanvas.class);
        drag(canvas, 20, 20, 200, 220);
        chooseRegionType(canvas, 110, 120, "Área do Experimento");
        // The target inside the arena, as the README draws them: the arena stays where it was drawn.
        drag(canvas, 80, 90, 140, 150);
        chooseRegionType(canvas, 110, 120, "Área Alvo");
        SwingUtilities.invokeAndWait(() -> Gui.button(roi, "OK").doClick());
        assertEquals(new java.awt.Rectangle(20, 20, 180, 200), parameters.arenaRegion.getBounds());

        assertEquals("5,6", Gui.query("SELECT string_agg(RegionOfInterestShape::text, ',' ORDER BY RegionOfInterestShape)"
                + " FROM RegionOfInterest WHERE ExperimentCode = ?", e.getExperimentCode()));
        assertEquals(2, parameters.getStep());
    }

    @Test(timeout = 120000)
    public void areasOnAZoomedImageAreStoredInImagePixels() throws Exception {
        openExperiment(video(), false, 0);
        SwingUtilities.invokeLater(() -> frame.buttonSteps[1].doClick());
        Window roi = waitForWindow("Seleciona Áreas");
        ImageCanvas canvas = find(roi, ImageCanvas.class);
        SwingUtilities.invokeAndWait(() -> canvas.setMagnification(2.0));
        drag(canvas, 40, 40, 400, 440);
        chooseRegionType(canvas, 220, 240, "Área do Experimento");
        // The target drawn upwards.
        drag(canvas, 160, 300, 280, 180);
        chooseRegionType(canvas, 220, 240, "Área Alvo");
        SwingUtilities.invokeAndWait(() -> Gui.button(roi, "OK").doClick());
        assertEquals(new java.awt.Rectangle(20, 20, 180, 200), parameters.arenaRegion.getBounds());
        assertEquals(new java.awt.Rectangle(80, 90, 60, 60), parameters.targetRegion.getBounds());
    }

    @Test(timeout = 120000)
    public void calibrationStoresValueAndShowsTree() throws Exception {
        Experiment e = openExperiment(video(), true, 0);
        SwingUtilities.invokeLater(() -> frame.buttonSteps[2].doClick());
        Window cal = waitForWindow("Calibracao");
        ImageCanvas canvas = find(cal, ImageCanvas.class);
        drag(canvas, 40, 100, 240, 100);
        SwingUtilities.invokeAndWait(() -> {
            find(cal, JTextField.class).setText("10");
            Gui.button(cal, "OK").doClick();
        });
        String stored = (String) Gui.query("SELECT Calibration || ' ' || CalibrationUnit FROM Experiment"
                + " WHERE ExperimentCode = ?", e.getExperimentCode());
        String[] parts = stored.split(" ");
        assertEquals(10.0 / 200, Double.parseDouble(parts[0]), 0.005);
        assertEquals(3, parameters.getStep());
        assertNotNull("group tree shown", find(frame, JTree.class));
    }

    @Test(timeout = 120000)
    public void calibrationOnAZoomedImageIsPerImagePixel() throws Exception {
        Experiment e = openExperiment(video(), true, 0);
        SwingUtilities.invokeLater(() -> frame.buttonSteps[2].doClick());
        Window cal = waitForWindow("Calibracao");
        ImageCanvas canvas = find(cal, ImageCanvas.class);
        SwingUtilities.invokeAndWait(() -> canvas.setMagnification(2.0));
        drag(canvas, 80, 200, 480, 200);
        SwingUtilities.invokeAndWait(() -> {
            find(cal, JTextField.class).setText("10");
            Gui.button(cal, "OK").doClick();
        });
        assertEquals(10.0 / 200, (Double) Gui.query("SELECT Calibration FROM Experiment WHERE ExperimentCode = ?",
                e.getExperimentCode()), 0.005);
    }

    @Test(timeout = 180000)
    public void trackingAVideoStoresFeaturesAndMovie() throws Exception {
        openExperiment(video(), true, 0.5);
        parameters.setSaveImages(true);
        Animal animal = animal("Animal T");
        track(animal);
        // The experiment lasts 4 s: then the program asks for validation itself.
        validate("Sim");

        assertEquals(4, feature(animal, "Tempo de Permanência"), 1.01);
        // 40 px/s for about 4 s at 0.5 cm per pixel: 80 cm.
        double cm = feature(animal, "Distância Percorrida");
        assertTrue("distance " + cm, cm > 70 && cm < 90);
        assertEquals(cm / 4, feature(animal, "Velocidade Média"), cm / 4 * 0.4);
        assertEquals(true, Gui.query("SELECT Tracking FROM Animal WHERE AnimalCode = ?", animal.getAnimalCode()));

        File movie = new File((String) Gui.query("SELECT VideoPath FROM Animal WHERE AnimalCode = ?", animal.getAnimalCode()));
        assertTrue(movie.getPath(), movie.getName().equals("Animal T.mov") && movie.length() > 0);
        Player player = Manager.createRealizedPlayer(new MediaLocator(movie.toURI().toURL()));
        assertTrue(player.getDuration().getSeconds() > 0);
        player.close();
    }

    @Test(timeout = 180000)
    public void pararThenNaoStoresNothing() throws Exception {
        openExperiment(video(), true, 0.5);
        Animal animal = animal("Animal P");
        track(animal);
        Thread.sleep(2000);
        SwingUtilities.invokeLater(() -> frame.buttonCancel.doClick());
        validate("Não");
        assertNull(Gui.query("SELECT FeatureCode FROM Feature WHERE AnimalCode = ?", animal.getAnimalCode()));
        assertEquals(false, Gui.query("SELECT Tracking FROM Animal WHERE AnimalCode = ?", animal.getAnimalCode()));
    }

    @Test(timeout = 180000)
    public void secondAnimalIsTrackedFromTheStartOfTheVideo() throws Exception {
        openExperiment(video(), true, 0.5);
        track(animal("Animal 1"));
        // Sim once the question has been read a while: the video does not wait for it.
        waitForWindow("Rastreamento");
        Thread.sleep(10000);
        validate("Sim");
        // By now the 8 s video has less than the 4 s of a run left.
        Animal second = animal("Animal 2");
        track(second);
        validate("Sim");
        assertEquals(4, feature(second, "Tempo de Permanência"), 1.01);
    }

    @Test(timeout = 180000)
    public void realTimeTracksTheStandInCamera() throws Exception {
        openExperiment(null, true, 0.5);
        Animal animal = animal("Animal C");
        track(animal);
        // The stand-in shows the empty arena for its first 10 s; the run lasts 4 s after that.
        validate("Sim");
        double px = feature(animal, "Distância Percorrida") / 0.5;
        assertTrue("distance " + px + " px", px > 50);
        assertEquals(true, Gui.query("SELECT Tracking FROM Animal WHERE AnimalCode = ?", animal.getAnimalCode()));
    }

    /** A feature the database refuses (its region has no row) is not taken as stored. */
    @Test(timeout = 30000)
    public void aRefusedFeatureIsNotTakenAsStored() throws Exception {
        openExperiment(null, false, 0);
        Feature f = new Feature();
        f.setAnimal(animal("Animal F"));
        f.setRegionOfInterest(new RegionOfInterest());
        f.getRegionOfInterest().setRegionOfInterestCode(-1);
        f.setFeatureName("Distância Percorrida");
        assertThrows(RuntimeException.class, () -> new FeatureDAO().insert(f));
    }

    @Test(timeout = 30000)
    public void targetRegionEndsOnlyAfterAStay() throws Exception {
        openExperiment(video(), true, 0.5).setExperimentTime(60);
        parameters.setTargetRegion(new Roi(0, 0, 50, 50));
        parameters.timeInTargetRegion = 1;
        AppEffect effect = new AppEffect(false, frame.buttonCancel);
        effect.setParameters(parameters);
        effect.createRenririaApp();
        effect.setAnimal(animal("Animal R"));
        effect.calculateSeconds();
        assertFalse("first frame inside the target", effect.verifyEndExperiment(10, 10));
        Thread.sleep(1100);
        assertTrue("a second inside the target", effect.verifyEndExperiment(10, 10));
        validate("Não");
    }

    // ------------------------------------------------------------------ steps as the program runs them

    /**
     * A new experiment row (4 s, one object) opened as Arquivo → Abrir opens it: step 1 done, and
     * with regions and calibration given (the arena = the whole frame) steps 2 and 3 too.
     */
    Experiment openExperiment(File video, boolean regions, double calibration) throws Exception {
        Experiment e = Gui.newExperiment(name);
        e.setStep(1); e.setCalibration(calibration); e.setCalibrationUnit("cm");
        e.setSegmentation(parameters.segmentator); e.setTracking(parameters.tracker);
        e.setRealTime(video == null); e.setExperimentTime(4); e.setObjectNumber(1);
        e.setDescription(""); e.setVideoPath(video == null ? null : video.getPath());
        new ExperimentDAO().insert(e);
        SwingUtilities.invokeAndWait(() -> {
            parameters.setExperiment(e);
            parameters.setConcludedStep(1);
            if (regions) {
                parameters.setArenaRegion(new Roi(0, 0, W, H));
                parameters.saveRois();
                parameters.setConcludedStep(2);
            }
            if (calibration > 0) parameters.setConcludedStep(3);
        });
        return e;
    }

    Animal animal(String animalName) throws Exception {
        ExperimentalGroup g = new ExperimentalGroup();
        g.setExperiment(parameters.getExperiment()); g.setExperimentalGroupName(name);
        g.setExperimentalGroupDate(new Date()); g.setDose("1"); g.setAnimalsAmount(1);
        new ExperimentalGroupDAO().insert(g);
        Animal a = new Animal();
        a.setExperimentalGroup(g); a.setAnimalName(animalName); a.setTracking(false);
        new AnimalDAO().insert(a);
        return a;
    }

    /** A double-click on the animal in the tree; the program then asks to confirm the arena. */
    void track(Animal animal) throws Exception {
        SwingUtilities.invokeLater(() -> parameters.getHandlers().StepTracking(animal));
        answer("PRIREVIO", "OK");
    }

    // ------------------------------------------------------------------ Swing helpers

    static Window waitForWindow(String title) throws Exception {
        return Gui.waitFor(Window.class, w -> title.equals(w instanceof Frame ? ((Frame) w).getTitle()
                : w instanceof Dialog ? ((Dialog) w).getTitle() : null));
    }

    /** Answers the validation question; the run is over when Parar is disabled again. */
    void validate(String buttonText) throws Exception {
        answer("Rastreamento", buttonText);
        for (int i = 0; i < 600 && frame.buttonCancel.isEnabled(); i++) Thread.sleep(100);
        assertFalse("run over", frame.buttonCancel.isEnabled());
    }

    /** Clicks the button of the modal dialog with that title. */
    static void answer(String title, String buttonText) throws Exception {
        JDialog d = Gui.waitFor(JDialog.class, w -> title.equals(w.getTitle()));
        SwingUtilities.invokeAndWait(() -> Gui.button(d, buttonText).doClick());
    }

    static <T extends Component> T find(Component c, Class<T> type) {
        List<T> all = Gui.all(c, type);
        return all.isEmpty() ? null : all.get(0);
    }

    static void drag(Component c, int x0, int y0, int x1, int y1) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            long t = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, t, 0, x0, y0, 0, false, MouseEvent.NOBUTTON));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1));
            for (int i = 1; i <= 10; i++) {
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK,
                        x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0, false, MouseEvent.BUTTON1));
            }
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** A click inside the drawn region (pointed at first) opens the type question. */
    static void chooseRegionType(Component c, int x, int y, String type) throws Exception {
        SwingUtilities.invokeLater(() -> {
            long t = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, t, 0, x, y, 0, false, MouseEvent.NOBUTTON));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
        JDialog w = Gui.waitFor(JDialog.class, d -> find(d, JComboBox.class) != null);
        SwingUtilities.invokeAndWait(() -> {
            find(w, JComboBox.class).setSelectedItem(type);
            Gui.button(w, "OK").doClick();
        });
        // The choice is applied once the question has returned.
        SwingUtilities.invokeAndWait(() -> { });
    }

    // ------------------------------------------------------------------ database

    static double feature(Animal a, String featureName) throws Exception {
        return ((Number) Gui.query("SELECT f.FeatureValue FROM Feature f JOIN RegionOfInterest r"
                + " ON r.RegionOfInterestCode = f.RegionOfInterestCode"
                + " WHERE f.AnimalCode = ? AND f.FeatureName = ? AND r.RegionOfInterestShape = 5",
                a.getAnimalCode(), featureName)).doubleValue();
    }

    // ------------------------------------------------------------------ the test video

    /**
     * An uncompressed 24-bit RGB AVI, 320x240 at 10 fps for 8 s: a light background (the empty
     * arena, from which the background is learnt) with, after 1 s, a dark ellipse moving right at
     * 40 px/s along the middle row.
     */
    static File video() throws IOException {
        File f = File.createTempFile("prirevio-test", ".avi");
        f.deleteOnExit();
        return TinyAvi.write(f, W, H, FPS, FPS * SECONDS, (n, x, y) -> {
            double dx = (x - 40 - SPEED * (double) (n - FPS) / FPS) / 14, dy = (y - H / 2.0) / 8;
            return n >= FPS && dx * dx + dy * dy <= 1;
        });
    }
}
