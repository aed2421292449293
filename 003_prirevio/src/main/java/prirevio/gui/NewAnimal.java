/*
 * Opens a window for entering an animal's name and choosing one of the current experiment's
 * groups, then stores the animal and adds it to the group tree. The constructor loads the groups
 * while building the form, then shows either the window or a message that no group exists. The
 * combo box names and the group objects in list share indices, which is how the OK handler maps
 * the chosen name back to its ExperimentalGroup. OK saves through AnimalDAO and updates
 * parameters.treeExperimentalGroup; Cancel only disposes the window.
 */
package prirevio.gui;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

import prirevio.core.Parameters;
import prirevio.db.Animal;
import prirevio.db.AnimalDAO;
import prirevio.db.ExperimentalGroup;
import prirevio.db.ExperimentalGroupDAO;

public class NewAnimal extends JFrame {
    
	private JButton btnCancel;
    private JButton btnOK;
    private JComboBox comboGroup;
    private JLabel labelAnimalName;
    private JLabel labelGroup;
    private JPanel panelButtons;
    private JXTitledPanel panelNewAnimal;
    private JTextField tfAnimalName;
    /**
     * Holds the groups loaded by getExperimentalGroups, in the same order as the combo entries;
     * btnOKActionPerformed indexes into it with the combo's selected index.
     */
    private List list = null;
    private Parameters parameters = null;
    
    public NewAnimal(Parameters parameters) {
    	
    	this.parameters = parameters;
    	// When initComponents returns false, the frame is still constructed but never shown; only
    	// the message dialog appears.
    	if (initComponents()==true)
    		setVisible(true);
    	else
    		new Message ("Não há nenhum grupo experimental para adicionar o animal!");
    }

    // Builds the form; returns false when there is no experimental group to choose from.
    private boolean initComponents() {
        panelNewAnimal = new JXTitledPanel();
        labelAnimalName = new JLabel();
        tfAnimalName = new JTextField();
        labelGroup = new JLabel();
        comboGroup = new JComboBox();
        panelButtons = new JPanel();
        btnOK = new JButton();
        btnCancel = new JButton();

        setTitle("Animal");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }

            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        panelNewAnimal.setScrollableTracksViewportWidth(true);
        panelNewAnimal.setTitle("Novo Animal");
        labelAnimalName.setText("Nome:");
        tfAnimalName.setMinimumSize(new java.awt.Dimension(4, 20));
        tfAnimalName.setPreferredSize(new java.awt.Dimension(69, 20));
        labelGroup.setText("Grupo:");

        // The group query runs partway through building the form, so returning false here leaves
        // the layouts unset and pack uncalled, which is harmless because the frame is not shown.
        String[] gruposExperimentais = getExperimentalGroups();
        if (gruposExperimentais == null)
        	return false;
        else
        	comboGroup.setModel(new DefaultComboBoxModel(gruposExperimentais));

        // Puts labels in one column and the text field and combo in a second column that grows
        // from 186 pixels to fill the width; the rows are aligned on their text baselines.
        GroupLayout panelNewAnimalLayout = new GroupLayout(panelNewAnimal
                                                                   .getContentContainer());
        panelNewAnimal.getContentContainer().setLayout(panelNewAnimalLayout);
        panelNewAnimalLayout.setHorizontalGroup(panelNewAnimalLayout
                                                        .createParallelGroup(GroupLayout.LEADING)
                                                        .add(
                panelNewAnimalLayout.createSequentialGroup().add(
                panelNewAnimalLayout.createParallelGroup(GroupLayout.LEADING).add(
                panelNewAnimalLayout.createSequentialGroup().add(14, 14, 14)
                        .add(labelAnimalName)).add(
                panelNewAnimalLayout.createSequentialGroup().addContainerGap()
                        .add(labelGroup))).addPreferredGap(LayoutStyle.RELATED)
                        .add(
                panelNewAnimalLayout.createParallelGroup(GroupLayout.LEADING).add(
                comboGroup, 0, 186, Short.MAX_VALUE).add(
                tfAnimalName, GroupLayout.DEFAULT_SIZE, 186,
                Short.MAX_VALUE)).addContainerGap()));
        panelNewAnimalLayout.setVerticalGroup(panelNewAnimalLayout
                                                      .createParallelGroup(GroupLayout.LEADING).add(
                panelNewAnimalLayout.createSequentialGroup().addContainerGap()
                        .add(
                panelNewAnimalLayout.createParallelGroup(
                GroupLayout.BASELINE).add(labelAnimalName).add(tfAnimalName,
                                 GroupLayout.PREFERRED_SIZE,
                                 GroupLayout.DEFAULT_SIZE,
                                 GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(
                panelNewAnimalLayout.createParallelGroup(
                GroupLayout.BASELINE).add(labelGroup,
                                 GroupLayout.PREFERRED_SIZE, 22,
                                 GroupLayout.PREFERRED_SIZE).add(comboGroup,
                                 GroupLayout.PREFERRED_SIZE,
                                 GroupLayout.DEFAULT_SIZE,
                                 GroupLayout.PREFERRED_SIZE)).addContainerGap(
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        panelButtons.add(btnOK);
        btnCancel.setText("Cancelar");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        panelButtons.add(btnCancel);
        // Places the titled panel at its preferred height above the button strip, which has a
        // preferred height of 35, and lets both stretch horizontally.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                                          .add(panelNewAnimal,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).add(panelButtons, GroupLayout.DEFAULT_SIZE,
                                 267, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup().add(panelNewAnimal,
                                 GroupLayout.PREFERRED_SIZE,
                                 GroupLayout.DEFAULT_SIZE,
                                 GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED).add(panelButtons,
                        GroupLayout.PREFERRED_SIZE, 35,
                        GroupLayout.PREFERRED_SIZE)));
        pack();
        return true;
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
    	this.dispose();
    }

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
    	// Only a completely empty name is rejected, so a name of spaces passes. The early return
    	// keeps the window open for correction.
    	if (tfAnimalName.getText().equals("")){
    		new Message ("Digite o nome do animal!");
    		return;
    	}
    	
    	// The range check guards against no selection, where the index is -1; if it fails, the
    	// window closes without saving anything.
    	if (comboGroup.getSelectedIndex()>=0 && comboGroup.getSelectedIndex()<list.size()){
    		
    		
    		ExperimentalGroup g = (ExperimentalGroup)list.get(comboGroup.getSelectedIndex());
    		
    		Animal animal = new Animal();
    		animal.setAnimalName(tfAnimalName.getText());
    		animal.setExperimentalGroup(g);
    		animal.setVideoPath("");
    		
    		
    		// The insert happens before the tree update, and the tree receives the same Animal
    		// object together with its chosen group.
    		new AnimalDAO().insert(animal);
    		
    		parameters.treeExperimentalGroup.addNewAnimal(animal, g);
    	}
    	// dispose runs whether or not an animal was added.
    	this.dispose();
    	
    }

    /**
     * Wired to the window listener in initComponents but empty, so opening and closing the window
     * have no extra effect.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
    }

    
    private String[] getExperimentalGroups(){
    	
    	// Selects the groups whose experiment code matches the experiment currently held in
    	// parameters, so getExperiment must not return null here.
    	list = new ExperimentalGroupDAO().getList("SELECT * FROM ExperimentalGroup e WHERE e.ExperimentCode = " + this.parameters.getExperiment().getExperimentCode());
		
    	// Both null and an empty result return null, which initComponents treats as there being no
    	// group to choose.
    	if (list==null)
    		return null;
    	
    	if (list.size()==0)
    		return null;
		
		
		// Names are copied index for index, so combo entry i names list element i; with groups A
		// and B, choosing entry 1 makes the OK handler fetch B.
		String[] experimentalGroups = new String[list.size()];
		
		for (int i=0;i<list.size();i++){
			
			experimentalGroups[i] = ((ExperimentalGroup)list.get(i)).getExperimentalGroupName();
		}
		
		return experimentalGroups;
    }
}
