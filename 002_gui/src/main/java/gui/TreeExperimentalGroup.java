package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Panel holding the experimental-group tree, plus a popup menu whose items all report back to
 * actionPerformed.
 */
public class TreeExperimentalGroup extends JPanel implements ActionListener {
	private int newNodeSuffix = 1;

	/**
	 * Commande pour le bouton 'Ajouter' de la JToolbar
	 */
	private static String ADD_COMMAND = CONST.TREE_ADD_COMMAND;
	private static String ADD_COMMAND_GROUP = CONST.TREE_ADD_COMMAND_GROUP;
	private static String ADD_COMMAND_ANIMAL = CONST.TREE_ADD_COMMAND_ANIMAL;
	private static String REMOVE_COMMAND = CONST.TREE_REMOVE_COMMAND;
	private static String EDIT_COMMAND = CONST.TREE_EDIT_COMMAND;

	private TreeExperimentalGroupHandler treePanel;
	private JPopupMenu jpopupMenu;
	private JButton buttonAdd;

	// ***************************************************************************************************
	/**
	 * Builds the popup menu and the tree panel of the experimental groups.
	 */
	public TreeExperimentalGroup() {

		JMenuItem menuItem;

		// The preferred size is only a small hint; BorderLayout.CENTER lets the tree fill whatever
		// space the parent gives.
		setPreferredSize(new Dimension(30, 30));
		setLayout(new BorderLayout());

		// ----------- add menuItem ------------
		jpopupMenu = new JPopupMenu();

		// A menu item's action command defaults to its label, which is why actionPerformed
		// compares commands with the CONST menu labels.
		menuItem = new JMenuItem(CONST.TREE_MENU_ADD_GROUP);
		menuItem.addActionListener(this);
		jpopupMenu.add(menuItem);

		// ----------- edit menuItem ---------------
		menuItem = new JMenuItem(CONST.TREE_MENU_EDIT);
		menuItem.addActionListener(this);
		jpopupMenu.add(menuItem);

		// ----------- remove menuItem --------------
		menuItem = new JMenuItem(CONST.TREE_MENU_REMOVE);
		menuItem.addActionListener(this);
		jpopupMenu.add(menuItem);
		// ------------------------------------
		treePanel = new TreeExperimentalGroupHandler();
		treePanel.setComponentPopupMenu(jpopupMenu);
		this.add(treePanel, BorderLayout.CENTER);

	}

	// ***************************************************************************************************
	/**
	 * This method is use to initialize the action for the popupMenu
	 */
	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();

		// The add branches match menu labels, but edit and remove match the TREE_* command
		// constants. Those items fire only when their labels equal those constants.
		if (CONST.TREE_MENU_ADD_GROUP.equals(cmd)) {
			// Add button clicked
			treePanel.addObject(null, CONST.TREE_ADD_COMMAND_GROUP);

		} else 
			if (CONST.TREE_MENU_ADD_ANIMAL.equals(cmd)) {
			// Add button clicked
			treePanel.addObject(null, CONST.TREE_ADD_COMMAND_ANIMAL);

			} else if (EDIT_COMMAND.equals(cmd)) { // Edit / View configuration
				treePanel.edit();

		} else if (REMOVE_COMMAND.equals(cmd)) { // Remove
			treePanel.removeCurrentNode();
		}
	} // End actionPerformed

}
