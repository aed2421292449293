/*
 * Runs the same add, edit, filter and remove pass over the four registry windows of the Cadastros
 * menu, then checks the database. The highest code before and after two inserts brackets the new
 * rows, and the final query looks only at those. A second test sorts the drug table by name and
 * removes a row by its view position. The database row deleted must be the one selected in the
 * view, not the one at the same model index.
 */
package prirevio.gui;

import static org.junit.Assert.assertEquals;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.SortOrder;
import org.junit.After;
import org.junit.Test;

/** Cadastros → Pesquisador / Tipo do Experimento / Droga / Animal: add, edit, filter, remove, OK. */
public class PersistenceRegistryTest {

    @After
    public void close() throws Exception { Gui.closeAll(); }

    @Test(timeout = 120000)
    public void registriesStoreTheirRows() throws Exception {
        Prirevio main = Gui.start();
        // Each entry holds the menu item text, the registry window's class name, and the table
        // name that also starts its code and name columns.
        String[][] registries = {
            {"Pesquisador", "PersistenceResearcher", "researcher"},
            {"Tipo do Experimento", "PersistenceExperimentType", "experimenttype"},
            {"Droga", "PersistenceDrug", "drug"},
            {"Animal", "PersistenceAnimalSpecies", "animalspecies"}};
        for (String[] registry : registries) {
            // Every item with the text is clicked; getItem is null for separators, hence the
            // check.
            for (int i = 0; i < main.menuCad.getItemCount(); i++) {
                JMenuItem item = main.menuCad.getItem(i);
                if (item != null && item.getText().equals(registry[0])) Gui.edt(item::doClick);
            }
            JFrame form = Gui.waitFor(JFrame.class, w -> w.getClass().getSimpleName().equals(registry[1]));
            JXTable table = Gui.all(form, JXTable.class).get(0);
            // The first text field in the frame is taken to be the filter.
            JTextField filter = Gui.all(form, JTextField.class).get(0);
            String kept = "reg-" + System.nanoTime(), removed = kept + "-x";
            // coalesce gives 0 on an empty table, so the code range below still has a lower bound.
            String maxCode = "SELECT coalesce(max(" + registry[2] + "code), 0) FROM " + registry[2];
            Object before = Gui.query(maxCode);

            Gui.click(form, "Insere um ou mais cadastros");
            // Two inserts give one row to keep and one to remove.
            Gui.click(form, "Insere um ou mais cadastros");
            Object after = Gui.query(maxCode);
            // rows - 2 and rows - 1 are taken to be the two new rows, last in both view and model.
            int rows = table.getRowCount();
            Gui.edt(() -> {
                table.setValueAt(kept, rows - 2, 0);
                table.setValueAt(removed, rows - 1, 0);
                // removed starts with kept, so filtering on kept still matches both new rows,
                // which is why 2 rows are expected.
                filter.setText(kept);
            });
            assertEquals(registry[0] + ": Buscar por", 2, table.getRowCount());
            // Clearing the filter brings every row back, so view row rows - 1 is again the removed
            // row.
            Gui.click(form, "Limpar Campo");
            Gui.edt(() -> table.setRowSelectionInterval(rows - 1, rows - 1));
            Gui.click(form, "Remove um ou mais cadastros");
            assertEquals(rows - 1, table.getRowCount());
            Gui.click(form, "OK");

            // of the two rows added, the removed one is gone and the kept one has the typed name
            String added = "SELECT string_agg(" + registry[2] + "name, ',') FROM " + registry[2]
                    + " WHERE " + registry[2] + "code > ? AND " + registry[2] + "code <= ?"
                    + " AND coalesce(" + registry[2] + "name, '') IN ('', ?, ?)"; // not rows others added meanwhile
            // string_agg gives exactly kept only if the removed row was deleted and the kept row's
            // typed name was saved; a new row left without a name is matched by the empty string
            // and would change the result.
            assertEquals(registry[0], kept, Gui.query(added, before, after, kept, removed));
        }
    }

    /** Cadastros → Droga: a row removed from the table sorted by name is the row deleted. */
    @Test(timeout = 120000)
    public void removeInSortedTableDeletesTheSelectedRow() throws Exception {
        Prirevio main = Gui.start();
        for (int i = 0; i < main.menuCad.getItemCount(); i++) {
            JMenuItem item = main.menuCad.getItem(i);
            if (item != null && item.getText().equals("Droga")) Gui.edt(item::doClick);
        }
        JFrame form = Gui.waitFor(JFrame.class, w -> w.getClass().getSimpleName().equals("PersistenceDrug"));
        JXTable table = Gui.all(form, JXTable.class).get(0);
        // sorted by name these come last, the removed one before the kept one: the reverse of the model
        String base = "\uffffsort-" + System.currentTimeMillis(), kept = base + "-b", removed = base + "-a";
        Object before = Gui.query("SELECT coalesce(max(drugcode), 0) FROM drug");
        Gui.click(form, "Insere um ou mais cadastros");
        Gui.click(form, "Insere um ou mais cadastros");
        Object after = Gui.query("SELECT coalesce(max(drugcode), 0) FROM drug");
        int rows = table.getRowCount();
        Gui.edt(() -> {
            table.setValueAt(kept, rows - 2, 0);
            table.setValueAt(removed, rows - 1, 0);
            table.setSortOrder(0, SortOrder.ASCENDING);
            // After the ascending sort, view row rows - 2 holds removed while model row rows - 2
            // holds kept, so this selection needs a view-to-model conversion to reach the right
            // row.
            table.setRowSelectionInterval(rows - 2, rows - 2);
        });
        // getValueAt reads in view order, confirming the selection is on removed.
        assertEquals(removed, table.getValueAt(rows - 2, 0));
        Gui.click(form, "Remove um ou mais cadastros");
        Gui.click(form, "OK");
        // Same code range and name filter as in the first test: only kept may remain of the two
        // rows.
        assertEquals(kept, Gui.query("SELECT string_agg(drugname, ',') FROM drug WHERE drugcode > ? AND drugcode <= ?"
                + " AND coalesce(drugname, '') IN ('', ?, ?)", before, after, kept, removed));
    }
}
