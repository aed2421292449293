/*
 * Shows a tree of experimental groups and their animals, with Add, Edit and Remove buttons above
 * it. Add only opens a popup whose two items open the NewExperimentalGroup or NewAnimal dialog
 * with the shared parameters, while Edit and Remove are passed to TreeExperimentalGroupHandler,
 * which owns the tree. Groups sit as direct children of the tree's root, and animals sit under
 * their group's node, which is how getExperimentalGroup finds a group again.
 */
package prirevio.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import prirevio.core.Parameters;
import prirevio.db.Animal;
import prirevio.db.AnimalDAO;
import prirevio.db.ExperimentalGroup;

public class TreeExperimentalGroup extends JPanel implements ActionListener {

    private int newNodeSuffix = 1;
    /**
     * Each command string links one button or popup item to its branch in actionPerformed, so the
     * values must stay distinct.
     */
    private static String ADD_COMMAND = "add";
    private static String ADD_COMMAND_GROUP = "add_group";
    private static String ADD_COMMAND_ANIMAL = "add_animal";
    private static String REMOVE_COMMAND = "remove";
    private static String EDIT_COMMAND = "edit";
    private Parameters parameters;
    private TreeExperimentalGroupHandler treePanel;
    private JPopupMenu jpopupMenu = new JPopupMenu();
    private JButton buttonAdd = new JButton("Adicionar");

    /**
     * Construtor
     */
    public TreeExperimentalGroup(Parameters parameters) {
        super(new BorderLayout());
        this.parameters = parameters;

        // Inicia a classe que controla a arvore.
        treePanel = new TreeExperimentalGroupHandler(parameters);

        // Add does not insert anything itself; its command only opens the popup menu.
        buttonAdd.setActionCommand(ADD_COMMAND);
        buttonAdd.addActionListener(this);
        // If the icon URL cannot be built or loaded, the button keeps just its text.
        try {
            buttonAdd.setIcon(new ImageIcon(new URL(
                    parameters.pathIcons + File.separator + "16x16" + File.separator + "arrow.png")));
        } catch (Exception ex) {
        }
        buttonAdd.setHorizontalTextPosition(SwingConstants.LEFT);

        JMenuItem menuItem = new JMenuItem("Grupo Experimental");
        menuItem.setActionCommand(ADD_COMMAND_GROUP);
        menuItem.addActionListener(this);
        jpopupMenu.add(menuItem);

        menuItem = new JMenuItem("Animal");
        menuItem.setActionCommand(ADD_COMMAND_ANIMAL);
        menuItem.addActionListener(this);
        jpopupMenu.add(menuItem);

        JButton buttonEdit = new JButton("Editar");
        buttonEdit.setActionCommand(EDIT_COMMAND);
        buttonEdit.addActionListener(this);

        JButton buttonRemove = new JButton("Remover");
        buttonRemove.setActionCommand(REMOVE_COMMAND);
        buttonRemove.addActionListener(this);

        // The preferred size sets the tree's starting size in the BorderLayout center.
        treePanel.setPreferredSize(new Dimension(400, 150)); // Define uma largura/altura para a arvore.

        add(treePanel, BorderLayout.CENTER); // Adiciona o Tree ao grid principal do Panel.

        // Painel contendo os botoes de: Adicionar, Editar e Remove.
        JPanel panel = new JPanel(new GridLayout(1, 3)); // Linha, Coluna
        panel.add(buttonAdd);
        panel.add(buttonEdit);
        panel.add(buttonRemove);
        add(panel, BorderLayout.NORTH); // Adiciona o painel dele contendo os botoes no grid principal.
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        // Each constant is compared against the command, so a null command matches no branch and
        // does nothing.
        if (ADD_COMMAND.equals(command)) {
            Rectangle rec = buttonAdd.getBounds();
            jpopupMenu.show(buttonAdd, rec.x, rec.y + rec.height);
        } else if (ADD_COMMAND_GROUP.equals(command)) {
            // The dialog is given only the parameters, and this panel keeps no reference to it.
            new NewExperimentalGroup(parameters);
        } else if (ADD_COMMAND_ANIMAL.equals(command)) {
            new NewAnimal(parameters);
        } else if (REMOVE_COMMAND.equals(command)) {
            treePanel.removeCurrentNode();
        } else if (EDIT_COMMAND.equals(command)) {
            treePanel.edit();
        }
    }

    /**
     * The group node goes under the root first, so the animals have a parent. With an animals
     * amount of 3, the loop adds "Animal 1", "Animal 2" and "Animal 3" under it and inserts each
     * one through AnimalDAO. An amount of zero or less adds only the group.
     */
    public void addNewExperimentalGroup(ExperimentalGroup experimentalGroup){
        // Adiciona o grupo na arvore e recebe o seu no para usar para adiconar os animais ao mesmo.
        DefaultMutableTreeNode noGrupo = treePanel.addObject(treePanel.getRootNode(), experimentalGroup);

        //adiciona os animais de acordo com a quantidade de amimais do grupo
        for (int i = 1; i <= experimentalGroup.getAnimalsAmount(); i++) {
            Animal newAnimal = this.getNewAnimal("Animal "+i, experimentalGroup); 
            treePanel.addObject(noGrupo, newAnimal);
            new AnimalDAO().insert(newAnimal);
        }
    }

    /**
     * If no group node with a matching code is in the tree, the animal is not added.
     */
    public void addNewAnimal(Animal animal, ExperimentalGroup group){
        DefaultMutableTreeNode experimentalGroup = this.getExperimentalGroup(group);
        if (experimentalGroup != null) {
            treePanel.addObject(experimentalGroup, animal);
        }
    }

    /**
     * This is a linear scan over the root's direct children only, returning the first node whose
     * group code equals the given one. Every child's user object must be an ExperimentalGroup, or
     * the cast throws ClassCastException. A null code on the given group throws
     * NullPointerException.
     */
    private DefaultMutableTreeNode getExperimentalGroup(ExperimentalGroup experimentalGroup) {

        ExperimentalGroup grupoAtual;
        Enumeration e = (Enumeration) treePanel.getRootNode().children();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            grupoAtual = (ExperimentalGroup) node.getUserObject();
            if (experimentalGroup.getExperimentalGroupCode().equals(grupoAtual.getExperimentalGroupCode())) {
                return node;
            }
        }
        return null;
    }

    /**
     * The animal is built with an empty video path and is not stored here; the caller inserts it.
     */
    private Animal getNewAnimal (String nomeAnimal, ExperimentalGroup experimentalGroup){
        Animal newAnimal = new Animal();
        newAnimal.setExperimentalGroup(experimentalGroup);
        newAnimal.setAnimalName(nomeAnimal);
        newAnimal.setVideoPath("");
        return newAnimal;
    }

}
