/*
 * Shows the current experiment as a tree of its experimental groups and their animals, loads it
 * from the database, and lets the user edit, delete and start tracking from it. The constructor
 * makes the experiment the root and fills the tree through initTree. It then installs a
 * double-click handler that either reports an animal that is already tracked or passes it to the
 * tracking step. Edits and removals act on the one selected node, then reach the DAOs and
 * ManagerVideo so that the database and video files follow the tree. A nested renderer picks each
 * node's icon from its tracking or completion state.
 */
package prirevio.gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import prirevio.core.ManagerVideo;
import prirevio.core.Parameters;
import prirevio.db.Animal;
import prirevio.db.AnimalDAO;
import prirevio.db.Experiment;
import prirevio.db.ExperimentDAO;
import prirevio.db.ExperimentalGroup;
import prirevio.db.ExperimentalGroupDAO;
import prirevio.db.Feature;
import prirevio.db.FeatureDAO;
import prirevio.db.RegionOfInterest;
import prirevio.db.RegionOfInterestDAO;

public class TreeExperimentalGroupHandler extends JPanel
{
    /**
     * Holds the experiment from Parameters as its user object; every group node is added under it.
     */
    protected DefaultMutableTreeNode rootNode;
    protected DefaultTreeModel treeModel;
    protected JTree tree;
    /**
     * Used only to beep when a removal is asked for with nothing selected.
     */
    private Toolkit toolkit = Toolkit.getDefaultToolkit();
    public Parameters parameters;
	
    public TreeExperimentalGroupHandler(Parameters parameters)
    {
        // One row with any number of columns, so the single scroll pane added at the end fills the
        // panel.
        super(new GridLayout(1, 0));
        this.parameters = parameters;
        rootNode = new DefaultMutableTreeNode(parameters.getExperiment());
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);
        tree.setEditable(false);
        // edit, removeCurrentNode and addObject read only getSelectionPath, so a single selection
        // keeps them acting on one node.
        tree.getSelectionModel().setSelectionMode
                (TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new RenderTree(parameters));
        initTree();        
        MouseAdapter l = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) 
            {
                // getRowForLocation returns -1 when the press is not on a row; selPath is then
                // null, so the check must come before the cast below.
                int selRow = tree.getRowForLocation(e.getX(), e.getY());
                TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
                if(selRow != -1) 
                {
                    // Single presses only select; a second press within the click interval starts
                    // the action.
                    if(e.getClickCount() == 2)
                    {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
                        Object object = node.getUserObject();
                        if (object instanceof Animal)
                        {
                            Animal animal = (Animal) object;
                            // A tracked animal gets a message with its video path instead of being
                            // tracked again.
                            if (animal.getTracking())
                            {
                                Message m = new Message("O "+animal.getAnimalName()+" j\u00E1 foi rastreado! \n"+
                                                        "Para visualizar o v\u00EDdeo desse animal acesse o caminho: \n"+ 
                                                        animal.getVideoPath());
                            }else
                                initTracking(animal);
                        }
                    }
                }
            }
        };
        tree.addMouseListener(l);
        add(new JScrollPane(tree));
    }
    
    private void initTree()
    {
        // The query is built by appending the experiment code. Each group found then runs its own
        // animal query.
        List<ExperimentalGroup> list = new ExperimentalGroupDAO().getList("SELECT * FROM ExperimentalGroup e WHERE e.ExperimentCode = " + this.parameters.getExperiment().getExperimentCode());
        // A null list leaves the tree with only the root.
        if (list == null) 
            return;
        for (int i = 0; i < list.size(); i++) 
        {
            ExperimentalGroup experimentalGroup = list.get(i);
            // This addObject overload scrolls each new node into view and calls updateUI on every
            // insertion.
            DefaultMutableTreeNode e = addObject(rootNode, experimentalGroup);
            List<Animal> list2 = new AnimalDAO().getList  ("SELECT * FROM Animal a WHERE a.ExperimentalGroupCode = " + experimentalGroup.getExperimentalGroupCode());
            // A null animal list skips only this group; the groups after it still load.
            if (list2 == null) 
                continue;
            for (int j = 0; j < list2.size(); j++) 
            {
                Animal animal = list2.get(j);
                addObject(e, animal);
            }
        }
    }
    
    public void initTracking(Animal animal)
    {
        // Tracking is handed to the step handler held in Parameters; this panel does not track the
        // animal itself.
        this.parameters.getHandlers().StepTracking(animal);
    }
	
    public DefaultMutableTreeNode getRootNode()
    {
        return rootNode;
    }
	
    public void clear()
    {
        // removeAllChildren on a node fires no model events, so reload is needed for the JTree to
        // redraw.
        rootNode.removeAllChildren();
        treeModel.reload();
    }
	
    public void edit()
    {
        TreePath path = tree.getSelectionPath();
        if (path != null)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (node == null) 
                return;
            Object object = node.getUserObject();
            if (object == null) 
                return;
            if (object instanceof Animal)
            {
                Animal animal = (Animal) object;
                String newAnimalName = JOptionPane.showInputDialog(this, "Entre com o novo nome: ", animal.getAnimalName());
                // A null result means the dialog was cancelled. An empty or unchanged name is
                // skipped below, but updateUI still runs.
                if (newAnimalName == null) 
                    return;
                if (!newAnimalName.equals("") && !newAnimalName.equals(animal.getAnimalName()))
                {
                    // The name is set before ManagerVideo is built from the animal and before the
                    // database update, so both see the new name.
                    animal.setAnimalName(newAnimalName);
                    ManagerVideo manager = new ManagerVideo(this.parameters, animal);
                    manager.renameVideo();
                    new AnimalDAO().update(animal);
                }
                updateUI();
            }
            else if (object instanceof ExperimentalGroup)
            {
                ExperimentalGroup experimentalGroup = (ExperimentalGroup)object;
                // A group is edited in its own NewExperimentalGroup window rather than through a
                // dialog here.
                NewExperimentalGroup win = new NewExperimentalGroup(this.parameters, experimentalGroup);
            }
            // reload collapses the tree, so the edited path and its parent are expanded again.
            treeModel.reload();
            tree.expandPath(path);
            tree.expandPath(path.getParentPath());
            tree.updateUI();
        }
    }
	
    /**
     * Removes the selected node from the model first, then deletes its video data and database
     * rows. The root has no parent, so selecting it does nothing. Only an empty selection beeps.
     */
    public void removeCurrentNode()
    {
        TreePath currentSelection = tree.getSelectionPath();
        if (currentSelection != null)
        {
            DefaultMutableTreeNode currentNode;
            currentNode = (DefaultMutableTreeNode) (currentSelection.getLastPathComponent());
            MutableTreeNode parent = (MutableTreeNode)(currentNode.getParent());
            if (parent != null)
            {
                treeModel.removeNodeFromParent(currentNode);
                if(currentNode.getUserObject() instanceof Animal)
                {
                    ManagerVideo manager = new ManagerVideo(this.parameters, (Animal)currentNode.getUserObject());
                    manager.deleteVideo();
                    removeAnimal(((Animal)currentNode.getUserObject()));
                }else if (currentNode.getUserObject() instanceof ExperimentalGroup)
                {
                    ManagerVideo manager = new ManagerVideo(this.parameters);
                    manager.deleteExperimentalGroup(((ExperimentalGroup)currentNode.getUserObject()));
                    removeExperimentalGroup(((ExperimentalGroup)currentNode.getUserObject()));
                }
            }
            return;
        }
        toolkit.beep();
    }
    
    /**
     * Deletes the animal's Feature rows before the animal row, using a fresh FeatureDAO for each
     * feature.
     */
    private void removeAnimal(Animal animal)
    {
        List<Feature> list = new FeatureDAO().getList("SELECT * FROM Feature f WHERE f.AnimalCode = " + animal.getAnimalCode());
        if (list != null) 
        {
            for (int i = 0; i < list.size(); i++)
            {
                Feature feature = list.get(i);
                new FeatureDAO().delete(feature);
            }
        }
        new AnimalDAO().delete(animal);            
    }
    
    /**
     * Cascades through removeAnimal for each animal in the group, so features go first, then
     * animals, then the group row.
     */
    private void removeExperimentalGroup(ExperimentalGroup experimentalGroup)
    {
        List<Animal> list = new AnimalDAO().getList("SELECT * FROM Animal a WHERE a.ExperimentalGroupCode = " + experimentalGroup.getExperimentalGroupCode());
        if (list != null) 
        {
            for (int i = 0; i < list.size(); i++) 
            {
                Animal animal = list.get(i);
                removeAnimal(animal);
            }
        }
        new ExperimentalGroupDAO().delete(experimentalGroup);
    }
    
    /**
     * Deletes in order: groups (with their animals and features), then the experiment's regions of
     * interest, then the experiment row.
     */
    private void removeExperiment(Experiment experiment)
    {
        List<ExperimentalGroup> list = new ExperimentalGroupDAO().getList("SELECT * FROM ExperimentalGroup e WHERE e.ExperimentCode = "+ experiment.getExperimentCode());
        if (list != null) 
        {
            for (int i = 0; i < list.size(); i++) 
            {
                ExperimentalGroup g = list.get(i);
                removeExperimentalGroup(g);
            }
        }
        List<RegionOfInterest> list2 = new RegionOfInterestDAO().getList("SELECT * FROM RegionOfInterest r WHERE r.ExperimentCode = "+ experiment.getExperimentCode());
        if (list2 != null) 
        {
            for (int j = 0; j < list2.size(); j++)
            {
                RegionOfInterest roi = list2.get(j);
                new RegionOfInterestDAO().delete(roi);
            }
        }
        new ExperimentDAO().delete(experiment);
    }
	
    /**
     * Adds under the selected node, or under the root when nothing is selected, and scrolls the
     * new node into view.
     */
    public DefaultMutableTreeNode addObject(Object child)
    {
        DefaultMutableTreeNode parentNode = null;
        TreePath parentPath = tree.getSelectionPath();
        if (parentPath == null) {
            parentNode = rootNode;
        } else {
            parentNode = (DefaultMutableTreeNode) (parentPath.getLastPathComponent());
        }
        return addObject(parentNode, child, true);
    }
	
    public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent,
                                            Object child)
    {
        return addObject(parent, child, true);
    }
	
    /**
     * A null parent falls back to the root. The child goes at index getChildCount, the end of the
     * list. insertNodeInto fires the insert event the JTree needs to show it.
     */
    public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child, boolean shouldBeVisible)
    {
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
        if (parent == null)
            parent = rootNode;
        treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
        if (shouldBeVisible)
            tree.scrollPathToVisible(new TreePath(childNode.getPath()));
        updateUI();
        return childNode;
    }
	
    /**
     * Picks an icon by user object type: 16x16 tick or cross for animals by tracking state, and
     * 24x24 icons for groups (plain or completed) and for the experiment.
     */
    class RenderTree extends DefaultTreeCellRenderer implements TreeCellRenderer
    {
        private Font plainFont, italicFont;
        Parameters parameters = null;
		
        public RenderTree(Parameters parameters)
        {
            this.parameters = parameters;
        }		
		
        public Component getTreeCellRendererComponent(JTree tree, Object value, 
                                                      boolean sel, boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus)
        {
            // The superclass call sets the text, colours and default icon first, and setIcon below
            // then overrides only the icon.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object nodeInfo = node.getUserObject();
            try
            {
                if (nodeInfo instanceof Animal)
                {
                    if (((Animal)nodeInfo).getTracking())
                    {
                        // pathIcons is joined with the separator and passed to new URL, so it must
                        // carry a protocol. Otherwise the constructor throws, the catch prints a
                        // message, and the default icon stays.
                        URL url = new URL(this.parameters.pathIcons+File.separator+"16x16"+File.separator+"apply.png");
                        Icon icon = new ImageIcon(url);
                        setIcon(icon);
                    }else
                    {
                        URL url = new URL(this.parameters.pathIcons+File.separator+"16x16"+File.separator+"cancel.png");
                        Icon icon = new ImageIcon(url);
                        setIcon(icon);
                    }
                }
                else if (nodeInfo instanceof ExperimentalGroup)
                {
                    if (((ExperimentalGroup)nodeInfo).isCompleted())
                    {
                        URL url = new URL(this.parameters.pathIcons+File.separator+"24x24"+File.separator+"group-completed.png");
                        Icon icon = new ImageIcon(url);
                        setIcon(icon);
                    }else
                    {
                        URL url = new URL(this.parameters.pathIcons+File.separator+"24x24"+File.separator+"group.png");
                        Icon icon = new ImageIcon(url);
                        setIcon(icon);
                    }
                }
                else if (nodeInfo instanceof Experiment)
                {
                    URL url = new URL(this.parameters.pathIcons+File.separator+"24x24"+File.separator+"experiment.png");
                    Icon icon = new ImageIcon(url);
                    setIcon(icon);
                }
            }catch(Exception e)
            {
                System.out.println("Erro ao abrir imagem da árvore de grupos");
            }
            return this;
        }
    }
	
    /**
     * Reacts only to node changes, by printing the changed node's new value. Insert, remove and
     * structure events are ignored.
     */
    class MyTreeModelListener implements TreeModelListener
    {
        public void treeNodesChanged(TreeModelEvent e)
        {
            DefaultMutableTreeNode node;
            node = (DefaultMutableTreeNode)((DefaultMutableTreeNode) (e.getTreePath().getLastPathComponent()));
            // Takes the first changed child's index under the event path, then reads that child's
            // user object.
            int index = e.getChildIndices()[0];
            node = (DefaultMutableTreeNode) (node.getChildAt(index));
            System.out.println("The user has finished editing the node.");
            System.out.println("New value: " + node.getUserObject());
        }
		
        public void treeNodesInserted(TreeModelEvent e)
        {
        }
		
        public void treeNodesRemoved(TreeModelEvent e)
        {
        }
		
        public void treeStructureChanged(TreeModelEvent e)
        {
        }
		
    }

}
