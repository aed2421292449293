/*
 * Drives the new-experiment form as a user would. The Novo step button opens it, each registry's
 * insert button adds a uniquely named row, and the combos are then refreshed. The form's inputs
 * are set through its private components before OK. The stored experiment is read back with one
 * query joining its registry rows, and the main window must show step 1 done and step 2 next. A
 * second test leaves the date empty and expects a message, a form still open and no stored row.
 */
package prirevio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.junit.After;
import org.junit.Test;

/** Toolbar Novo (step 1): the experiment is stored with what was chosen, and step 1 is done. */
public class NewExperimentTest {

    @After
    public void close() throws Exception { Gui.closeAll(); }

    static NewExperiment open(Prirevio main) throws Exception {
        // buttonSteps[0] is the Novo button; the form is then looked for among the showing
        // windows.
        Gui.edt(main.buttonSteps[0]::doClick);
        return Gui.waitFor(NewExperiment.class);
    }

    /**
     * Text goes through the picker's editor and commitEdit, the same path as typing, so the
     * picker's own parsing sets the date; a ParseException fails the test.
     */
    static void typeDate(NewExperiment form, String text) throws Exception {
        JXDatePicker calendar = Gui.field(form, "calendar");
        Gui.edt(() -> {
            calendar.getEditor().setText(text);
            try { calendar.getEditor().commitEdit(); } catch (java.text.ParseException e) { throw new AssertionError(e); }
        });
    }

    @Test(timeout = 120000)
    public void novoStoresTheExperiment() throws Exception {
        Prirevio main = Gui.start();
        NewExperiment form = open(main);
        // nanoTime keeps names distinct between runs, so rows left by earlier runs on the same
        // database never match.
        String name = "exp-" + System.nanoTime();
        // each Cadastrar button opens its registry, where the test adds its own row
        String[][] registers = {
            {"Cadastra novo pesquisador", "comboResearcher"}, {"Cadastra novo tipo de experimento", "comboExperimentType"},
            {"Cadastra nova espécie de animal", "comboAnimalSpecies"}, {"Cadastra novo tratamento", "comboDrug"}};
        // Each row pairs the label or tool tip of a registry button with the combo field that
        // lists that registry.
        for (String[] r : registers) {
            Gui.click(form, r[0]);
            // Matched by the class name prefix, since each registry window is its own class.
            JFrame registry = Gui.waitFor(JFrame.class, w -> w.getClass().getSimpleName().startsWith("Persistence"));
            Gui.click(registry, "Insere um ou mais cadastros");
            TableModel model = Gui.all(registry, JXTable.class).get(0).getModel();
            // The added row is taken to be the model's last one; the combo field name is appended,
            // so each registry gets its own unique name.
            Gui.edt(() -> model.setValueAt(name + r[1], model.getRowCount() - 1, 0));
            Gui.click(registry, "OK");
        }
        // Atualizar comes before the selections so the combos can hold the rows just added.
        Gui.click(form, "Atualizar");
        JTextField tfName = Gui.field(form, "tfExperimentName");
        JSpinner minutes = Gui.field(form, "spnMinutes");
        JComboBox capture = Gui.field(form, "comboCapture"), period = Gui.field(form, "comboPeriod");
        for (String[] r : registers) {
            JComboBox combo = Gui.field(form, r[1]);
            Gui.edt(() -> combo.setSelectedItem(name + r[1]));
        }
        Gui.edt(() -> {
            tfName.setText(name);
            // Index 1 is the second capture choice; the expected row below has realtime false for
            // it.
            capture.setSelectedIndex(1);
            period.setSelectedItem("Vespertino");
            minutes.setValue(2);
        });
        // Typed as day/month/year; the query returns the stored date as year-month-day.
        typeDate(form, "25/12/2025");
        Gui.click(form, "OK");

        // All checked columns are concatenated with spaces into one string, so a single
        // assertEquals covers date, period, capture flag, time, step and the four registry names
        // in join order; USING requires each code column to have the same name in both tables.
        assertEquals("2025-12-25 Vespertino false 130 1 " + name + "comboResearcher " + name + "comboExperimentType "
                        + name + "comboDrug " + name + "comboAnimalSpecies",
                Gui.query("SELECT e.experimentdate || ' ' || e.period || ' ' || e.realtime || ' ' || e.experimenttime"
                        + " || ' ' || e.step || ' ' || r.researchername || ' ' || t.experimenttypename"
                        + " || ' ' || d.drugname || ' ' || s.animalspeciesname FROM experiment e"
                        + " JOIN researcher r USING (researchercode) JOIN experimenttype t USING (experimenttypecode)"
                        + " JOIN drug d USING (drugcode) JOIN animalspecies s USING (animalspeciescode)"
                        + " WHERE e.experimentname = ?", name));
        assertEquals(name, main.parameters.getExperiment().getExperimentName());
        // Step 1 is recorded as done, and isStepNow(2) tells that step 2 comes next.
        assertEquals(1, main.parameters.getStep());
        assertTrue(main.parameters.isStepNow(2));
    }

    /** The picker left empty: the form says so and stays open, nothing is stored (was an NPE). */
    @Test(timeout = 60000)
    public void emptyDateGivesMessage() throws Exception {
        // The seeded experiment brings registry rows named like it, so the combos can be set
        // without opening any registry.
        String name = "nodate-" + System.nanoTime();
        Gui.experiment(name);
        NewExperiment form = open(Gui.start());
        for (String combo : new String[] {"comboResearcher", "comboExperimentType", "comboAnimalSpecies", "comboDrug"}) {
            JComboBox c = Gui.field(form, combo);
            Gui.edt(() -> c.setSelectedItem(name));
        }
        JTextField tfName = Gui.field(form, "tfExperimentName");
        Gui.edt(() -> tfName.setText(name + "-new"));
        // Empty text is committed through the picker's own parsing, as when a user erases the
        // field.
        typeDate(form, "");
        // clickLater, since the message box is modal and edt would wait until it closed.
        Gui.clickLater(form, "OK");
        assertEquals("Informe a data do experimento.", Gui.answerMessage());
        assertTrue(form.isShowing());
        // Only the -new name is checked; the seeded experiment under the plain name stays stored.
        assertNull(Gui.query("SELECT experimentcode FROM experiment WHERE experimentname = ?", name + "-new"));
    }
}
