package renriria.gui.SegmentationControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.URI;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import renriria.core.ConfigControl;
import renriria.core.Segmentation;
import renriria.segmentation.Segmentator;

/**
 * A generic GUI implementation of the SegControl: it offers controls to the segmentation
 * in a tabbed way where each tab is responsible of a segmentator.
 * Features can be stored at a prefered ConfigControl object, so next usage may restore
 * previously values.<P>
 */
public final class SegmentationController extends JFrame
{
    /**
     * Every call into the caller goes through this object, and it is never replaced after the
     * constructor.
     */
    private Segmentation callerApplication; // Application that calls this class
    /**
     * Index into internalPanels of the active panel. The combo items and the tabs are built in the
     * same order, so the same value selects both.
     */
    private int panelIndex;
    private static String controllerName = "SegmentationController";
    private LinkedList  internalPanels;
    private ConfigControl storingObject;
    private boolean storingActivated;
    /**
     * False unless there is a caller application and at least one panel loaded. Most entry points
     * return early when it is false.
     */
    private boolean prepared;

    // GUI Components
    private JLabel         jlblSegmentator;
    private JButton        jbtnDefineSegmentator;
    private JComboBox      jcbbSegmentators;
    private JTabbedPane    jtbpSegmentators;
    private Color 	   defaultPanelColor;

    /**
     * Constructor for the free controller.<P>
     *
     * @param callerApplication     Application that calls this class
     */
    public SegmentationController(Segmentation callerApplication)
    {
        // With no storing object, the window opens at the default bounds and nothing is saved.
        this(callerApplication, (ConfigControl)null);
    }

    /**
     * Constructor for the free controller.<P>
     *
     * @param callerApplication     Application that calls this class
     * @param storingObject         Modifications will be saved on this
     */
    public SegmentationController(Segmentation callerApplication, ConfigControl storingObject)
    {
        // Must run first: it sets prepared, which loadInternalPanels checks, and
        // loadInternalPanels asks the caller for its current segmentator.
        this.setCallerApplication(callerApplication);
        this.setStoringObject(storingObject);
        // On failure the constructor returns before any window setup, so the frame is never shown.
        // Callers should check isPrepared().
        this.prepared = this.loadInternalPanels(); // Load internal panels
        if(!this.prepared)
            return;

        // Window setup
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Depends on jcbbSegmentators, which loadInternalPanels created.
        this.buildComponents();
        // With nothing stored, this places the window at 5, 350 and sizes it to its contents.
        this.adjustBounds();

        // Listeners
        this.addWindowListener(new WindowListener()
            {
                public void windowClosed(WindowEvent event) { }
                // The default close operation does nothing, so closing is decided here and the
                // window is disposed only by onClosingWindow.
                public void windowClosing(WindowEvent event) { SegmentationController.this.onClosingWindow(); }
                public void windowActivated(WindowEvent event) { }
                public void windowDeactivated(WindowEvent event) { }
                public void windowDeiconified(WindowEvent event) { }
                public void windowIconified(WindowEvent event) { }
                public void windowOpened(WindowEvent event) { }
            });
        this.addComponentListener(new ComponentListener()
            {
                public void componentShown(ComponentEvent event) { }
                public void componentHidden(ComponentEvent event) { }
                // Every resize or move rewrites all four bounds and saves them permanently.
                public void componentResized(ComponentEvent event) { SegmentationController.this.onChangingBounds(); }
                public void componentMoved(ComponentEvent event) { SegmentationController.this.onChangingBounds(); }
            });

        // Defines title & visibility
        this.setTitle("Segmentation Control Window");
        this.setVisible(true);
    } // Constructor end

    /**
     * Stores the storing object.<P>
     *
     * @param storingObject     Modifications will be saved on this
     */
    private void setStoringObject(ConfigControl storingObject)
    {
        this.storingObject = storingObject;
        this.storingActivated = (storingObject != null);
    } // end method

    /**
     * Stores the caller application.<P>
     *
     * @param callerApplication     Application that calls this class
     */
    private void setCallerApplication(Segmentation callerApplication)
    {
        this.callerApplication = callerApplication;
        // A null caller leaves prepared false, which turns the rest of the setup into no-ops.
        this.prepared = (this.callerApplication != null);
    } // end method

    /**
     * Gets the caller application.<P>
     *
     * @return  The application that uses the controller.
     */
    private Segmentation getCallerApplication()
    {
        return this.callerApplication;
    } // end method

    /**
     * Gets storing flag.<P>
     *
     * @return  The storing flag
     */
    public boolean storingActivated()
    {
        return this.storingActivated;
    } // end method

    /**
     * Loads the internals panels defined externally to this package.<P>
     *
     * @return      Boolean indicating of that procedure was successfully
     */
    private boolean loadInternalPanels()
    {
        // Titles are added right after each panel is added to internalPanels, so combo index i
        // names panel i.
        Vector          tabs = new Vector();	// Tab titles

        if(!this.prepared)
            return false;

        // Puts all panels within the "Panels" folder located at current package
        String classPrefix;
        String internalPackage = "renriria/gui/SegmentationControl/Panels";
        LinkedList panelFiles = new LinkedList();
        // Inside a jar, the URL path looks like
        // "file:/opt/app.jar!/renriria/gui/SegmentationControl/Panels".
        String localFolder     = ClassLoader.getSystemResource(internalPackage).getPath();
        InternalPanel panel    = null;

        // Reading the panels
        this.internalPanels = new LinkedList();
        if(localFolder.indexOf(".jar!")!= -1) // Is it running at jar?
        {
             try
             {
                 JarFile localJar = null;
                 boolean findedInJar = false;
                 // Drops the 5-character "file:" prefix and keeps up to ".jar". In the example
                 // above this gives "/opt/app.jar".
                 String jarPath   = localFolder.substring(5, localFolder.indexOf(".jar!") + 4);
                 localJar         = new JarFile(URI.create(jarPath).getPath());

                 // Gets panels in Jar file
                 Enumeration entries = localJar.entries();
                 // Once a matching entry was found, the scan stops at the first entry outside the
                 // folder. Panel classes listed after an unrelated entry are not picked up.
                 while(entries.hasMoreElements())
                 {
                     String entry = String.valueOf(entries.nextElement());
                     if(entry.startsWith(internalPackage + "/") && entry.endsWith(".class"))
                     {
                         // Only the file name is kept. The class name is rebuilt from
                         // internalPackage below.
                         panelFiles.add(entry.substring(entry.lastIndexOf("/") + 1));
                         findedInJar = true;
                     }
                     else
                         if(findedInJar && !entry.startsWith(internalPackage + "/"))
                             break; // There no in this package
                 }
             }
             catch(Exception e)
             {
                 // Panels collected before the failure are still loaded below.
                 System.out.println("Erro durante o carregamento de pain\ufffdis do SegmentationControl via " +
                                    localFolder.substring(5, localFolder.indexOf(".jar!") + 4) + ". " + e);
             }
        } // the end if
        else // Running on file system
        {
             // Only names directly in the folder are taken; subfolders are not scanned.
             File []files = (new File(URI.create(localFolder).getPath())).listFiles();
             for(int nIndex = 0; nIndex < files.length; nIndex++)
                 panelFiles.add(files[nIndex].getName());
        } // end else

        // Loading internal panels
        for(int nIdx = 0; nIdx < panelFiles.size(); nIdx++)
            if(String.valueOf(panelFiles.get(nIdx)).endsWith("Panel.class"))
            {
                 // For example, "FooPanel.class" becomes
                 // "renriria.gui.SegmentationControl.Panels.FooPanel". Inner classes such as
                 // "FooPanel$1.class" fail the "Panel.class" test and are skipped.
                 classPrefix = internalPackage.replace("/",".") + "." +
                               String.valueOf(panelFiles.get(nIdx)).substring(0,
                               String.valueOf(panelFiles.get(nIdx)).lastIndexOf(".class"));

                 try
                 {
                     // The class needs a public no-argument constructor and must extend
                     // InternalPanel. Otherwise the catch below logs it and skips it.
                     panel = (InternalPanel)Class.forName(classPrefix).newInstance();
                     // show runs before the enabled check. A panel that then reports disabled is
                     // not added.
                     panel.show(this);  // Displays the panel
                     if(!panel.isEnabled())
                         throw new Exception("Painel n\ufffdo est\ufffd configurado corretamente!");
                     this.internalPanels.add(panel);
                     // The first loaded panel becomes active when the caller has no segmentator. A
                     // later panel matching the caller's current segmentator takes over.
                     if(this.getSegmentator() == null || panel.equalSegmentator(this.getSegmentator()))
                         this.setSegmentator(panel);
                     tabs.add(panel.getPanelLabel());
                     System.out.println("- Carregou Painel do Segmentador: '" +
                                        classPrefix.substring(classPrefix.lastIndexOf(".") + 1) + "'");
                 }
                 catch(Throwable e)
                 {
                     System.out.println("** Erro ao carregar painel: " + classPrefix + ". Erro: " + e.toString());
                 } // end catch
             } // end if
        if(this.internalPanels.size() == 0)
            return false; // Nothing was found at the Panels package
        // The combo is created here rather than in buildComponents, which relies on it existing.
        this.jcbbSegmentators = new JComboBox(tabs);
        return true;
    } // end method

    /**
     * Constructs the elements.<P>
     */
    private void buildComponents()
    {
        if(!this.prepared)
            return; // Nothing to do

        // Listener for the 'define' button
        this.jbtnDefineSegmentator = new JButton("Muda Segmentador");
        this.jbtnDefineSegmentator.setToolTipText("Click here after choosing the new segmentator");
        this.jbtnDefineSegmentator.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    // Combo order matches internalPanels, so the selected index is used directly
                    // as a panel index; the panel overload also refreshes the current label.
                    SegmentationController.this.panelIndex = SegmentationController.this.jcbbSegmentators.getSelectedIndex();
                    SegmentationController.this.setSegmentator((InternalPanel)SegmentationController.this.internalPanels.get(SegmentationController.this.panelIndex));
                } // end method
            });
        this.jcbbSegmentators.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent event)
                {
                    // Changing the combo only shows the matching tab. The segmentator changes only
                    // through the button.
                    SegmentationController.this.onScrolling();
                } // end method
            });

        // Building the components
        Container container = this.getContentPane();
        container.setLayout(new BorderLayout());
        JPanel upperPanel = new JPanel(new GridLayout(1,2));
        // This text is overwritten by refreshDefaultSegmentatorLabel at the end of this method.
        this.jlblSegmentator = new JLabel("Teste");
        upperPanel.add(new JLabel("Segmentador Atual: "));
        upperPanel.add(this.jlblSegmentator);
        container.add(upperPanel, BorderLayout.NORTH);

        JPanel middlePanel = new JPanel(new BorderLayout());
        middlePanel.add(new JLabel("Novo: "), BorderLayout.WEST);
        middlePanel.add(this.jbtnDefineSegmentator, BorderLayout.EAST);
        middlePanel.add(this.jcbbSegmentators, BorderLayout.CENTER);
        container.add(middlePanel, BorderLayout.CENTER);

        // Loads the panels adjusting the widget's aspect
        this.jtbpSegmentators = new JTabbedPane();
        this.jtbpSegmentators.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        Container panelContainer;
        int maxTotalRows = -1;
        for(int nIndex = 0; nIndex < this.internalPanels.size(); nIndex++)
        {
            // Each panel container must use a GridLayout; the casts here and in the padding loop
            // throw otherwise.
            panelContainer = (Container)((InternalPanel)this.internalPanels.get(nIndex)).buildPanel();
            this.jtbpSegmentators.addTab(((InternalPanel)this.internalPanels.get(nIndex)).getPanelLabel(),
                                         panelContainer);
            // Taken from tab 0 before any tab is emphasized. unemphasizePanel restores this color.
            this.defaultPanelColor = this.jtbpSegmentators.getBackgroundAt(0);
            if(((GridLayout)panelContainer.getLayout()).getRows() > maxTotalRows)
                maxTotalRows = ((GridLayout)panelContainer.getLayout()).getRows();
        } // end for

        // Adjusts sizes among panels
        int nTotalRows;
        // Pads shorter panels so all tabs have the same row count. For example, with rows 3 and 5,
        // the 3-row panel gets 2 empty JPanels and setRows(5).
        for(int nIdx = 0; nIdx < this.jtbpSegmentators.getTabCount(); nIdx++)
        {
            panelContainer = (Container)this.jtbpSegmentators.getComponentAt(nIdx);
            nTotalRows = ((GridLayout)panelContainer.getLayout()).getRows();
            if(nTotalRows != maxTotalRows)
            {
                // Adds empty panels at the panel rows
                ((GridLayout)panelContainer.getLayout()).setRows(maxTotalRows);
                for(int nInnerIdx = nTotalRows; nInnerIdx < maxTotalRows; nInnerIdx++)
                    panelContainer.add(new JPanel());
            } // end if
        } // end for
        // Runs after the tabs exist, because it selects the tab for panelIndex.
        this.refreshDefaultSegmentatorLabel();
        container.add(this.jtbpSegmentators, BorderLayout.SOUTH);
    } // end method

    /**
     * Sets the segmentator.<P>
     *
     * @param newObject  New segmentation object
     */
    protected void setSegmentator(Segmentator newObject)
    {
        if(this.callerApplication != null)
            this.callerApplication.setSegmentator(newObject);
    } // end method

    /**
     * Sets the segmentator related to the selected panel.<P>
     *
     * @param panel     Panel related to the new segmentator
     */
    protected void setSegmentator(InternalPanel panel)
    {
        // While panels are still loading, the refresh below returns early because the label does
        // not exist yet. If the panel is not in the list, panelIndex becomes -1.
        this.setSegmentator(panel.getSegmentator());
        this.panelIndex = this.internalPanels.indexOf(panel);
        this.refreshDefaultSegmentatorLabel();
    } // end method

    /**
     * Gets the current active Segmentator.<P>
     *
     * @return The current segmentation object related with control
     */
    public Segmentator getSegmentator()
    {
        return this.callerApplication.getSegmentator();
    } // end method

    /**
     * Gets the label of the current segmentator.<P>
     *
     * @param tabNbr      Index of the tab that contains this label
     */
    private String getSegmentatorLabel(int tabNbr)
    {
        // Returns null for an index past the last panel.
        if(tabNbr >= this.internalPanels.size())
            return null;
        return ((InternalPanel)this.internalPanels.get(tabNbr)).getPanelLabel();
    } // end method

    /**
     * Updates the default segmentator label and the selected panel.<P>
     *
     */
    private void refreshDefaultSegmentatorLabel()
    {
        if(!this.prepared || this.jlblSegmentator == null)
            return; // Label not created yet
        // Keeps the label, the combo and the tab in step with panelIndex.
        this.jlblSegmentator.setText(this.getSegmentatorLabel(this.panelIndex));
        this.jlblSegmentator.repaint();
        this.jcbbSegmentators.setSelectedIndex(this.panelIndex);
        this.jtbpSegmentators.setSelectedIndex(this.jcbbSegmentators.getSelectedIndex());
    } // end method

    /**
     * Adjusts the window bounds based at the familiar Storing Object.<P>
     */
    private void adjustBounds()
    {
        if(!this.prepared)
            return;
        // Each key is read twice. A stored value that is not an integer string makes parseInt
        // throw.
        this.setBounds((this.restoreInformation("X") == null ? 5 : Integer.parseInt(this.restoreInformation("X"))),
                       (this.restoreInformation("Y") == null ? 350 : Integer.parseInt(this.restoreInformation("Y"))),
                       (this.restoreInformation("W") == null ? 400 : Integer.parseInt(this.restoreInformation("W"))),
                       (this.restoreInformation("H") == null ? 300 : Integer.parseInt(this.restoreInformation("H"))));
        // Without stored bounds the window takes its contents' size, so no row is squeezed out.
        if(this.restoreInformation("W") == null)
            this.pack();
    } // end method

    /**
     * Selects the tab matching the segmentator chosen at the combo box.<P>
     *
     */
    private void onScrolling()
    {
        if(!this.prepared)
            return;
        this.jtbpSegmentators.setSelectedIndex(this.jcbbSegmentators.getSelectedIndex());
    } // end method

    /**
     * Observes changing of windows bounds, so it can store this features for later restoring.<P>
     */
    private void onChangingBounds()
    {
        if(!this.prepared)
            return;

        // Saving information
        this.storeInformation("X", String.valueOf(this.getX()));
        this.storeInformation("Y", String.valueOf(this.getY()));
        this.storeInformation("W", String.valueOf(this.getWidth()));
        this.storeInformation("H", String.valueOf(this.getHeight()));
        // Saves to the storing object on every single move or resize event.
        this.permanentStoring();
    } // end method

    /**
     * Manages the closing of window.Save all panels not saved by his own that can be ignored or not.<P>
     */
    public void onClosingWindow()
    {
        // Declared outside the loop: after the check it holds the first modified panel, whose tab
        // is shown when the user cancels.
        int nIdx;
        if(!this.prepared)
            return;

        boolean savedAll = true;
        // Stops at the first panel reporting unsaved modifications.
        for(nIdx = 0; nIdx < this.internalPanels.size(); nIdx++)
            if(((InternalPanel)this.internalPanels.get(nIdx)).wasItModified())
            {
                savedAll = false;
                break;
            } // end if

        if(savedAll)
        {
            this.dispose();
            return; // Nothing to do
        } // end if

        // Asks user's options
        int option = JOptionPane.showConfirmDialog(null,
                     new String("Foram realizadas atualiza\ufffd\ufffdes no controlador " +
                                "que ainda n\ufffdo foram salvas. Deseja salv\ufffd-las antes de encerrar?"  ),
                                "Informa\ufffd\ufffdes n\ufffdo salvas",
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.WARNING_MESSAGE);

        // Processing user's options
        if(option == JOptionPane.YES_OPTION)
        {
            for(int nPanelIndex = 0; nPanelIndex < this.internalPanels.size(); nPanelIndex++)
            {
                // Verifies if all panels can be sent to segmentator
                savedAll = true;
                InternalPanel panel = (InternalPanel)this.internalPanels.get(nPanelIndex);
                // Panels in auto-refresh mode are not sent again. Any other panel whose send
                // result is not -1 stops the loop. Only panels before it get fullStoring, and the
                // window stays open.
                if(!panel.workingInAutoRefreshingMode() &&
                    panel.sendToSegmentator() != -1)
                {
                    savedAll = false;
                    break; // Some field has invalid values
                } // end if
                ((InternalPanel)this.internalPanels.get(nPanelIndex)).fullStoring();
            } // end for

            if(!savedAll)
                JOptionPane.showMessageDialog(null, "N\ufffdo foi poss\ufffdvel salvar todos os valores pois " +
                              "existem campos preenchidos com valores inv\ufffdlidos! Por favor, verifique!");
            else
                this.dispose();
            // On a failed save, the message is shown and the window remains open so the values can
            // be corrected.
            return;
        } // end if
        else if(option == JOptionPane.NO_OPTION)
            this.dispose();
        else // CANCEL_OPTION OR CLOSED_OPTION
            this.jtbpSegmentators.setSelectedIndex(nIdx);
    } // end method

    /**
     * Returns name of this controller.<P>
     *
     * @return Used as the ID of this controller.
     */
    private String getControllerName()
    {
        // The name is static, so every controller instance reads and writes the same keys in the
        // storing object.
        return this.controllerName;
    } // end method

    /**
     * Stores information related to this controller at the familiar ConfigControl object.<P>
     *
     * @param feature Feature being stored
     * @param value   Value that will be storing
     */
    public void storeInformation(String feature, String value)
    {
        // Nothing is stored before the controller is prepared or when there is no storing object.
        if(!this.prepared)
            return;
        if(this.storingObject != null)
           this.storingObject.store(this.controllerName, feature, value);
    } // end method

    /**
     * Gets some stored data at this object.<P>
     *
     * @param feature Feature being stored
     *
     * @return  String with the value stored / null
     */
    public String restoreInformation(String feature)
    {
        // Returns null when unprepared or without a storing object, which makes adjustBounds use
        // its defaults.
        if(!this.prepared || this.storingObject == null)
            return null;
        return this.storingObject.getValue(this.controllerName, feature);
    } // end method

    /**
     * Signalizes that all information must be stored permanently.<P>
     */

    protected void permanentStoring()
    {
        if(!this.prepared)
            return;
        if(this.storingObject != null)
           this.storingObject.saveFeatures();
    } // end method

    /**
     * Returns the index of the current panel.<P>
     *
     * @return Internal panel selected at the panel
     */
    private int getSelectedPanelIndex()
    {
        // Returns -1 when not prepared.
        if(!this.prepared)
            return -1;
        return this.panelIndex;
    } // end method

    /**
     * Returns the index of the panel related to the given segmentator.<P>
     *
     * @param   segmentator  The segmentator running in others classes that must have an instance at
     *          this panel
     * @return  The index of the same segmentator at the SegmentationController; -1
     *          if not fount a equivalent segmentator
     */
    private int getInternalPanelIndex(Segmentator segmentator)
    {
        for(int nIdx = 0; nIdx < internalPanels.size(); nIdx++)
        {
           // Panels are matched by the exact runtime class name, not by equals. The first match
           // wins.
           if(this.getSegmentatorOf(nIdx).getClass().getName().compareTo(segmentator.getClass().getName()) == 0)
               return nIdx;
        } // end for
        return -1;
    } // end method

    /*
     * Returns the segmentator related to given internal panel index.<P>
     *
     * @param   panelNbr        Index of the internal panel
     * @return  Segmentator related to the panel
     */
    private Segmentator getSegmentatorOf(int panelNbr)
    {
        // Returns null for an index past the last panel.
        if(panelNbr >= this.internalPanels.size())
            return null;
        return ((InternalPanel)this.internalPanels.get(panelNbr)).getSegmentator();
    } // end method

    /**
     * True if this controller's prepared to work.<P>
     */
    public boolean isPrepared()
    {
        return this.prepared;
    } // end method

    /**
     * Emphasizes that a panel was modified.<P>
     *
     * @param   panel  Panel to be emphasized
     */
    protected void emphasizePanel(InternalPanel panel)
    {
        // The tab is found by container identity. A panel without a tab is ignored.
        int nTabIndex = this.jtbpSegmentators.indexOfComponent(panel.getContainer());
        if(nTabIndex != -1)
        {
            this.jtbpSegmentators.setTitleAt(nTabIndex, "*" + panel.getPanelLabel());
            this.jtbpSegmentators.setBackgroundAt(nTabIndex, Color.RED);
        } // end if
    } // end method

    /**
     * Unemphasizes that a panel was modified.<P>
     *
     * @param   panel  Panel to be unemphasized
     */
    protected void unemphasizePanel(InternalPanel panel)
    {
        int nTabIndex = this.jtbpSegmentators.indexOfComponent(panel.getContainer());
        // Before buildComponents has run, defaultPanelColor is null and nothing is restored.
        if(nTabIndex != -1 && this.defaultPanelColor != null)
        {
            this.jtbpSegmentators.setTitleAt(nTabIndex, panel.getPanelLabel());
            this.jtbpSegmentators.setBackgroundAt(nTabIndex, this.defaultPanelColor);
        } // end if
    } // end method
} // end class
