/*
 * Lets the user pick a stored experiment by name, shows its details, and on OK loads it into
 * Parameters together with its regions of interest. initComponents reads every Experiment row once
 * into listExperiment and fills the combo box with their names in the same order, so a combo index
 * is also a list index. refreshValues copies the experiment at a given index into
 * experimentSelected and the blue value labels; it runs once from the constructor and again on
 * each selection change. On OK the concluded step in Parameters rises from 1 to 2 when a shape-5
 * region exists, and to 3 when the calibration is also positive.
 */
package prirevio.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.autocomplete.Configurator;

import prirevio.core.Parameters;
import prirevio.db.Experiment;
import prirevio.db.ExperimentDAO;
import prirevio.db.RegionOfInterest;
import prirevio.db.RegionOfInterestDAO;

/**
 * Janela de indicação do nome do experimento a ser aberto.
 */
public class OpenExperiment extends JFrame implements ItemListener {

    /**
     * Raw list of Experiment objects whose order matches the combo box entries one to one.
     */
    List listExperiment;
    /**
     * Set by refreshValues and read by OK; it stays null only if refreshValues never got past its
     * bounds check.
     */
    Experiment experimentSelected;
    Parameters parameters;
    private JButton btnCancel;
    private JButton btnOK;
    private JComboBox cbNameExperiment;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JLabel lbAnimalsAmount;
    private JLabel lbDate;
    private JLabel lbDescription;
    private JLabel lbDrug;
    private JLabel lbName;
    private JLabel lbPeriod;
    private JLabel lbRegDate;
    private JLabel lbRegDescription;
    private JLabel lbRegDrug;
    private JLabel lbRegPeriod;
    private JLabel lbRegResearcher;
    private JLabel lbRegSpecies;
    private JLabel lbRegType;
    private JLabel lbResearcher;
    private JLabel lbSpecies;
    private JLabel lbType;

    public OpenExperiment(Parameters parameters) {
        setTitle("Abrir Experimento");
        this.parameters = parameters;
        initComponents();


        // The first entry is shown initially. With no stored experiments the list is empty, so 0
        // >= 0 makes refreshValues return false. Only the message then appears, and the frame is
        // never made visible.
        boolean open = refreshValues(0);

        if (open == false) {
            Message msg = new Message("Não há nenhum experimento armazenado!");
            return;
        } else {
            setVisible(true);
        }
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        lbName = new JLabel();
        cbNameExperiment = new JComboBox<String>();
        lbDate = new JLabel();
        lbResearcher = new JLabel();
        lbType = new JLabel();
        lbSpecies = new JLabel();
        lbDrug = new JLabel();
        lbPeriod = new JLabel();
        lbAnimalsAmount = new JLabel();
        lbDescription = new JLabel();
        jSeparator1 = new JSeparator();
        lbRegDate = new JLabel();
        lbRegResearcher = new JLabel();
        lbRegType = new JLabel();
        lbRegSpecies = new JLabel();
        lbRegDrug = new JLabel();
        lbRegPeriod = new JLabel();
        lbRegDescription = new JLabel();
        btnOK = new JButton();
        btnCancel = new JButton();

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder("Abrir Experimento"));

        lbName.setText("Nome:");

        // Loaded once when the window is built, so experiments stored later appear only in a new
        // OpenExperiment.
        listExperiment = new ExperimentDAO().getList("SELECT * FROM Experiment");
        String experiments[] = new String[listExperiment.size()];
        for (int i = 0; i < experiments.length; i++) {
            experiments[i] = ((Experiment) listExperiment.get(i)).getExperimentName();
        }
        cbNameExperiment.setModel(new DefaultComboBoxModel<String>(experiments));
        // Registered after the model is set, so the initial selection is shown by the
        // constructor's refreshValues(0) call rather than by an item event.
        cbNameExperiment.addItemListener(this);
        // Swingx autocompletion lets the user type part of a name and completes it to a matching
        // entry.
        Configurator.enableAutoCompletion(cbNameExperiment);

        lbDate.setText("Data:");

        lbResearcher.setText("Pesquisador:");

        lbType.setText("Tipo:");

        lbSpecies.setText("Espï¿½cie:");

        lbDrug.setText("Droga:");

        lbPeriod.setText("Período:");

        lbAnimalsAmount.setText("N de Animais/Grupo:");

        lbDescription.setText("Descrição:");

        // The value labels are blue to set them apart from the captions, and refreshValues
        // replaces their placeholder texts before the frame is shown.
        lbRegDate.setForeground(new Color(0, 0, 255));
        lbRegDate.setText("jLabel9");

        lbRegResearcher.setForeground(new Color(0, 0, 255));
        lbRegResearcher.setText("jLabel10");

        lbRegType.setForeground(new Color(0, 0, 255));
        lbRegType.setText("jLabel11");

        lbRegSpecies.setForeground(new Color(0, 0, 255));
        lbRegSpecies.setText("jLabel12");

        lbRegDrug.setForeground(new Color(0, 0, 255));
        lbRegDrug.setText("jLabel13");

        lbRegPeriod.setForeground(new Color(0, 0, 255));
        lbRegPeriod.setText("jLabel14");

        lbRegDescription.setForeground(new Color(0, 0, 255));
        lbRegDescription.setText("jLabel16");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator1, GroupLayout.DEFAULT_SIZE, 482, Short.MAX_VALUE).add(jPanel1Layout.createSequentialGroup().add(lbName).add(158, 158, 158).add(cbNameExperiment, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)).add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(lbDate).add(lbResearcher).add(lbType).add(lbSpecies).add(lbDrug).add(lbPeriod).add(lbAnimalsAmount).add(lbDescription)).add(64, 64, 64).add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(lbRegDescription).add(lbRegPeriod).add(lbRegDrug).add(lbRegSpecies).add(lbRegType).add(lbRegResearcher).add(lbRegDate)))).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(cbNameExperiment, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lbName)).add(14, 14, 14).add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(lbDate).add(lbRegDate)).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(lbResearcher).add(lbRegResearcher)).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(lbType).add(lbRegType)).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(lbSpecies).add(lbRegSpecies)).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(lbDrug).add(lbRegDrug)).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(lbPeriod).add(lbRegPeriod)).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(lbAnimalsAmount)).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(lbDescription).add(lbRegDescription)).addContainerGap(69, Short.MAX_VALUE)));

        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        btnCancel.setText("Cancelar");
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(201, 201, 201).add(btnOK).add(20, 20, 20).add(btnCancel)).add(layout.createSequentialGroup().addContainerGap().add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addContainerGap()));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(btnOK).add(btnCancel)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pack();
    }

    /**
     * Copies the selection into Parameters, then advances the concluded step as far as the stored
     * regions and calibration allow. Every path ends by disposing the frame.
     */
    private void btnOkActionPerformed(ActionEvent evt) {
        /** Retorna o experimento selecionado*/
        if (experimentSelected == null) {
            dispose();
            return;
        } else {
            parameters.setExperiment(experimentSelected);
            //indica que a etapa 1 está concluida.
            parameters.setConcludedStep(1);

            //Verifica se existem as regiões de interesses informadas
            RegionOfInterestDAO roiDAO = new RegionOfInterestDAO();
            // Selects the rows whose ExperimentCode matches the code of the experiment just set in
            // Parameters.
            List listRegion = roiDAO.getList("SELECT * FROM RegionOfInterest r "
                    + "WHERE r.ExperimentCode = "
                    + parameters.getExperiment().getExperimentCode());

            // An experiment with no stored regions stays at step 1.
            if (listRegion.size() != 0) {
                Vector<RegionOfInterest> vectorRoisSave = new Vector<RegionOfInterest>();
                // Holds whatever transformROI returns for each shape-7 region, in the same order
                // as vectorRoisSave.
                Vector vectorRois = new Vector();

                boolean isArena = false;

                for (int i = 0; i < listRegion.size(); i++) {
                    RegionOfInterest region = (RegionOfInterest) listRegion.get(i);
                    //Verifica se a região é a arena
                    if (region.getRegionOfInterestShape() == 5) {
                        parameters.setArenaRoiSave(region);

                        parameters.setArenaRegion(parameters.transformROI(region));

                        isArena = true;
                    } else if (region.getRegionOfInterestShape() == 6) {
                        parameters.setTargetRoiSave(region);

                        parameters.setTargetRegion(parameters.transformROI(region));

                    } else if (region.getRegionOfInterestShape() == 7) {
                        vectorRoisSave.add(region);

                        vectorRois.add(parameters.transformROI(region));

                    } else {
                        System.out.println("Tipo de Roi não encontrado");

                    }
                }
                // Without a code-5 region the method stops here. The concluded step stays 1 and
                // the code-7 vectors are dropped, although a code-6 region read earlier has
                // already been stored.
                if (isArena == false) {
                    //sem arena, apenas abre o experimento
                    this.dispose();
                    return;
                }


                // Only here, once a code-5 region has been found, do the code-7 regions reach
                // Parameters.
                parameters.setVectorRoisSave(vectorRoisSave);
                parameters.setRois(vectorRois);

                parameters.setConcludedStep(2);


                System.out.println("CAL: " + experimentSelected.getCalibration());
                // A calibration above zero lifts the step to 3; a calibration of 0 leaves it at 2.
                if (experimentSelected.getCalibration() > 0) {
                    parameters.setConcludedStep(3);
                    this.dispose();
                    return;
                }
                this.dispose();
            } else {
                this.dispose();
                return;
            }
        }
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void formWindowClosing(WindowEvent evt) {
        dispose();
    }

    /**
     * JComboBox fires one event for the item deselected and one for the item selected. Both read
     * the current selected index, so the labels end up showing the new choice.
     */
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        if (source == cbNameExperiment) {
            refreshValues(cbNameExperiment.getSelectedIndex());
            // updateUI resets the panel's look-and-feel delegate, which revalidates and repaints
            // it after the label texts change.
            jPanel1.updateUI();
        }
    }

    /**
     * Returns false without changing anything when the index is past the end of the list.
     * Otherwise it updates experimentSelected and the value labels and returns true.
     */
    private boolean refreshValues(int itemSelected) {

        if (itemSelected >= listExperiment.size()) {
            return false;
        }
        experimentSelected = (Experiment)listExperiment.get(itemSelected); 

        /** To show date */
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date dateParam = experimentSelected.getExperimentDate();
        lbRegDate.setText(sdf.format(dateParam) + "");

        // Researcher, type, species and drug are nested objects, so each name is read through its
        // own object.
        lbRegResearcher.setText(experimentSelected.getResearcher().getResearcherName());
        lbRegType.setText(experimentSelected.getExperimentType().getExperimentTypeName());
        lbRegSpecies.setText(experimentSelected.getAnimalSpecies().getAnimalSpeciesName());
        lbRegDrug.setText(experimentSelected.getDrug().getDrugName());
        lbRegPeriod.setText(experimentSelected.getPeriod());
        lbRegDescription.setText(experimentSelected.getDescription());
        return true;
    }
}
