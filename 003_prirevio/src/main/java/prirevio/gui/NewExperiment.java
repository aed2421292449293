/*
 * Builds and runs the Swing window where a user registers a new experiment: its name, date,
 * researcher, type, animal species, treatment, description, duration and capture settings. The
 * constructor clears the steps held in the shared Parameters object, replaces the experiment tree
 * with a welcome panel when a tree exists, lays out the form, and fills the four lookup combos
 * from their database tables through btnUpdateActionPerformed. Each combo is built from a list
 * field in the same order, so a combo's selected index is also the index of the matching record in
 * that list. btnOKActionPerformed relies on this to build the Experiment, insert it, hand it to
 * Parameters and mark step 1 concluded. Closing the frame records its screen position, which
 * getPositionFrame reads back, and close() and getCaptureType let other code ask whether the frame
 * was closed and which capture source was chosen.
 */
package prirevio.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renriria.core.ConfigControl;

import prirevio.core.ControlWindow;
import prirevio.core.Parameters;
import prirevio.db.AnimalSpecies;
import prirevio.db.AnimalSpeciesDAO;
import prirevio.db.Drug;
import prirevio.db.DrugDAO;
import prirevio.db.Experiment;
import prirevio.db.ExperimentDAO;
import prirevio.db.ExperimentType;
import prirevio.db.ExperimentTypeDAO;
import prirevio.db.Researcher;
import prirevio.db.ResearcherDAO;
import prirevio.util.I18n;

public class NewExperiment extends javax.swing.JFrame {
    
    /**
     * Two-digit pattern used to build the duration label: 5 becomes "05" and 12 stays "12"; the
     * spinner models cap every value at 23 or 59, so no part ever needs a third digit.
     */
    DecimalFormat formatNumber = new DecimalFormat("00");

    // Variables declaration
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;
    private javax.swing.JButton btnRegisterDrug;
    private javax.swing.JButton btnRegisterResearcher;
    private javax.swing.JButton btnRegisterSpecies;
    private javax.swing.JButton btnRegisterType;
    private javax.swing.JButton btnUpdate;
    private org.jdesktop.swingx.JXDatePicker calendar;
    private javax.swing.JComboBox comboAnimalSpecies;
    private javax.swing.JComboBox comboCapture;
    private javax.swing.JComboBox comboDrug;
    private javax.swing.JComboBox comboExperimentType;
    private javax.swing.JComboBox comboPeriod;
    private javax.swing.JComboBox comboResearcher;
    private javax.swing.JLabel labelAnimalSpecies;
    private javax.swing.JLabel labelCapture;
    private javax.swing.JLabel labelDate;
    private javax.swing.JLabel labelDescription;
    private javax.swing.JLabel labelDrugName;
    private javax.swing.JLabel labelExperimentName;
    private javax.swing.JLabel labelExperimentType;
    private javax.swing.JLabel labelHours;
    private javax.swing.JLabel labelMinutes;
    private javax.swing.JLabel labelPeriod;
    private javax.swing.JLabel labelResearcher;
    private javax.swing.JLabel labelSeconds;
    private javax.swing.JLabel labelTime;
    private javax.swing.JLabel labelTotal;
    private javax.swing.JPanel panelButtons;
    private org.jdesktop.swingx.JXTitledPanel panelXDuration;
    private org.jdesktop.swingx.JXTitledPanel panelXImageCapture;
    private org.jdesktop.swingx.JXTitledPanel panelXNewExperiment;
    private javax.swing.JScrollPane spDescription;
    private javax.swing.JSpinner spnHours;
    private javax.swing.JSpinner spnMinutes;
    private javax.swing.JSpinner spnSeconds;
    /**
     * Kept as fields so getExperimentTime can read the duration straight from the models that
     * bound the three spinners.
     */
    private javax.swing.SpinnerNumberModel spnModelSeconds;
    private javax.swing.SpinnerNumberModel spnModelMinutes;
    private javax.swing.SpinnerNumberModel spnModelHours;
    private javax.swing.JTextArea taDescription;
    private javax.swing.JTextField tfExperimentName;
    // End of variables declaration
    
    private Parameters parameters;
    /**
     * Set to true by Cancel and by closing the window from its frame, and read through close();
     * the OK path disposes the frame without setting it.
     */
    private boolean isClosed = false;
    
    /**
     * Records loaded by btnUpdateActionPerformed, in the same order as the items of comboDrug,
     * comboResearcher, comboExperimentType and comboAnimalSpecies, so a combo index can be used
     * directly as a list index; each reload replaces a list and its combo model together to keep
     * that match.
     */
    private java.util.List listDrug;
    private java.util.List listResearcher;
    private java.util.List listExperimentType;
    private java.util.List listAnimalSpecies;
    
    /**
     * Null until initComponents reads the picker; btnOKActionPerformed reads it again and refuses
     * to save while it is null.
     */
    private java.util.Date dateSelected;
    
    /**
     * Copied from parameters in the constructor and may be null, in which case formWindowClosing
     * stores nothing and getPositionFrame returns null.
     */
    private ConfigControl configControl = null;
    
    /**
     * Used both as the window title and as the key under which the frame position is saved and
     * read back, so changing it moves the saved position to a new key.
     */
    private String frameName = "Experimento";
    
    /**
     * Codes returned by getCaptureType: 1 for the first comboCapture entry ("Tempo Real") and 2
     * for the second ("Arquivo de Vídeo").
     */
    public static int CaptureWebcam = 1;
    public static int CaptureVideo = 2;
    
    /**
     * Starts as CaptureWebcam to match comboCapture, whose model selects its first item at
     * creation; the item listener only updates it when the selection changes.
     */
    public int typeOfCapture = CaptureWebcam; 

    
    /**
     * The order of steps matters: parameters must be stored before initComponents, which reads
     * parameters.pathIcons, and the combos must exist before btnUpdateActionPerformed fills them.
     * Passing null as the event works because that handler ignores its argument. The frame is made
     * visible only after it is fully populated.
     */
    public NewExperiment(Parameters parameters) {
        
        setTitle(frameName);
                
        // Guarda a referência aos parâmetros
        this.parameters = parameters;
        
        // Limpa todos os dados
        parameters.clearSteps();
        
        // Atualiza árvore de acordo com as alterações que ocorreu nos parâmetros
        if (parameters.treeExperimentalGroup != null) {
            // updateTreeSteps dereferences treeExperimentalGroup, hence the null check; it leaves
            // the field null, so a later NewExperiment skips this step until a new tree is set.
            updateTreeSteps(parameters);
        }
        
        configControl = parameters.configControl;
        
        initComponents();
        
        btnUpdateActionPerformed(null);
        
        // Exibe os componentes
        setVisible(true);
    }
    
    /**
     * Replaces the experiment-steps tree with a read-only welcome text area. The tree's parent is
     * emptied, and its grandparent, which must be a JSplitPane or the cast throws
     * ClassCastException, is passed to createTitledPanelTree along with a message from I18n key
     * "seja.bem.vindo". Callers must make sure treeExperimentalGroup is not null before calling.
     */
    public static void updateTreeSteps(Parameters parameters) {
        
        // Procura o componente pai
        Container containerTree = parameters.treeExperimentalGroup.getParent();
        
        // Procura o componente pai
        JSplitPane splitPane = (JSplitPane) containerTree.getParent();
        
        // Limpa saída do painel da árvore com as etapas do experimento
        containerTree.removeAll();
        // removeNotify makes the emptied container undisplayable and validate lays it out again,
        // so the old tree stops showing before the replacement panel is created.
        containerTree.removeNotify();
        containerTree.validate();
        
        // Limpa base temporária
        parameters.treeExperimentalGroup = null;
        
        // Cria um JTextArea e seta características
        JTextArea tf = new JTextArea("Seja Bem-Vindo ao Sistema Prirevio! \n");
        // Word wrapping, a 10-pixel margin on every side and read-only mode make the text area
        // behave as a static message panel.
        tf.setLineWrap(true);
        tf.setWrapStyleWord(true);
        tf.setMargin(new Insets(10, 10, 10, 10));
        tf.setEditable(false);        
        // Cria o painel com título no lugar da árvore
        parameters.getInstance().createTitledPanelTree(splitPane, I18n.getInstance().getMessage("seja.bem.vindo"), tf, 0);
        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Every component is created first so the listeners and layout groups below can refer to
        // any of them.
        panelXNewExperiment = new org.jdesktop.swingx.JXTitledPanel();
        labelExperimentName = new javax.swing.JLabel();
        tfExperimentName = new javax.swing.JTextField();
        labelDate = new javax.swing.JLabel();
        calendar = new org.jdesktop.swingx.JXDatePicker();
        labelResearcher = new javax.swing.JLabel();
        comboResearcher = new javax.swing.JComboBox();
        labelExperimentType = new javax.swing.JLabel();
        comboExperimentType = new javax.swing.JComboBox();
        labelAnimalSpecies = new javax.swing.JLabel();
        comboAnimalSpecies = new javax.swing.JComboBox();
        labelDrugName = new javax.swing.JLabel();
        comboDrug = new javax.swing.JComboBox();
        labelDescription = new javax.swing.JLabel();
        spDescription = new javax.swing.JScrollPane();
        taDescription = new javax.swing.JTextArea();
        btnRegisterResearcher = new javax.swing.JButton();
        btnRegisterType = new javax.swing.JButton();
        btnRegisterSpecies = new javax.swing.JButton();
        btnRegisterDrug = new javax.swing.JButton();
        panelButtons = new javax.swing.JPanel();
        btnOK = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        btnUpdate = new javax.swing.JButton();
        panelXDuration = new org.jdesktop.swingx.JXTitledPanel();
        spnSeconds = new javax.swing.JSpinner();
        spnMinutes = new javax.swing.JSpinner();
        spnHours = new javax.swing.JSpinner();
        labelHours = new javax.swing.JLabel();
        labelMinutes = new javax.swing.JLabel();
        labelSeconds = new javax.swing.JLabel();
        labelTotal = new javax.swing.JLabel();
        labelTime = new javax.swing.JLabel();
        panelXImageCapture = new org.jdesktop.swingx.JXTitledPanel();
        labelCapture = new javax.swing.JLabel();
        comboCapture = new javax.swing.JComboBox();
        labelPeriod = new javax.swing.JLabel();
        comboPeriod = new javax.swing.JComboBox();

        // The picker shows and parses dates as day/month/year; the link text is a MessageFormat
        // pattern whose {0,date} is filled with the current time passed with it.
        calendar.setFormats(new String[] {"dd/MM/yyyy"});
        calendar.setLinkDate(System.currentTimeMillis(), "Hoje é dia {0,date}");

        // The date stored with the experiment comes from this field; btnOKActionPerformed reads
        // the picker into it again when OK is pressed.
        dateSelected = calendar.getDate();

        ActionListener getDate = new ActionListener(){
          public void actionPerformed(ActionEvent ae){
              dateSelected = calendar.getDate();
          }
        };

        // SwingX auto-completion lets the user type in the four lookup combos to reach a matching
        // item.
        org.jdesktop.swingx.autocomplete.Configurator.enableAutoCompletion(comboResearcher);
        org.jdesktop.swingx.autocomplete.Configurator.enableAutoCompletion(comboExperimentType);
        org.jdesktop.swingx.autocomplete.Configurator.enableAutoCompletion(comboAnimalSpecies);
        org.jdesktop.swingx.autocomplete.Configurator.enableAutoCompletion(comboDrug);

        // formWindowOpened registers the frame with ControlWindow and formWindowClosing
        // unregisters it; windowClosing fires when the user closes the window from its frame, not
        // when OK or Cancel call dispose().
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        panelXNewExperiment.setScrollableTracksViewportWidth(true);
        panelXNewExperiment.setTitle("Novo Experimento");

        labelExperimentName.setText("Nome:");

        // A 4-pixel width with a 20-pixel height keeps the field's own size request small, so the
        // layout's 186-pixel preferred width decides how wide it is.
        tfExperimentName.setMinimumSize(new java.awt.Dimension(4, 20));
        tfExperimentName.setPreferredSize(new java.awt.Dimension(4, 20));

        labelDate.setText("Data:");

        labelResearcher.setText("Pesquisador:");

        labelExperimentType.setText("Tipo:");

        labelAnimalSpecies.setText("Espécie:");

        labelDrugName.setText("Tratamento:");

        labelDescription.setText("Descrição:");

        // Five rows by twenty columns set the preferred size of the description area; the scroll
        // pane adds scrolling once the text goes past it.
        taDescription.setColumns(20);
        taDescription.setRows(5);
        spDescription.setViewportView(taDescription);

        // If the URL is malformed, icon stays null and the register buttons show only text. The
        // URL is pathIcons + separator + "16x16" + separator + "register.png".
        ImageIcon icon = null;
        String pathIcons = parameters.pathIcons;
        try {
            icon = new ImageIcon(new URL(pathIcons+File.separator+"16x16"+File.separator+"register.png"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The four register buttons share one icon instance, which may be null; they differ only
        // in text, tooltip and the handler that builds their registration object.
        btnRegisterResearcher.setText("Cadastrar");
        btnRegisterResearcher.setIcon(icon);
        btnRegisterResearcher.setToolTipText("Cadastra novo pesquisador");
        btnRegisterResearcher.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRegisterResearcherActionPerformed(evt);
            }
        });

        btnRegisterType.setText("Cadastrar");
        btnRegisterType.setIcon(icon);
        btnRegisterType.setToolTipText("Cadastra novo tipo de experimento");
        btnRegisterType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRegisterTypeActionPerformed(evt);
            }
        });

        btnRegisterSpecies.setText("Cadastrar");
        btnRegisterSpecies.setIcon(icon);
        btnRegisterSpecies.setToolTipText("Cadastra nova espécie de animal");
        btnRegisterSpecies.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRegisterSpeciesActionPerformed(evt);
            }
        });

        btnRegisterDrug.setText("Cadastrar");
        btnRegisterDrug.setIcon(icon);
        btnRegisterDrug.setToolTipText("Cadastra novo tratamento");
        btnRegisterDrug.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRegisterDrugActionPerformed(evt);
            }
        });

        // Maps the combo index to a capture code: 0 gives CaptureWebcam, 1 gives CaptureVideo, and
        // any other index leaves typeOfCapture unchanged. The listener runs for both the
        // deselected and the selected item, but each run reads the source's current index, so the
        // result is the same.
        comboCapture.addItemListener(new ItemListener() {
            
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                int index = ((javax.swing.JComboBox) evt.getSource()).getSelectedIndex();
                
                if (index == 0) {
                    typeOfCapture = CaptureWebcam;
                } else if (index == 1) {
                    typeOfCapture = CaptureVideo;
                }
            }
        });
        
        // Horizontally there are three columns: labels aligned right, the name field and combos at
        // a preferred width of 186 pixels, and a column holding the date label and picker on the
        // first row with the four register buttons 41 pixels further right. The description scroll
        // pane spans the field and button columns at a preferred width of 377 pixels.
        org.jdesktop.layout.GroupLayout panelXNewExperimentLayout = new org.jdesktop.layout.GroupLayout(panelXNewExperiment.getContentContainer());
        panelXNewExperiment.getContentContainer().setLayout(panelXNewExperimentLayout);
        panelXNewExperimentLayout.setHorizontalGroup(
            panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelXNewExperimentLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(labelDescription)
                    .add(labelExperimentName)
                    .add(labelAnimalSpecies)
                    .add(labelExperimentType)
                    .add(labelResearcher)
                    .add(labelDrugName))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelXNewExperimentLayout.createSequentialGroup()
                        .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, comboDrug, 0, 186, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, comboAnimalSpecies, 0, 186, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, comboResearcher, 0, 186, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, tfExperimentName, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 186, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, comboExperimentType, 0, 186, Short.MAX_VALUE))
                        .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(panelXNewExperimentLayout.createSequentialGroup()
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(labelDate, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(1, 1, 1)
                                .add(calendar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(panelXNewExperimentLayout.createSequentialGroup()
                                .add(41, 41, 41)
                                .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, btnRegisterResearcher, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, btnRegisterType, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, btnRegisterSpecies, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, btnRegisterDrug, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE))
                                .add(17, 17, 17))))
                    .add(spDescription, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE))
                .addContainerGap()));
        // Vertically each field has its own row: the name row is baseline-aligned with the date
        // label and picker, each combo row pairs the combo with its register button, and 34 pixels
        // of space follow the 56-pixel-high description area.
        panelXNewExperimentLayout.setVerticalGroup(
            panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelXNewExperimentLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                        .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(labelExperimentName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(tfExperimentName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labelDate, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(calendar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(labelResearcher, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(comboResearcher, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(btnRegisterResearcher))
                .add(8, 8, 8)
                .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(comboExperimentType, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                        .add(btnRegisterType))
                    .add(labelExperimentType, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(comboAnimalSpecies, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                        .add(btnRegisterSpecies))
                    .add(labelAnimalSpecies, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(comboDrug)
                        .add(btnRegisterDrug))
                    .add(labelDrugName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelXNewExperimentLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelDescription)
                    .add(spDescription, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 56, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(34, 34, 34)));

        // OK, Cancel and Atualizar are added to panelButtons in that order and laid out by the
        // panel's default FlowLayout.
        btnOK.setText("OK");
        btnOK.setMaximumSize(new java.awt.Dimension(87, 25));
        btnOK.setMinimumSize(new java.awt.Dimension(87, 25));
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

        btnUpdate.setText("Atualizar");
        btnUpdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateActionPerformed(evt);
            }
        });

        panelButtons.add(btnUpdate);

        panelXDuration.setTitle("Duração");

        // All three spinners share spnHoursStateChanged, so changing any one of them rebuilds the
        // whole total label.
        spnSeconds.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                spnHoursStateChanged(evt);
            }
        });

        spnMinutes.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                spnHoursStateChanged(evt);
            }
        });

        spnHours.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                spnHoursStateChanged(evt);
            }
        });

        labelHours.setText("Horas:");

        labelMinutes.setText("Minutos:");

        labelSeconds.setText("Segundos:");

        labelTotal.setText("Total:");

        // Set by hand to match the spinner start values of 0 hours, 0 minutes and 10 seconds,
        // because the change listeners only run after a value changes.
        labelTime.setText("00:00:10");

        // Hours range from 0 to 23 and minutes and seconds from 0 to 59 in steps of 1, so the
        // longest duration is 23:59:59, which is 86399 seconds from getExperimentTime; seconds
        // start at 10.
        spnModelHours = new SpinnerNumberModel(0, 0, 23, 1);
        spnHours.setModel(spnModelHours);

        spnModelMinutes = new SpinnerNumberModel(0, 0, 59, 1);
        spnMinutes.setModel(spnModelMinutes);

        spnModelSeconds = new SpinnerNumberModel(10, 0, 59, 1);
        spnSeconds.setModel(spnModelSeconds);

        // The duration panel has labels aligned right after a 38-pixel gap, then the spinners and
        // the total label at a preferred width of 52, then 77 pixels of trailing space. Vertically
        // a flexible top gap pushes the rows toward the bottom.
        org.jdesktop.layout.GroupLayout panelXDurationLayout = new org.jdesktop.layout.GroupLayout(panelXDuration.getContentContainer());
        panelXDuration.getContentContainer().setLayout(panelXDurationLayout);
        panelXDurationLayout.setHorizontalGroup(
            panelXDurationLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelXDurationLayout.createSequentialGroup()
                .add(38, 38, 38)
                .add(panelXDurationLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(labelTotal)
                    .add(labelHours)
                    .add(labelMinutes)
                    .add(labelSeconds))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelXDurationLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(panelXDurationLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                        .add(spnMinutes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
                        .add(spnHours, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
                        .add(spnSeconds, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE))
                    .add(labelTime))
                .add(77, 77, 77))
        );
        panelXDurationLayout.setVerticalGroup(
            panelXDurationLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelXDurationLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(panelXDurationLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelHours)
                    .add(spnHours, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelXDurationLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelMinutes)
                    .add(spnMinutes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelXDurationLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(spnSeconds, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelSeconds))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelXDurationLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelTotal)
                    .add(labelTime))
                .addContainerGap()));

        panelXImageCapture.setTitle("Captura das Imagens");

        labelCapture.setText("Captura:");

        // This item order sets the indices read by the capture listener and by
        // btnOKActionPerformed: index 0 means real time and index 1 means a video file.
        comboCapture.setModel(new DefaultComboBoxModel(new String[] { "Tempo Real", "Arquivo de Vídeo" }));

        labelPeriod.setText("Período:");

        // The chosen period text is stored in the experiment exactly as shown here.
        comboPeriod.setModel(new DefaultComboBoxModel(new String[] { "Matutino", "Vespertino", "Noturno" }));

        org.jdesktop.layout.GroupLayout panelXImageCaptureLayout = new org.jdesktop.layout.GroupLayout(panelXImageCapture.getContentContainer());
        panelXImageCapture.getContentContainer().setLayout(panelXImageCaptureLayout);
        panelXImageCaptureLayout.setHorizontalGroup(
            panelXImageCaptureLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelXImageCaptureLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelXImageCaptureLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(labelCapture)
                    .add(labelPeriod))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelXImageCaptureLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(comboPeriod, 0, 149, Short.MAX_VALUE)
                    .add(comboCapture, 0, 149, Short.MAX_VALUE))
                .addContainerGap())
        );
        panelXImageCaptureLayout.setVerticalGroup(
            panelXImageCaptureLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelXImageCaptureLayout.createSequentialGroup()
                .add(21, 21, 21)
                .add(panelXImageCaptureLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelCapture)
                    .add(comboCapture, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(25, 25, 25)
                .add(panelXImageCaptureLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(comboPeriod, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelPeriod))
                .addContainerGap(23, Short.MAX_VALUE))
        );

        // The frame stacks the new-experiment panel at 259 pixels high, then the capture and
        // duration panels side by side with duration fixed at 249 pixels wide, then the button
        // strip.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(panelXImageCapture, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelXDuration, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 249, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .add(panelXNewExperiment, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(panelButtons, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(panelXNewExperiment, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 259, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(panelXImageCapture, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(panelXDuration, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelButtons, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE))
        );

        // pack sizes the frame from the preferred sizes the layouts above compute, so it has to
        // come after all of them.
        pack();
    }

    /**
     * Rebuilds the total as HH:MM:SS from the three spinners, each padded to two digits; 1 hour, 5
     * minutes and 7 seconds read 01:05:07. The event is not used, so any of the spinners can call
     * it.
     */
    private void spnHoursStateChanged(ChangeEvent evt) {
        
        labelTime.setText(formatNumber.format(spnHours.getValue()) + ":" +
                formatNumber.format(spnMinutes.getValue()) + ":" +
                formatNumber.format(spnSeconds.getValue()));
    
    }

    /**
     * Builds the treatment registration object with the shared parameters; this frame resets its
     * combos only in btnUpdateActionPerformed, so a new treatment appears here after Atualizar is
     * pressed.
     */
    private void btnRegisterDrugActionPerformed(ActionEvent evt) {

        new PersistenceDrug(parameters);

    }

    /**
     * Builds the animal species registration object; as with the other register buttons,
     * comboAnimalSpecies shows the new entry after Atualizar.
     */
    private void btnRegisterSpeciesActionPerformed(ActionEvent evt) {

        new PersistenceAnimalSpecies(parameters);

    }

    /**
     * Builds the experiment type registration object; comboExperimentType shows the new entry
     * after Atualizar.
     */
    private void btnRegisterTypeActionPerformed(ActionEvent evt) {

        new PersistenceExperimentType(parameters);

    }
    
    /**
     * Builds the researcher registration object; comboResearcher shows the new entry after
     * Atualizar.
     */
    private void btnRegisterResearcherActionPerformed(ActionEvent evt) {

        new PersistenceResearcher(parameters);

    }

    /**
     * Reloads the four lookup lists with full-table queries and rebuilds each combo model from the
     * names, in list order. A DefaultComboBoxModel built from a non-empty array selects its first
     * item, so any earlier selection is lost; with an empty table the combo has no selection and
     * reports index -1, which btnOKActionPerformed rejects. The event argument is ignored, which
     * lets the constructor pass null.
     */
    private void btnUpdateActionPerformed(ActionEvent evt) {

        listDrug = new DrugDAO().getList("SELECT * FROM Drug");
        // Sizing the array from the list keeps names and records aligned; with three Drug rows,
        // comboDrug index 2 maps back to listDrug.get(2).
        String list[] = new String[listDrug.size()];
        for(int i=0; i<listDrug.size(); i++) {
            list[i] = ((Drug) listDrug.get(i)).getDrugName();
        }
        comboDrug.setModel(new DefaultComboBoxModel(list));

        listResearcher = new ResearcherDAO().getList("SELECT * FROM Researcher");
        list = new String[listResearcher.size()];
        for(int i=0; i<listResearcher.size(); i++) {
            list[i] = ((Researcher) listResearcher.get(i)).getResearcherName();
        }
        comboResearcher.setModel(new DefaultComboBoxModel(list));

        listExperimentType = new ExperimentTypeDAO().getList("SELECT * FROM ExperimentType");
        list = new String[listExperimentType.size()];
        for(int i=0; i<listExperimentType.size(); i++) {
            list[i] = ((ExperimentType) listExperimentType.get(i)).getExperimentTypeName();
        }
        comboExperimentType.setModel(new DefaultComboBoxModel(list));

        listAnimalSpecies = new AnimalSpeciesDAO().getList("SELECT * FROM AnimalSpecies");
        list = new String[listAnimalSpecies.size()];
        for(int i=0; i<listAnimalSpecies.size(); i++) {
            list[i] = ((AnimalSpecies) listAnimalSpecies.get(i)).getAnimalSpeciesName();
        }
        comboAnimalSpecies.setModel(new DefaultComboBoxModel(list));

    }

    /**
     * Marks the frame closed, passes its screen position and frameName to
     * parameters.savePositionFrame and disposes it, saving no experiment data.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {

        isClosed = true;

        // Salva a posição que o frame foi fechado
        parameters.savePositionFrame(getLocationOnScreen(), frameName);

        dispose();

    }

    /**
     * Checks the inputs in a fixed order (name, researcher, type, treatment, species, then date)
     * and stops at the first failure with a Message, leaving the frame open. Only when every check
     * passes does it build the Experiment, insert it, hand it to Parameters, mark step 1
     * concluded, save the frame position and dispose.
     */
    private void btnOKActionPerformed(ActionEvent evt) {
        
        // Verifica se campo texto é vazio ou null
        if (tfExperimentName.getText().equals("") || tfExperimentName.getText() == null) {
            // Reached for an empty name; nothing is saved and the user can correct the form.
            new Message("Informe o nome do experimento.");
            return;
        }

        // Se nenhum pesquisador foi selecionado, exibe mensagem de erro
        if (comboResearcher.getSelectedIndex() == -1) {
            // An index of -1 means the combo has no items: a non-empty model always starts with
            // its first item selected, so this happens only when the table was empty at the last
            // reload. The same holds for the three checks below.
            new Message("Cadastre um pesquisador.");
            return;
        }

        // Se nenhum tipo de experimento foi selecionado, exibe mensagem de erro
        if (comboExperimentType.getSelectedIndex() == -1) {
            new Message("Cadastre um tipo de experimento.");
            return;
        }

        // Se nenhuma droga foi selecionada, exibe mensagem de erro
        if (comboDrug.getSelectedIndex() == -1) {
            new Message("Cadastre um tratamento.");
            return;
        }

        // Se nenhuma espécie de animal foi selecionada, exibe mensagem de erro
        if (comboAnimalSpecies.getSelectedIndex() == -1) {
            new Message("Cadastre uma espécie de animal.");
            return;
        }

        // A data é lida do calendário no momento do OK
        dateSelected = calendar.getDate();
        if (dateSelected == null) {
            new Message("Informe a data do experimento.");
            return;
        }

        Experiment exp = new Experiment();
        // Records are looked up by selected index in the lists filled by btnUpdateActionPerformed,
        // which works only because each list and its combo were built together in the same order.
        exp.setResearcher((Researcher) listResearcher.get(comboResearcher.getSelectedIndex()));
        exp.setExperimentType((ExperimentType) listExperimentType.get(comboExperimentType.getSelectedIndex()));
        exp.setDrug((Drug) listDrug.get(comboDrug.getSelectedIndex()));
        exp.setAnimalSpecies((AnimalSpecies) listAnimalSpecies.get(comboAnimalSpecies.getSelectedIndex()));
        exp.setExperimentName(tfExperimentName.getText());
        exp.setExperimentDate(dateSelected);
        exp.setPeriod((String) comboPeriod.getSelectedItem());
        // A new experiment always starts at step 1, the same step marked concluded after the
        // insert.
        exp.setStep(1);
        
        // Segmentation, tracking and the object count come from the shared Parameters, not from
        // this form.
        exp.setSegmentation(parameters.segmentator);
        exp.setTracking(parameters.tracker);

        // true: real-time e false: video-file
        exp.setRealTime(comboCapture.getSelectedIndex() == 0 ? true : false);

        // Duration in seconds from the three spinners; 0 hours, 2 minutes and 30 seconds give 150.
        exp.setExperimentTime(getExperimentTime());

        exp.setObjectNumber(parameters.numberObjects);

        exp.setDescription(taDescription.getText());

        // Salva informções do experimento no banco de dados
        new ExperimentDAO().insert(exp);

        // The experiment is inserted into the database before it is handed to Parameters and
        // before step 1 is marked concluded.
        parameters.setExperiment(exp);
        
        parameters.setConcludedStep(1);
        
        // Salva a posição que o frame foi fechado
        parameters.savePositionFrame(getLocationOnScreen(), frameName);

        dispose();

    }

    /**
     * Total seconds as hours times 3600 plus minutes times 60 plus seconds; 1 hour, 2 minutes and
     * 10 seconds give 3600 + 120 + 10 = 3730. The Integer casts hold because the models were
     * created with int values, and the model bounds keep the result below 86400.
     */
    private int getExperimentTime() {

        return  (
                    (Integer) spnModelHours.getValue() * 3600 +
                    (Integer) spnModelMinutes.getValue() * 60 +
                    (Integer) spnModelSeconds.getValue()
                );

    }
    
 
    /**
     * Registers the frame with ControlWindow when it is first shown; formWindowClosing removes it
     * again.
     */
    private void formWindowOpened(WindowEvent evt) {
       
       // Adiciona janela no controle global
       ControlWindow.addWindow((JFrame) evt.getWindow());
    }

    /**
     * Runs when the user closes the window from its frame. It marks the frame closed, removes it
     * from ControlWindow, and, when a ConfigControl exists, stores the screen X and Y under
     * frameName and calls saveFeatures; getPositionFrame reads back these X and Y values.
     */
    private void formWindowClosing(WindowEvent evt) {
       
       // Seta a variável isClosed que indica que o frame foi fechado
       isClosed = true;
       
       // Remove janela no controle global
       ControlWindow.removeWindow((JFrame) evt.getWindow());

       // Captura a posição do frame
       Point p = ((Component) evt.getSource()).getLocationOnScreen();

       // Salva em arquivo de configuração global
       if (configControl != null) {
           // Coordinates are stored as decimal text, so x = 120 becomes "120" and getPositionFrame
           // can parse it back with Integer.parseInt.
           configControl.store(frameName, "X", p.x+"");
           configControl.store(frameName, "Y", p.y+"");

           configControl.saveFeatures();
       }

       // Fecha o frame
       dispose();
    }

    /**
     * Recupera a última posição que o frame foi aberto
     * Retorna null se a posição não estiver salva
     */
    public Point getPositionFrame() {

       // Both X and Y must be present; if either is missing, or configControl is null, the result
       // stays null. A stored value that is not an integer makes parseInt throw
       // NumberFormatException.
       Point p = null;

       if (configControl != null && configControl.getValue(frameName, "X") != null &&
               configControl.getValue(frameName, "Y") != null) {

           int x = Integer.parseInt(configControl.getValue(frameName, "X"));
           int y = Integer.parseInt(configControl.getValue(frameName, "Y"));

           p = new Point(x, y);
       }

       return p;
    }
    
    /**
     * Returns CaptureWebcam (1) or CaptureVideo (2), following the last comboCapture selection.
     */
    public int getCaptureType() {
        
        return typeOfCapture;
    }
    
    /**
     * Reports isClosed: true after Cancel or a window close, and false before either and after OK.
     */
    public boolean close() {
        return isClosed;
    }
}
