/*
 * Works on the experimental-group tree shown once a calibrated experiment is opened. Groups and
 * animals are added through the Adicionar pop-up, edited and removed. Each step is checked against
 * the database, the tree nodes and the video folder under the user's home. Each test instance has
 * its own experiment name and folder, and the After method closes all windows and deletes that
 * folder. Two further tests cover a group without a date and stored feature values.
 */
package prirevio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.After;
import org.junit.Test;

import prirevio.db.*;

/** The experimental-group tree after step 3: Adicionar, Editar and Remover on groups and animals. */
public class TreeExperimentalGroupTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own name and folder.
     */
    String name = "tree-" + System.nanoTime();
    /**
     * The folder under the user's home that the group checks expect this experiment's videos in.
     */
    File videos = new File(System.getProperty("user.home"), "prirevioVideos/" + name);

    @After
    public void close() throws Exception {
        Gui.closeAll();
        // Files.walk lists a folder before its contents; reversed, files are deleted before the
        // folders holding them, as File.delete cannot remove a non-empty folder.
        if (videos.exists())
            Files.walk(videos.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
    }

    TreeExperimentalGroup openTree() throws Exception {
        // Gui.experiment seeds a calibrated step 3 experiment; OpenExperimentTest shows the tree
        // is then showing.
        Gui.experiment(name);
        Prirevio main = Gui.start();
        Gui.click(OpenExperimentTest.abrir(main, name), "OK");
        return main.parameters.treeExperimentalGroup;
    }

    /** Adicionar, then the item of its pop-up menu. */
    static void adicionar(TreeExperimentalGroup tree, String item) throws Exception {
        AbstractButton add = Gui.button(tree, "Adicionar");
        Gui.edt(add::doClick);
        // Items are looked for in every window, but only items whose pop-up was invoked by this
        // Adicionar button count, so same-named items elsewhere are skipped.
        for (Window w : Window.getWindows())
            for (JMenuItem m : Gui.all(w, JMenuItem.class))
                if (m.getText().equals(item) && ((JPopupMenu) m.getParent()).getInvoker() == add) {
                    Gui.edt(m::doClick);
                    return;
                }
        throw new AssertionError("no item " + item);
    }

    /**
     * Dose is always 2 mg/kg; animals 0 leaves the spinner as it is, which the edit case uses.
     */
    static NewExperimentalGroup fillGroup(String group, int animals) throws Exception {
        NewExperimentalGroup form = Gui.waitFor(NewExperimentalGroup.class);
        JTextField tfName = Gui.field(form, "tfGroupName"), tfDose = Gui.field(form, "tfDose");
        JSpinner amount = Gui.field(form, "spinnerAnimalsAmount");
        Gui.edt(() -> {
            tfName.setText(group);
            tfDose.setText("2 mg/kg");
            if (animals > 0) amount.setValue(animals);
        });
        return form;
    }

    static void select(JTree jtree, DefaultMutableTreeNode node) throws Exception {
        // node.getPath runs from the root to the node, which TreePath needs to select it.
        Gui.edt(() -> jtree.setSelectionPath(new TreePath(node.getPath())));
    }

    /** select over this test's experiment's groups (g) and animals (a), then the rest of the query. */
    Object groupRows(String select, String rest) throws Exception {
        // LEFT JOIN keeps groups without animals; the experiment name ties rows to this test, and
        // rest may add AND conditions, GROUP BY or LIMIT.
        return Gui.query(select + " FROM experimentalgroup g JOIN experiment e USING (experimentcode)"
                + " LEFT JOIN animal a USING (experimentalgroupcode) WHERE e.experimentname = ? " + rest, name);
    }

    /** This test's experiment's arena, as feature rows refer to it. */
    RegionOfInterest arena() throws Exception {
        RegionOfInterest arena = new RegionOfInterest();
        // Only the code is set, as a feature row just refers to the arena; the experiment has a
        // single region, so the first row is the arena.
        arena.setRegionOfInterestCode((Integer) Gui.query("SELECT r.regionofinterestcode FROM regionofinterest r"
                + " JOIN experiment e USING (experimentcode) WHERE e.experimentname = ?", name));
        return arena;
    }

    @Test(timeout = 180000)
    public void groupsAndAnimalsAddEditRemove() throws Exception {
        // group codes beyond the Integer cache (-128..127), as in a database in use
        Gui.query("SELECT setval('experimentalgroup_experimentalgroupcode_seq',"
                + " greatest(1000, (SELECT last_value FROM experimentalgroup_experimentalgroupcode_seq)))");
        TreeExperimentalGroup tree = openTree();
        // The handler behind treePanel holds the JTree and root node that the checks walk.
        TreeExperimentalGroupHandler handler = Gui.field(tree, "treePanel");
        JTree jtree = Gui.field(handler, "tree");
        DefaultMutableTreeNode root = handler.getRootNode();

        adicionar(tree, "Grupo Experimental");
        // Two animals on the form; the query expects them named Animal 1 and Animal 2.
        Gui.click(fillGroup("Controle", 2), "OK");
        // ORDER BY inside string_agg keeps the list stable; the last part is true only if the
        // group's date column was filled.
        assertEquals("Controle 2 mg/kg:Animal 1,Animal 2:true", groupRows(
                "SELECT g.experimentalgroupname || ' ' || g.dose || ':' || string_agg(a.animalname, ',' ORDER BY a.animalname)"
                + " || ':' || (max(g.experimentalgroupdate) IS NOT NULL)", "GROUP BY g.experimentalgroupname, g.dose"));
        // The new group is the root's first and only child.
        DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) root.getChildAt(0);

        adicionar(tree, "Animal");
        NewAnimal newAnimal = Gui.waitFor(NewAnimal.class);
        JTextField tfAnimal = Gui.field(newAnimal, "tfAnimalName");
        Gui.edt(() -> tfAnimal.setText("Rato"));
        Gui.click(newAnimal, "OK");
        // Two animals from the form plus Rato make three children.
        assertEquals(3, groupNode.getChildCount());

        // Editar on an animal: rename through the input box
        select(jtree, (DefaultMutableTreeNode) groupNode.getChildAt(2));
        // clickLater, since Editar on an animal opens a modal input box.
        Gui.clickLater(tree, "Editar");
        Window box = Gui.waitFor(Window.class, w -> !Gui.all(w, JOptionPane.class).isEmpty());
        Gui.edt(() -> Gui.all(box, JTextField.class).get(0).setText("Rato B"));
        Gui.click(box, "OK");
        // Up to five seconds for the box to go away.
        for (int i = 0; i < 100 && box.isShowing(); i++) Thread.sleep(50);
        // An empty task returns only after the tasks queued before it, so the query below runs
        // after them.
        Gui.edt(() -> { }); // the rest of Editar runs once the box has closed
        // Rato B sorts after Animal 1 and Animal 2.
        assertEquals("Animal 1,Animal 2,Rato B", groupRows("SELECT string_agg(a.animalname, ',' ORDER BY a.animalname)", ""));

        // Editar on a group: the tracked animal's video follows the group's folder
        Animal tracked = (Animal) ((DefaultMutableTreeNode) groupNode.getChildAt(0)).getUserObject();
        assertEquals("Animal 1", tracked.getAnimalName());
        // A one-byte file in the group's folder, named after the animal, gives the rename a file
        // to move.
        File oldVideo = new File(videos, "Controle/Animal 1.mov");
        oldVideo.getParentFile().mkdirs();
        Files.write(oldVideo.toPath(), new byte[] {1});
        tracked.setVideoPath(oldVideo.getPath());
        tracked.setTracking(true);
        // Stored through the DAO so the animal's row carries the path and tracking flag before the
        // group is edited.
        new AnimalDAO().update(tracked);
        select(jtree, groupNode);
        Gui.click(tree, "Editar");
        // 0 leaves the amount as it was; animalsamount is expected to stay 2 though the group now
        // has three animal nodes.
        Gui.click(fillGroup("Tratado", 0), "OK");
        assertEquals("Tratado 2", groupRows("SELECT g.experimentalgroupname || ' ' || g.animalsamount", "LIMIT 1"));
        // The file moves from Controle to Tratado and keeps its name.
        assertEquals(new File(videos, "Tratado/Animal 1.mov").getPath(),
                groupRows("SELECT a.videopath", "AND a.animalname = 'Animal 1' AND g.experimentalgroupname = 'Tratado'"));
        // the group's row is as wide as its new label
        int[] width = new int[2];
        Gui.edt(() -> {
            // The renderer's preferred width for the group at row 1 is compared with the width the
            // tree laid out for its path; they match only if the row was measured again after the
            // rename.
            width[0] = jtree.getCellRenderer().getTreeCellRendererComponent(jtree, groupNode, false, true, false, 1, false)
                    .getPreferredSize().width;
            width[1] = jtree.getPathBounds(new TreePath(groupNode.getPath())).width;
        });
        assertEquals(width[0], width[1]);

        // Remover on the group: features, animals and group rows, and its folder
        Feature feature = new Feature();
        feature.setAnimal(tracked);
        feature.setRegionOfInterest(arena());
        feature.setFeatureName("Distância Percorrida");
        feature.setFeatureUnit("cm");
        feature.setFeatureValue(12.75);
        // A feature row on the tracked animal, so Remover has one to delete with the animals.
        new FeatureDAO().insert(feature);
        select(jtree, groupNode);
        Gui.click(tree, "Remover");
        assertNull(groupRows("SELECT g.experimentalgroupcode", ""));
        // Looked up by the code the feature has after insert.
        assertNull(Gui.query("SELECT featurecode FROM feature WHERE featurecode = ?", feature.getFeatureCode()));
        assertEquals(0, root.getChildCount());
        // The renamed group's folder goes with the group.
        assertFalse(new File(videos, "Tratado").exists());
    }

    /** A group without a date: the form says so and stays open, nothing is stored (was an NPE). */
    @Test(timeout = 60000)
    public void groupWithoutDateGivesMessage() throws Exception {
        TreeExperimentalGroup tree = openTree();
        adicionar(tree, "Grupo Experimental");
        NewExperimentalGroup form = fillGroup("Sem data", 1);
        JXDatePicker calendar = Gui.field(form, "calendar");
        // setDate(null) clears the picker directly, unlike the text path used in
        // NewExperimentTest.
        Gui.edt(() -> calendar.setDate(null));
        // clickLater, since the message box is modal.
        Gui.clickLater(form, "OK");
        assertEquals("Insira a data do Grupo Experimental.", Gui.answerMessage());
        assertEquals(true, form.isShowing());
        assertNull(groupRows("SELECT g.experimentalgroupcode", ""));
    }

    /** Feature values come back as stored, not cut to whole numbers. */
    @Test(timeout = 60000)
    public void featureValueReadBackWhole() throws Exception {
        // No GUI here: the rows are stored through the DAOs and read back through FeatureDAO.
        Experiment experiment = Gui.experiment(name);
        ExperimentalGroup group = new ExperimentalGroup();
        group.setExperiment(experiment);
        group.setExperimentalGroupName("G");
        group.setExperimentalGroupDate(new java.util.Date());
        new ExperimentalGroupDAO().insert(group);
        Animal animal = new Animal();
        animal.setExperimentalGroup(group);
        animal.setAnimalName("A");
        new AnimalDAO().insert(animal);
        Feature feature = new Feature();
        feature.setAnimal(animal);
        feature.setRegionOfInterest(arena());
        // 12.75 has a fraction that a cut to whole numbers would lose and is exact in binary, so
        // the delta of 0 below suffices.
        feature.setFeatureValue(12.75);
        new FeatureDAO().insert(feature);
        // the row just stored: the DAO takes no parameters
        assertEquals(12.75, new FeatureDAO().getList("SELECT * FROM Feature WHERE FeatureCode = (SELECT max(FeatureCode) FROM Feature)")
                .get(0).getFeatureValue(), 0);
    }
}
