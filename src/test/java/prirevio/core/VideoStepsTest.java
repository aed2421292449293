package prirevio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.swing.AbstractButton;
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
import prirevio.db.AnimalSpecies;
import prirevio.db.AnimalSpeciesDAO;
import prirevio.db.Drug;
import prirevio.db.DrugDAO;
import prirevio.db.Experiment;
import prirevio.db.ExperimentDAO;
import prirevio.db.ExperimentType;
import prirevio.db.ExperimentTypeDAO;
import prirevio.db.ExperimentalGroup;
import prirevio.db.ExperimentalGroupDAO;
import prirevio.db.Researcher;
import prirevio.db.ResearcherDAO;
import prirevio.gui.Prirevio;
import renriria.core.RenririaEffect;
import renriria.imageDB.hibernate.hibernate.transaction.ConnectionFactory;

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

    // ------------------------------------------------------------------ jobs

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
        SwingUtilities.invokeAndWait(() -> button(roi, "OK").doClick());
        assertEquals(new java.awt.Rectangle(20, 20, 180, 200), parameters.arenaRegion.getBounds());

        assertEquals("5,6", query("SELECT RegionOfInterestShape FROM RegionOfInterest"
                + " WHERE ExperimentCode = ? ORDER BY RegionOfInterestShape", e.getExperimentCode()));
        assertEquals(2, parameters.getStep());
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
            button(cal, "OK").doClick();
        });
        String stored = query("SELECT Calibration || ' ' || CalibrationUnit FROM Experiment"
                + " WHERE ExperimentCode = ?", e.getExperimentCode());
        String[] parts = stored.split(" ");
        assertEquals(10.0 / 200, Double.parseDouble(parts[0]), 0.005);
        assertEquals(3, parameters.getStep());
        assertNotNull("group tree shown", find(frame, JTree.class));
    }

    @Test(timeout = 180000)
    public void trackingAVideoStoresFeaturesAndMovie() throws Exception {
        openExperiment(video(), true, 0.5);
        parameters.setSaveImages(true);
        Animal animal = animal("Animal T");
        track(animal);
        // The experiment lasts 4 s: then the program asks for validation itself.
        validate("Sim", 60000);

        String time = feature(animal, "Tempo de Permanência");
        String distance = feature(animal, "Distância Percorrida");
        String speed = feature(animal, "Velocidade Média");
        assertEquals(4, Double.parseDouble(time), 1.01);
        // 40 px/s for about 4 s at 0.5 cm per pixel: 80 cm.
        double cm = Double.parseDouble(distance);
        assertTrue("distance " + cm, cm > 70 && cm < 90);
        assertEquals(cm / 4, Double.parseDouble(speed), cm / 4 * 0.4);
        assertEquals("t", query("SELECT Tracking FROM Animal WHERE AnimalCode = ?", animal.getAnimalCode()));

        File movie = new File(query("SELECT VideoPath FROM Animal WHERE AnimalCode = ?", animal.getAnimalCode()));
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
        validate("Não", 20000);
        assertEquals("", query("SELECT FeatureCode FROM Feature WHERE AnimalCode = ?", animal.getAnimalCode()));
        assertEquals("f", query("SELECT Tracking FROM Animal WHERE AnimalCode = ?", animal.getAnimalCode()));
    }

    @Test(timeout = 180000)
    public void secondAnimalIsTrackedFromTheStartOfTheVideo() throws Exception {
        openExperiment(video(), true, 0.5);
        track(animal("Animal 1"));
        // Sim once the question has been read a while: the video does not wait for it.
        waitForWindow("Rastreamento");
        Thread.sleep(10000);
        validate("Sim", 1000);
        // By now the 8 s video has less than the 4 s of a run left.
        Animal second = animal("Animal 2");
        track(second);
        validate("Sim", 60000);
        assertEquals(4, Double.parseDouble(feature(second, "Tempo de Permanência")), 1.01);
    }

    @Test(timeout = 180000)
    public void realTimeTracksTheStandInCamera() throws Exception {
        openExperiment(null, true, 0.5);
        Animal animal = animal("Animal C");
        track(animal);
        // The stand-in shows the empty arena for its first 10 s; the run lasts 4 s after that.
        validate("Sim", 60000);
        double px = Double.parseDouble(feature(animal, "Distância Percorrida")) / 0.5;
        assertTrue("distance " + px + " px", px > 50);
        assertEquals("t", query("SELECT Tracking FROM Animal WHERE AnimalCode = ?", animal.getAnimalCode()));
    }

    @Test(timeout = 30000)
    public void targetRegionEndsOnlyAfterAStay() throws Exception {
        Experiment e = new Experiment();
        e.setExperimentTime(60);
        parameters.setExperiment(e);
        parameters.setTargetRegion(new Roi(0, 0, 50, 50));
        AppEffect effect = new AppEffect(false, frame.buttonCancel);
        effect.setParameters(parameters);
        effect.calculateSeconds();
        assertTrue("first frame inside the target", !effect.verifyEndExperiment(10, 10));
    }

    // ------------------------------------------------------------------ steps as the program runs them

    /**
     * A new experiment row (4 s, one object) opened as Arquivo → Abrir opens it: step 1 done, and
     * with regions and calibration given (the arena = the whole frame) steps 2 and 3 too.
     */
    Experiment openExperiment(File video, boolean regions, double calibration) throws Exception {
        Researcher r = new Researcher(); r.setResearcherName(name); r.setEmail(""); r.setInstitution("");
        new ResearcherDAO().insert(r);
        ExperimentType t = new ExperimentType(); t.setExperimentTypeName(name); new ExperimentTypeDAO().insert(t);
        Drug d = new Drug(); d.setDrugName(name); new DrugDAO().insert(d);
        AnimalSpecies s = new AnimalSpecies(); s.setAnimalSpeciesName(name); new AnimalSpeciesDAO().insert(s);
        Experiment e = new Experiment();
        e.setResearcher(r); e.setExperimentType(t); e.setDrug(d); e.setAnimalSpecies(s);
        e.setExperimentName(name); e.setExperimentDate(new Date()); e.setPeriod("Matutino");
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
        answer("PRIREVIO", "OK", 30000);
    }

    // ------------------------------------------------------------------ Swing helpers

    static Window waitForWindow(String title) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                String t = w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle()
                        : w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : null;
                if (w.isShowing() && title.equals(t)) return w;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + title);
    }

    /** Answers the validation question; the run is over when Parar is disabled again. */
    void validate(String buttonText, long millis) throws Exception {
        answer("Rastreamento", buttonText, millis);
        for (int i = 0; i < 600 && frame.buttonCancel.isEnabled(); i++) Thread.sleep(100);
        assertTrue("run over", !frame.buttonCancel.isEnabled());
    }

    /** Clicks the button of the modal dialog with that title. */
    static void answer(String title, String buttonText, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    SwingUtilities.invokeAndWait(() -> button(w, buttonText).doClick());
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    static AbstractButton button(Container c, String text) {
        for (AbstractButton b : findAll(c, AbstractButton.class)) if (text.equals(b.getText())) return b;
        throw new AssertionError("no button " + text);
    }

    static <T> T find(Container c, Class<T> type) {
        List<T> all = findAll(c, type);
        return all.isEmpty() ? null : all.get(0);
    }

    static <T> List<T> findAll(Container c, Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) out.add(type.cast(k));
            if (k instanceof Container) out.addAll(findAll((Container) k, type));
        }
        return out;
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
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && find(w, JComboBox.class) != null) {
                    SwingUtilities.invokeAndWait(() -> {
                        find(w, JComboBox.class).setSelectedItem(type);
                        button(w, "OK").doClick();
                    });
                    // The choice is applied once the question has returned.
                    SwingUtilities.invokeAndWait(() -> { });
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no region type question");
    }

    // ------------------------------------------------------------------ database

    /** The values of the first column, joined with commas. */
    static String query(String sql, Object... args) throws Exception {
        try (Connection con = ConnectionFactory.getConnection(); PreparedStatement st = con.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
            StringBuilder out = new StringBuilder();
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) out.append(out.length() > 0 ? "," : "").append(rs.getString(1));
            }
            return out.toString();
        }
    }

    static String feature(Animal a, String featureName) throws Exception {
        return query("SELECT f.FeatureValue FROM Feature f JOIN RegionOfInterest r"
                + " ON r.RegionOfInterestCode = f.RegionOfInterestCode"
                + " WHERE f.AnimalCode = ? AND f.FeatureName = ? AND r.RegionOfInterestShape = 5",
                a.getAnimalCode(), featureName);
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
        int frames = FPS * SECONDS, size = W * H * 3;
        ByteArrayOutputStream movi = new ByteArrayOutputStream();
        for (int n = 0; n < frames; n++) {
            byte[] px = new byte[size];
            java.util.Arrays.fill(px, (byte) 210);
            if (n >= FPS) {
                double cx = 40 + SPEED * (double) (n - FPS) / FPS, cy = H / 2.0;
                for (int y = 0; y < H; y++) {
                    for (int x = 0; x < W; x++) {
                        double dx = (x - cx) / 14, dy = (y - cy) / 8;
                        if (dx * dx + dy * dy <= 1) {
                            int i = ((H - 1 - y) * W + x) * 3; // bottom-up rows, B G R
                            px[i] = 30; px[i + 1] = 30; px[i + 2] = 30;
                        }
                    }
                }
            }
            chunk(movi, "00db", px);
        }
        ByteArrayOutputStream idx = new ByteArrayOutputStream();
        DataOutputStream ix = new DataOutputStream(idx);
        for (int n = 0; n < frames; n++) {
            ix.writeBytes("00db"); ix.writeInt(Integer.reverseBytes(0x10));
            ix.writeInt(Integer.reverseBytes(4 + n * (size + 8))); ix.writeInt(Integer.reverseBytes(size));
        }
        ByteArrayOutputStream avih = new ByteArrayOutputStream();
        le(avih, 1000000 / FPS, size * FPS, 0, 0x10, frames, 0, 1, size, W, H, 0, 0, 0, 0);
        ByteArrayOutputStream strh = new ByteArrayOutputStream();
        strh.write("vidsDIB ".getBytes("US-ASCII"));
        le(strh, 0, 0, 0, 1, FPS, 0, frames, size, -1, 0);
        le16(strh, 0, 0, W, H);
        ByteArrayOutputStream strf = new ByteArrayOutputStream();
        le(strf, 40, W, H);
        le16(strf, 1, 24);
        le(strf, 0, size, 0, 0, 0, 0);
        ByteArrayOutputStream strl = new ByteArrayOutputStream();
        chunk(strl, "strh", strh.toByteArray());
        chunk(strl, "strf", strf.toByteArray());
        ByteArrayOutputStream hdrl = new ByteArrayOutputStream();
        chunk(hdrl, "avih", avih.toByteArray());
        list(hdrl, "strl", strl.toByteArray());
        ByteArrayOutputStream avi = new ByteArrayOutputStream();
        avi.write("AVI ".getBytes("US-ASCII"));
        list(avi, "hdrl", hdrl.toByteArray());
        list(avi, "movi", movi.toByteArray());
        chunk(avi, "idx1", idx.toByteArray());
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("RIFF".getBytes("US-ASCII"));
            le(out, avi.size());
            avi.writeTo(out);
        }
        return f;
    }

    static void chunk(java.io.OutputStream out, String id, byte[] data) throws IOException {
        out.write(id.getBytes("US-ASCII"));
        le(out, data.length);
        out.write(data);
        if (data.length % 2 == 1) out.write(0);
    }

    static void list(java.io.OutputStream out, String type, byte[] data) throws IOException {
        out.write("LIST".getBytes("US-ASCII"));
        le(out, data.length + 4);
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
    }

    static void le(java.io.OutputStream out, int... values) throws IOException {
        for (int v : values) { out.write(v); out.write(v >> 8); out.write(v >> 16); out.write(v >> 24); }
    }

    static void le16(java.io.OutputStream out, int... values) throws IOException {
        for (int v : values) { out.write(v); out.write(v >> 8); }
    }
}
