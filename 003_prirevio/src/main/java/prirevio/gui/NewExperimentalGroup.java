/*
 * Shows a Swing form for creating an experimental group or, when one is passed in, editing it,
 * then checks the input and writes it through ExperimentalGroupDAO. Both constructors store their
 * arguments and call init. init builds the widgets, copies an existing group into them and makes
 * the frame visible. On OK the form fields are copied onto the group and the group is put into
 * Parameters. A new group is then inserted and added to the tree; an existing one is updated and
 * renamed through ManagerVideo. The isClosed flag, read through close(), tracks whether the frame
 * has been dismissed, and the window position is kept in ConfigControl under frameName.
 */
package prirevio.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTitledPanel;

import renriria.core.ConfigControl;

import prirevio.core.ControlWindow;
import prirevio.core.ManagerVideo;
import prirevio.core.Parameters;
import prirevio.db.ExperimentalGroup;
import prirevio.db.ExperimentalGroupDAO;

public class NewExperimentalGroup extends JFrame {

    private JButton btnCancel;
    private JButton btnOK;
    private JXDatePicker calendar;
    private JLabel labelAnimalsAmount;
    private JLabel labelDate;
    private JLabel labelDose;
    private JLabel labelGroupName;
    private JPanel panelButtons;
    private JXTitledPanel panelNewGroup;
    private JSpinner spinnerAnimalsAmount;
    private SpinnerNumberModel spinnerModel;
    private JTextField tfDose;
    private JTextField tfGroupName;
    private Parameters parameters;
    /**
     * Set true by the title-bar close, by Cancel and by a successful OK, and set false when the
     * window opens; close() returns it.
     */
    private boolean isClosed = false;
    private Date dateSelected;
    /**
     * Used both as the window title and as the section key for the saved X and Y position.
     */
    private String frameName = "Grupo Experimental";
    private ConfigControl configControl = null;
    private boolean isEdit = false;
    /**
     * Null means insert mode, and non-null means edit mode, where this instance is updated in
     * place; a successful insert replaces the null with the newly built group.
     */
    private ExperimentalGroup experimentalGroup = null;

    public NewExperimentalGroup(Parameters parameters, ExperimentalGroup experimentalGroup) {
        this.experimentalGroup = experimentalGroup;
        this.parameters = parameters;
        init();
    }

    public NewExperimentalGroup(Parameters parameters) {
        this.experimentalGroup = null;
        this.parameters = parameters;
        init();
    }

    private void init() {
        setTitle(frameName);
        // configControl must be set before initComponents, because getPositionFrame, called from
        // there, reads the stored position from it.
        this.configControl = parameters.configControl;
        initComponents();
        // fillFields runs after initComponents because it writes into widgets created there.
        if (experimentalGroup != null) {
            fillFields();
        }
        setVisible(true);
    }

    private void fillFields() {
        tfDose.setText(experimentalGroup.getDose());
        tfGroupName.setText(experimentalGroup.getExperimentalGroupName());
        calendar.setDate(experimentalGroup.getExperimentalGroupDate());
        spinnerAnimalsAmount.setValue(experimentalGroup.getAnimalsAmount());
        // In edit mode the animal count cannot be changed, but OK still reads the spinner and
        // writes the loaded value back.
        spinnerAnimalsAmount.setEnabled(false);
    }

    private void initComponents() {
        panelNewGroup = new JXTitledPanel();
        labelGroupName = new JLabel();
        tfGroupName = new JTextField();
        labelDate = new JLabel();
        calendar = new JXDatePicker();
        labelDose = new JLabel();
        tfDose = new JTextField();
        labelAnimalsAmount = new JLabel();
        spinnerAnimalsAmount = new JSpinner();
        panelButtons = new JPanel();
        btnOK = new JButton();
        btnCancel = new JButton();

        // windowOpened registers the frame with ControlWindow; windowClosing unregisters it and
        // saves its position.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }

            @Override
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // The picker both parses and shows dates as day/month/year, so 5 March 2010 appears as
        // 05/03/2010.
        calendar.setFormats(new String[] {"dd/MM/yyyy"});
        calendar.setLinkDate(System.currentTimeMillis(), "Hoje é dia {0,date}");
        panelNewGroup.setFont(new Font("Dialog", 1, 12));
        panelNewGroup.setTitle("Novo Grupo");
        labelGroupName.setText("Nome:");

        tfGroupName.setMinimumSize(new Dimension(4, 20));
        tfGroupName.setPreferredSize(new Dimension(4, 20));

        labelDate.setText("Data:");
        labelDose.setText("Dose:");

        tfDose.setMinimumSize(new Dimension(4, 20));
        tfDose.setPreferredSize(new Dimension(69, 20));
        labelAnimalsAmount.setText("Número de Animais:");

        // Starts at 5, has a minimum of 1, has no upper bound (null maximum) and steps by 1.
        spinnerModel = new SpinnerNumberModel(Integer.valueOf(5),Integer.valueOf(1),null,Integer.valueOf(1));
        spinnerAnimalsAmount.setModel(spinnerModel);

        GroupLayout panelNewGroupLayout = new GroupLayout(panelNewGroup.getContentContainer());
        panelNewGroup.getContentContainer().setLayout(panelNewGroupLayout);
        panelNewGroupLayout.setHorizontalGroup(
            panelNewGroupLayout.createParallelGroup(GroupLayout.LEADING).add(panelNewGroupLayout.createSequentialGroup().addContainerGap().add(panelNewGroupLayout.createParallelGroup(GroupLayout.TRAILING).add(labelDose).add(labelGroupName)).addPreferredGap(LayoutStyle.RELATED).add(panelNewGroupLayout.createParallelGroup(GroupLayout.LEADING).add(tfDose, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE).add(tfGroupName, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(panelNewGroupLayout.createParallelGroup(GroupLayout.LEADING).add(panelNewGroupLayout.createSequentialGroup().add(labelDate).addPreferredGap(LayoutStyle.RELATED).add(calendar, GroupLayout.PREFERRED_SIZE, 125, Short.MAX_VALUE)).add(panelNewGroupLayout.createSequentialGroup().add(labelAnimalsAmount).addPreferredGap(LayoutStyle.RELATED).add(spinnerAnimalsAmount, GroupLayout.DEFAULT_SIZE, 66, Short.MAX_VALUE))).addContainerGap()));
        panelNewGroupLayout.setVerticalGroup(
            panelNewGroupLayout.createParallelGroup(GroupLayout.LEADING).add(panelNewGroupLayout.createSequentialGroup().addContainerGap().add(panelNewGroupLayout.createParallelGroup(GroupLayout.LEADING).add(panelNewGroupLayout.createParallelGroup(GroupLayout.BASELINE).add(labelGroupName).add(labelDate, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).add(tfGroupName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(calendar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(9, 9, 9).add(panelNewGroupLayout.createParallelGroup(GroupLayout.BASELINE).add(labelDose).add(labelAnimalsAmount).add(spinnerAnimalsAmount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(tfDose, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        panelButtons.add(btnOK);

        btnCancel.setText("Cancelar");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        panelButtons.add(btnCancel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(panelNewGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.TRAILING, panelButtons, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(panelNewGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(2, 2, 2).add(panelButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // A stored position is used only when both X and Y exist; otherwise the frame opens at
        // (10, 10). setLocation comes before pack, which sizes the frame without moving it.
        Point positionFrame = getPositionFrame();
        if (positionFrame == null) {
            positionFrame = new Point(10, 10);
        }
        setLocation(positionFrame);

        pack();
    }

    /**
     * Runs only for the title-bar close. Cancel and OK call dispose directly and save the position
     * through parameters.savePositionFrame instead of configControl.
     */
    private void formWindowClosing(WindowEvent evt) {
        this.isClosed = true;
        ControlWindow.removeWindow((JFrame) evt.getWindow());
        // The event source is this frame, so p is its current screen corner. The values are stored
        // as strings, so x = 120 becomes "120", and saveFeatures persists them.
        Point p = ((Component) evt.getSource()).getLocationOnScreen();
        if (configControl != null) {
            configControl.store(frameName, "X", p.x + "");
            configControl.store(frameName, "Y", p.y + "");
            configControl.saveFeatures();
        }
    }

    private void formWindowOpened(WindowEvent evt) {
        this.isClosed = false;
        ControlWindow.addWindow((JFrame) evt.getWindow());
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        // The position is read before dispose, because getLocationOnScreen requires the frame to
        // still be showing.
        parameters.savePositionFrame(this.getLocationOnScreen(), frameName);
        dispose();
        this.isClosed = true;
    }

    /**
     * Only an empty field or a single space counts as missing. In that case a message is shown and
     * the frame stays open. The name is checked before the dose, then the date.
     */
    private void btnOKActionPerformed(ActionEvent evt) {
        if (tfGroupName.getText().equals("") || tfGroupName.getText().equals(" ")) {
            Message message = new Message("Insira o nome do Grupo Experimental.");
        } else {
            if (tfDose.getText().equals("") || tfDose.getText().equals(" ")) {
                Message message = new Message("Insira o valor da dose do Grupo Experimental.");
            } else if (calendar.getDate() == null) {
                Message message = new Message("Insira a data do Grupo Experimental.");
            } else {

                // isInsert is decided before the field is filled in, since after this block
                // experimentalGroup is never null.
                boolean isInsert = false;
                if (experimentalGroup == null) {
                    experimentalGroup = new ExperimentalGroup();
                    isInsert = true;

                }
                // Read before the setters below, so in edit mode it holds the name stored before
                // this edit; the update branch passes it on as the old name.
                String tmpStr = experimentalGroup.getExperimentalGroupName();

                dateSelected = calendar.getDate();
                // The group is linked to whichever experiment Parameters holds at this moment.
                experimentalGroup.setExperiment(parameters.getExperiment());
                experimentalGroup.setExperimentalGroupName(tfGroupName.getText());
                experimentalGroup.setExperimentalGroupDate(dateSelected);
                experimentalGroup.setDose(tfDose.getText());
                // The cast holds because the model was built from Integer values.
                experimentalGroup.setAnimalsAmount((Integer) spinnerModel.getValue());
                
                // Parameters receives the group before the database write, so it refers to the
                // same object whichever branch follows.
                parameters.setExperimentalGroup(experimentalGroup);
                parameters.savePositionFrame(this.getLocationOnScreen(), frameName);

                // Insert also adds the group to the tree. Update instead renames it through
                // ManagerVideo, using tmpStr as the old name, and has the tree lay out its new label.
                if (isInsert == true) {
                    ExperimentalGroupDAO dao = new ExperimentalGroupDAO();
                    dao.insert(experimentalGroup);
                    parameters.treeExperimentalGroup.addNewExperimentalGroup(experimentalGroup);
                } else {
                    ExperimentalGroupDAO dao = new ExperimentalGroupDAO();
                    dao.update(experimentalGroup);
                    ManagerVideo mn = new ManagerVideo(parameters);
                    mn.renameExperimentalGroup(experimentalGroup, tmpStr);
                    SwingUtilities.updateComponentTreeUI(parameters.treeExperimentalGroup);
                }
                // The frame closes only after the database and tree calls return; an exception
                // from any of them skips dispose and leaves the frame open.
                dispose();
                this.isClosed = true;
            }

        }
    }

    /**
     * Returns null unless both X and Y are stored under frameName. The stored values are parsed as
     * decimal integers, so "120" and "80" give (120, 80).
     */
    public Point getPositionFrame() {
        Point p = null;
        int x = 0;
        int y = 0;

        if (configControl != null) {
            if (configControl.getValue(frameName, "X") != null && configControl.getValue(frameName, "Y") != null) {
                x = Integer.parseInt(configControl.getValue(frameName, "X"));
                y = Integer.parseInt(configControl.getValue(frameName, "Y"));
                p = new Point(x, y);
            }

        }
        return p;
    }

    /**
     * Only reports isClosed; it does not close the frame.
     */
    public boolean close() {
        return this.isClosed;
    }
}
