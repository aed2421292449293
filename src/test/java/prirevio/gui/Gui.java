/*
 * Helpers the GUI tests share. They run code on the Swing event thread and find windows and
 * components by walking the live component tree. They click buttons found by text or tool tip,
 * read private fields by reflection, and seed and read the database. A test seeds rows with
 * experiment or newExperiment, starts the main window with start, drives it with waitFor, button
 * and click, and checks the result with query. closeAll then disposes every window, and every
 * change to Swing state goes through edt or clickLater so it runs on the event thread.
 */
package prirevio.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import renriria.imageDB.hibernate.hibernate.transaction.ConnectionFactory;

import prirevio.db.*;

/** Test support: windows found the way a user sees them, and the rows the tests start from. */
public class Gui {

    /**
     * invokeAndWait blocks the test thread until r has run on the event thread, so whatever r
     * changed is visible when edt returns; an exception from r comes back wrapped in an
     * InvocationTargetException, and calling this from the event thread itself is an error.
     */
    public static void edt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

    static Prirevio start() throws Exception {
        // A one-element array, because a lambda cannot assign a local variable; the frame is built
        // on the event thread and read back once edt has waited for it.
        Prirevio[] p = new Prirevio[1];
        edt(() -> p[0] = new Prirevio());
        return p[0];
    }

    public static void closeAll() throws Exception {
        // Disposes every window the JVM still knows, shown or not, so one test's frames and
        // dialogs cannot be found by the next test's waitFor.
        edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    /** The first showing window of that type that matches; fails after a minute. */
    public static <T extends Window> T waitFor(Class<T> type, Predicate<T> which) throws Exception {
        // 1200 passes with a 50 ms pause each make the minute; each pass sees whatever windows
        // Swing has built by then.
        for (int i = 0; i < 1200; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && which.test(type.cast(w))) return type.cast(w);
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + type.getSimpleName());
    }

    public static <T extends Window> T waitFor(Class<T> type) throws Exception { return waitFor(type, w -> true); }

    /** Waits for the message box, returns its text and closes it. */
    static String answerMessage() throws Exception {
        // A message box is recognised as a JDialog holding a JOptionPane anywhere in its tree; the
        // text is read before dispose, and dispose runs on the event thread so the modal loop
        // waiting on the box ends.
        JDialog d = waitFor(JDialog.class, w -> !all(w, JOptionPane.class).isEmpty());
        String text = String.valueOf(all(d, JOptionPane.class).get(0).getMessage());
        edt(d::dispose);
        return text;
    }

    /**
     * Depth-first, a parent before its children and children in component order, so get(0) in
     * callers is the first match in that order; c itself counts when it has the type.
     */
    public static <T extends Component> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) found.addAll(all(k, type));
        return found;
    }

    /** The button whose text or tool tip is the given one. */
    public static AbstractButton button(Component c, String label) {
        // On each button the text is compared before the tool tip, and the first button in all's
        // order wins when two share a label.
        for (AbstractButton b : all(c, AbstractButton.class))
            if (label.equals(b.getText()) || label.equals(b.getToolTipText())) return b;
        throw new AssertionError("no button " + label);
    }

    static void click(Component c, String label) throws Exception {
        AbstractButton b = button(c, label);
        // doClick runs on the event thread and edt waits for its listeners, so a button that opens
        // a modal dialog would block here until the dialog closes.
        edt(b::doClick);
    }

    /** Clicks without waiting, for buttons that open a modal message. */
    static void clickLater(Component c, String label) {
        // The button is found on the calling thread, then doClick is only queued; the caller goes
        // on at once and must wait for what the click opens, for instance with answerMessage.
        SwingUtilities.invokeLater(button(c, label)::doClick);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class of o, not its superclasses; the
        // unchecked cast means a wrong T fails only where the result is used.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** First column of the first row of the query, or null. */
    public static Object query(String sql, Object... args) throws Exception {
        try (Connection con = ConnectionFactory.getConnection();
             PreparedStatement st = con.prepareStatement(sql)) {
            // JDBC parameters are numbered from 1, so args[0] fills the first question mark.
            for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
            ResultSet rs = st.executeQuery();
            // Only the first row is read; no row at all gives null, which tests use to check that
            // nothing was stored.
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    /** An experiment stored with its registry rows, an arena region and a calibration. */
    static Experiment experiment(String name) {
        // newExperiment has already stored the referenced rows, so this insert can point at them;
        // the arena goes in afterwards because it refers to the stored experiment.
        Experiment e = newExperiment(name);
        new ExperimentDAO().insert(e);
        RegionOfInterest arena = new RegionOfInterest();
        arena.setExperiment(e);
        arena.setRegionOfInterestName("Arena");
        // Space-separated lists, each starting with a space; with the y list they give the points
        // (10,10), (90,10), (90,70), (10,70), whose bounds OpenExperimentTest expects as x 10, y
        // 10, width 80, height 60.
        arena.setX(" 10 90 90 10");
        arena.setY(" 10 10 70 70");
        arena.setAmountPoints(4);
        arena.setRegionOfInterestShape(5);
        arena.setRegionOfInterestType(2);
        new RegionOfInterestDAO().insert(arena);
        return e;
    }

    /** An experiment (step 3, calibrated, not yet stored) whose researcher, type, drug and species are stored. */
    public static Experiment newExperiment(String name) {
        // Every registry row takes the experiment's name, so a test can select all four combo
        // boxes with that one string.
        Researcher r = new Researcher(); r.setResearcherName(name);
        new ResearcherDAO().insert(r);
        ExperimentType t = new ExperimentType(); t.setExperimentTypeName(name);
        new ExperimentTypeDAO().insert(t);
        Drug d = new Drug(); d.setDrugName(name);
        new DrugDAO().insert(d);
        AnimalSpecies s = new AnimalSpecies(); s.setAnimalSpeciesName(name);
        new AnimalSpeciesDAO().insert(s);
        Experiment e = new Experiment();
        e.setResearcher(r); e.setExperimentType(t); e.setDrug(d); e.setAnimalSpecies(s);
        e.setExperimentName(name);
        e.setExperimentDate(new java.util.GregorianCalendar(2023, java.util.Calendar.NOVEMBER, 14, 12, 0).getTime()); // local noon
        e.setPeriod("Noturno");
        // Step 3 with a non-zero calibration loads as step 3 in OpenExperimentTest; the same
        // experiment updated to calibration 0 loads as step 2.
        e.setStep(3);
        e.setCalibration(0.5);
        e.setCalibrationUnit("cm");
        return e;
    }
}
