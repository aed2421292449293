/*
 * A panel holding a `JTree` over a `DefaultTreeModel` whose root node shows a fixed title. A model
 * listener prints the new value of each edited node. `edit` and `removeCurrentNode` act on the
 * selected node according to whether it is an `Animal` or an `ExperimentalGroup` node, and removal
 * goes through the manager singletons. The `addObject` overloads return null without touching the
 * model.
 */
package gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreeExperimentalGroupHandler extends JPanel {
	protected DefaultMutableTreeNode rootNode;
	protected DefaultTreeModel treeModel;
	protected JTree tree;
	private Toolkit toolkit;

	public TreeExperimentalGroupHandler() {
		initTree();
	}

	private void initTree() {
		this.toolkit = Toolkit.getDefaultToolkit();
		this.rootNode = new DefaultMutableTreeNode(
				CONST.TITLE_TREE_DBASE);
		this.treeModel = new DefaultTreeModel(rootNode);
		// The listener must be registered on the model before edits happen, since it only reacts
		// to change events.
		this.treeModel.addTreeModelListener(new TreeExperimentalGroupHandler.MyTreeModelListener());
		this.tree = new JTree(treeModel);
		// Right-clicks on the tree open the popup menu set on this panel.
		this.tree.setInheritsPopupMenu(true);
		// The tree is added to this panel's default layout. The popup menu set on the panel
		// reaches the tree through `setInheritsPopupMenu`.
		add(tree);
	}

	// -----------------------------------------------------------------
	class MyTreeModelListener implements TreeModelListener {
		public void treeNodesChanged(TreeModelEvent e) {
			DefaultMutableTreeNode node;
			// The event path ends at the parent of the changed node, or at the node itself when no
			// child indices are given.
			node = (DefaultMutableTreeNode) (e.getTreePath()
					.getLastPathComponent());

			/*
			 * If the event lists children, then the changed node is the child
			 * of the node we've already gotten. Otherwise, the changed node and
			 * the specified node are the same.
			 */
			if (e.getChildIndices() != null && e.getChildIndices().length > 0) {
				// Only the first listed child is reported. If several siblings change in one
				// event, the others are not printed.
				int index = e.getChildIndices()[0];
				node = (DefaultMutableTreeNode) (node.getChildAt(index));
			}

			System.out.println("The user has finished editing the node.");
			System.out.println("New value: " + node.getUserObject());
		}

		public void treeNodesInserted(TreeModelEvent e) {
		}

		public void treeNodesRemoved(TreeModelEvent e) {
		}

		public void treeStructureChanged(TreeModelEvent e) {
		}
	}

	// -----------------------------------------------------------------
	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	// -----------------------------------------------------------------
	public void clear() {
	}

	// ---------------------------------------------------------------------
	public void edit() {
		TreePath path;
		DefaultMutableTreeNode node;

		path = tree.getSelectionPath();
		// With nothing selected, there is nothing to edit and the method returns.
		if (path == null) {
			return;
		}
		node = (DefaultMutableTreeNode) path.getLastPathComponent();

		if (node instanceof Animal) {
			Animal animal = (Animal) node;

		} else if (node instanceof ExperimentalGroup) {
			ExperimentalGroup experiExperimentalGroup = (ExperimentalGroup) node;

		}
	}

	// ---------------------------------------------------------------------
	public void removeCurrentNode() {
		TreePath currentSelection = tree.getSelectionPath();
		DefaultMutableTreeNode currentNode;

		// update Animal
		List<Animal> listAnimal;
		List<Experiment> listExperiment;

		if (currentSelection == null) {
			// With no selection, the user is asked to select an object and nothing is removed.
			javax.swing.JOptionPane.showMessageDialog(null,
					"Select an object", "", 1);
		} else {
			currentNode = (DefaultMutableTreeNode) (currentSelection
					.getLastPathComponent());

			if (currentNode instanceof Animal) {
				Animal animal = (Animal) currentNode;

				ManagerAnimal.getInstance().removeAnimal(animal);
			} else if (currentNode instanceof ExperimentalGroup) {
				ExperimentalGroup experimentalGroup = (ExperimentalGroup) currentNode;

				listAnimal = ManagerAnimal.getInstance()
						.selectAllfromExperimentalGroup(experimentalGroup);

				// Only a null list counts as having no animals; an empty list takes the same path
				// as a filled one. A group with a non-null experiment list is refused with a
				// message, while one without is removed through `ManagerExperimentalGroup`.
				if (listAnimal != null) {
					listExperiment = ManagerExperiment.getInstance()
							.selectAll(experimentalGroup);
					if (listExperiment != null)
						javax.swing.JOptionPane.showMessageDialog(null,
								"Experiment already exist", "", 1);
					else
						ManagerExperimentalGroup.getInstance().removeExperimentalGroup(experimentalGroup);
				} else
					ManagerExperimentalGroup.getInstance()
					.removeExperimentalGroup(experimentalGroup);

			}
		}
	}

	// end removeCurrentNode

	// ---------------------------------------------------------------------
	public DefaultMutableTreeNode addObject(Object child) {
		return null;
	}

	// end addObject

	// ---------------------------------------------------------------------
	public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent,
			Object child) {
		// Delegates with `shouldBeVisible` set to false.
		return addObject(parent, child, false);
	}

	// ---------------------------------------------------------------------
	public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent,
			Object child, boolean shouldBeVisible) {
		return null;
	}

	// ---------------------------------------------------------------------
	class RenderTree extends DefaultTreeCellRenderer implements TreeCellRenderer {

		private Font plainFont = new Font("Dialog", Font.PLAIN, 10);
		private Font italicFont = new Font("Dialog", Font.ITALIC, 10);

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object obj,
				boolean isSelected, boolean isExpanded, boolean isLeaf,
				int row, boolean cellHasFocus) {

			// A new label is built for every cell. `Animal` and `ExperimentalGroup` nodes show
			// their name and a classpath icon, and any other value shows its `toString`. The
			// selection colour is applied only to `Animal` nodes.
			JLabel node = new JLabel();

			if (obj instanceof Animal) {
				Animal temp = (Animal) obj;
				node.setText(temp.getAnimalName());
				node.setIcon(new ImageIcon(this.getClass().getResource(
						"/res/icones/screwdriver16.png")));
				if (isSelected) {
					node.setBackground(Utilities.COLOR_SELECTION_WINDOWS);
				}
			} else if (obj instanceof ExperimentalGroup) {
				ExperimentalGroup temp = (ExperimentalGroup) obj;
				node.setText(temp.getExperimentalGroupName());
				node.setIcon(new ImageIcon(this.getClass().getResource(
						"/res/icones/house16.png")));
			} else {
				node.setText(obj.toString());
			}

			return node;
		}
	}
}
