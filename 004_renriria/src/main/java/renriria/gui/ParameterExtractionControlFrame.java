/*
 * Shows a Swing window for choosing feature extractors and their features. It finds panel classes
 * in the ParameterExtractionControlPanels package, whether on disk or inside a jar, builds each
 * one with this frame as its constructor argument, and lists them in a checkbox table. Selecting a
 * row rebuilds the content pane with that panel's features as checkboxes and an export button.
 * Export gathers the checked extractors and their chosen features into the shared
 * ParameterExtractors and hands it back to the ParameterExtraction. Window bounds are read from
 * and written to the ConfigControl under the "PECF" section when one is given.
 */
package renriria.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URI;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import renriria.core.ConfigControl;
import renriria.core.ParameterExtraction;
import renriria.parameterExtraction.ParameterExtractor_;
import renriria.parameterExtraction.ParameterExtractors;

public class ParameterExtractionControlFrame extends JFrame {
    private ParameterExtraction parameterExtraction             = null;
    private ParameterExtractors parameterExtractors             = null;
    private ParameterExtractionControlPanel currentPanel        = null;
    private JTable extractorsTable                              = null;
    private JTable featuresTable                                = null;
    /**
     * Row i of extractorsTable belongs to element i of this list, because a row is added only when
     * its panel is added.
     */
    private LinkedList panels                                   = null;
    private Vector panelsLabel                                  = null;
    private ConfigControl configControl                         = null;
    /**
     * Section name under which every key of this frame is read and written in ConfigControl.
     */
    private String frameName  =  "PECF";
    /**
     * Components that clearContainer puts back, in insertion order, each time the feature view is
     * rebuilt.
     */
    private LinkedList fixedComponents                          = null;
    /**
     * Without a ConfigControl, every store call does nothing and init falls back to the default
     * bounds.
     */
    public ParameterExtractionControlFrame(ParameterExtraction _parameterExtraction) {
        this(_parameterExtraction, null);
    }

    public ParameterExtractionControlFrame(ParameterExtraction _parameterExtraction, ConfigControl configControl) {
        parameterExtraction = _parameterExtraction;
        this.configControl = configControl;
        // init runs inside the constructor, so a successful construction already leaves the frame
        // visible.
        init();
    }
    public void setExitOnClose(boolean e) {
        if (e) {
            setDefaultCloseOperation(EXIT_ON_CLOSE);    
        }
        else
        {
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);    
        }
    }
    private void init() {
        Container cp = getContentPane();
        
        fixedComponents = new LinkedList();
        
        // This same object is later changed by exportParameterExtractors and handed back to
        // parameterExtraction.
        parameterExtractors = getParameterExtractors();

        // caso não haja nenhum extrator
        if ( parameterExtractors == null )
        {
            parameterExtractors = new ParameterExtractors();
        }
        

        cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));

        // Bounds and panel settings are saved here before the default close operation runs.
        this.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e) {
              onClosingWindow();
            }
          });
        /**
         * Carregando todos os Painéis da pasta "renriria/gui/ParameterExtractionControlPanels"
         */

        if ( loadPanels() ) 
        {
        
            // setando o componente que exibe a lista de todos os extratores
            
            JLabel extractorsLabel = new JLabel("Extractores");
            fixedComponents.add(extractorsLabel);
            cp.add(extractorsLabel);
    
            // extractorsTable exists only because loadPanels created it, so this code must follow
            // a true result from loadPanels.
            cp.add(extractorsTable);
            fixedComponents.add(extractorsTable);
            
            JLabel featuresLabel = new JLabel("Características a serem extraídas");
            fixedComponents.add(featuresLabel);
            
            cp.add(featuresLabel);
            
            
            // The listener is registered before featuresTable is created, but it only fires at the
            // row selection below, after featuresTable exists.
            extractorsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent e) {
                    showFeaturesOfExtractor();
                }
            });
    
            featuresTable = new JTable();
            JScrollPane scrollFeatures = new JScrollPane(featuresTable);
            cp.add(scrollFeatures);
            
            fixedComponents.add(scrollFeatures);
    
            
            // Selecting the first row fires the listener, which builds the feature view for the
            // first panel; loadPanels returning true guarantees that panel exists.
            extractorsTable.setRowSelectionInterval(0,0);
    
            this.setTitle("Ajustar Extratores");
            
            Rectangle r = null;
        
            // Only "X" is checked for existence; "Y", "W" and "H" are read as if present, and
            // Integer.parseInt throws NumberFormatException for a missing or non-numeric value.
            if ( configControl != null && (configControl.getValue(frameName, "X") != null) )
            {
                r = new Rectangle(Integer.parseInt(getStoredFeatureValue("X")), Integer.parseInt(getStoredFeatureValue("Y")), Integer.parseInt(getStoredFeatureValue("W")), Integer.parseInt(getStoredFeatureValue("H")));
            }
            else 
            {
                r = new Rectangle(305, 350, 300, 400);
            }
            
            // The feature view already called pack during the selection above, so these bounds
            // override that size on first display; later row changes pack again.
            this.setBounds(r);
            
            this.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(null, "Não será possível abrir o controlador de extração de características pois não existem painéis implementados.");
            // The frame is built but not shown when no panel could be loaded.
            this.hide();
        }
    }
    public void refreshFeaturesTable() {
        showFeaturesOfExtractor();
    }
    private void showFeaturesOfExtractor() {
        // Removes the previous panel's components and export button, leaving only the fixed
        // components.
        clearContainer();
        
        DefaultTableModel dm = new DefaultTableModel();
        Vector v = new Vector();
        Vector v2 = new Vector();
        
        JButton bExportar = new JButton("Exportar");
        
        int n = extractorsTable.getSelectedRow();
        
        // The selected row index picks the panel because rows and panels were added in the same
        // order.
        currentPanel = ((ParameterExtractionControlPanel)panels.get(n));
        

        
        ParameterExtractor_ pe = currentPanel.getParameterExtractor();
        
        
        // Called before the feature flags are read, so the checkboxes reflect the extractor's
        // state after this call.
        pe.adjustKeepingRequiredFeatures();
        
        
        int numFeatures = pe.getNumberOfAvailableFeatures();
        for (int i = 0; i < numFeatures; i++) {
            
            String s_t = pe.getAvailableFeatures()[i];
            // One checkbox value per available feature, true when the extractor currently allows
            // it.
            v.add(pe.allowFeature(s_t)?Boolean.valueOf("true"):Boolean.valueOf("false"));
            
            v2.add(currentPanel.getFriendlyFeatureName(s_t));            
        }
        
        
        // The column names double as identifiers for the getColumn lookups below.
        dm.addColumn("Boolean", v);
        dm.addColumn("Object", v2);
        
        featuresTable.setModel(dm);

        // DefaultTableModel reports Object as every column's class, so the Boolean renderer and
        // editor are set explicitly to get checkboxes instead of "true"/"false" text.
        featuresTable.getColumn("Boolean").setCellRenderer(extractorsTable.getDefaultRenderer(Boolean.class));
        featuresTable.getColumn("Boolean").setCellEditor(extractorsTable.getDefaultEditor(Boolean.class));
        
        
        // The button is added after this call, so it follows anything placed in the content pane
        // in between.
        currentPanel.adjust();
        
        
        bExportar.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    exportParameterExtractors();
                    // The success message is shown right after export returns; an exception thrown
                    // by export would skip it.
                    JOptionPane.showMessageDialog(null,"Configurações enviadas ao extractor com sucesso!");
                }
            });
        
        getContainer().add(bExportar);

        
        
        
        ((JComponent)getContentPane()).updateUI();
        
        pack();
     }
    /**
     * Returns false when no panel could be built, and in that case extractorsTable is left unset.
     */
    private boolean loadPanels() {
        final String class_path = "renriria/gui/ParameterExtractionControlPanels";
        File classes[] = null;
        LinkedList t_sb = new LinkedList();
        Object jarFEntry = null;
        int FS = 0;
        
        // For a jar the path looks like "file:/app/r.jar!/renriria/gui/..."; substring(5,
        // indexOf(".jar!") + 4) removes "file:" and keeps "/app/r.jar".
        String fName = ClassLoader.getSystemResource(class_path).getPath();
        
        String currentClassName = null;
        
        // as classes disponíveis nesse diretório
        // ****************************************
        // nessa janela será possível escolher 
        // múltiplos extratores de características
        // ****************************************
        
        panelsLabel   = new Vector();
        Vector v1     = new Vector();
        Vector v2     = new Vector();
        DefaultTableModel dtm = new DefaultTableModel();
        
        panels  = new LinkedList();
        
        if (fName.indexOf(".jar!") != -1) {
            try {
                // Lista de diretórios e arquivos dentro do jar
                for ( Enumeration eb=(new JarFile(URI.create(fName.substring(5, fName.indexOf(".jar!") + 4)).getPath())).entries(); eb.hasMoreElements(); )
                {
                    // Takes only .class entries directly under the panel folder, keeping just the
                    // part after the last slash, e.g. "FooPanel.class".
                    if ((String.valueOf((jarFEntry = eb.nextElement()))).startsWith(class_path + "/") && (String.valueOf(jarFEntry).endsWith(".class"))) {
                        t_sb.add(String.valueOf(jarFEntry).substring((String.valueOf(jarFEntry)).lastIndexOf("/") + 1));
    
                        FS = 1;
                    }
                    else
                    {
                        // Once matching entries have been seen, the first entry outside the folder
                        // ends the scan, which assumes the jar lists the folder's entries
                        // together.
                        if ((FS != 0) && (!(String.valueOf(jarFEntry).startsWith(class_path + "/")))) {
                            break;
                        }
                    }
                }
    
            } catch (Exception ee) {
                // On failure the scan stops, and any names collected so far are still processed
                // below.
                System.out.println("Erro durante o carregamento de painéis do ParameterExtractionControlFrame via " + fName.substring(5, fName.indexOf(".jar!") + 4) + ". " + ee);
            }
        } else {
            // Every file name in the folder is collected; the "Panel.class" filter below drops the
            // rest.
            File f = new File(URI.create(fName).getPath());
            classes = f.listFiles();
            for(int i = 0; i < classes.length; i++)
             {
                t_sb.add(classes[i].getName());
            }
        }
        
        for(int i = 0; i < t_sb.size(); i++)
         {
            if ((String.valueOf(t_sb.get(i))).endsWith("Panel.class"))
             {
                // Only names ending in "Panel.class" become classes, for example "FooPanel.class"
                // becomes "renriria.gui.ParameterExtractionControlPanels.FooPanel".
                currentClassName = class_path.replace("/", ".") + "." + (String.valueOf(t_sb.get(i))).substring(0, (String.valueOf(t_sb.get(i))).lastIndexOf(".class"));
                
                try
                {
                    Object paexPanel = null;
                    
                    Class param_constructor_classes[] = new Class[1];
                    Object param_constructor_objects[]  = new Object[1];
                    
                    // Each panel class needs a public constructor taking exactly this frame class;
                    // getConstructor finds no other signature.
                    param_constructor_classes[0] = Class.forName("renriria.gui.ParameterExtractionControlFrame");
                    param_constructor_objects[0] = this;
                    
                    
                    String labelPainel = null;
                    
                    paexPanel = Class.forName(currentClassName).getConstructor(param_constructor_classes).newInstance(param_constructor_objects);
                    
                    labelPainel = ((ParameterExtractionControlPanel)paexPanel).getLabel();
                    
                    if ( labelPainel != null )
                    {
                        panelsLabel.add(labelPainel);
                    }
                    else
                    {
                        // Fallback label counts panels loaded so far, e.g. the third successful
                        // panel gets "Extrator 3".
                        panelsLabel.add(new String("Extrator " + (panels.size()+1)));
                    }
                    
                    // armazenando no vetor de painéis
                    panels.add(paexPanel);
                    
                    
                    // The initial checkbox is ticked when the current extractors contain an object
                    // of the same class.
                    v1.add(isSelectedParameterExtractor(((ParameterExtractionControlPanel)paexPanel).getParameterExtractor()));
                    v2.add(((ParameterExtractionControlPanel)paexPanel).getLabel());
                    
                    System.out.println("- Carregou Painel do Extrator: '" + (currentClassName.substring(currentClassName.lastIndexOf(".") + 1)) + "'");
                }
                catch (Throwable ex)
                {
                    // Any failure for one class skips it before it is added to panels, so rows and
                    // panels stay aligned.
                    System.out.println("** Erro ao carregar painel: " + ex.toString());
                    
                }
                
            }
                
        }
        
        if ( panels.size() == 0 ) 
        {
            return false;
        }
        
        dtm.addColumn("Boolean", v1);
        dtm.addColumn("Object", v2);
        
        // The table is created only when at least one panel loaded.
        extractorsTable = new JTable(dtm);

        
        extractorsTable.getColumn("Boolean").setCellRenderer(extractorsTable.getDefaultRenderer(Boolean.class));
        extractorsTable.getColumn("Boolean").setCellEditor(extractorsTable.getDefaultEditor(Boolean.class));
        
        

        
        return true;
        
    }
    private void exportParameterExtractors() {
        LinkedList lparameterExtractors = new LinkedList();
        LinkedList lrequiredFeatures    = new LinkedList();
        
        ParameterExtractor_ pe[] = null;
        ParameterExtractor_ pet  = null;
        
        String requiredFeatures[] = null;
        
        for(int i = 0; i < panels.size(); i++) 
        {
            // Column 0 holds the user's checkbox for the extractor in row i, which is panels
            // element i.
            if (((Boolean)(extractorsTable.getValueAt(i, 0))).booleanValue()) {
                // ==============================================================
                // o usuário solicitou que esse extrator seja usado
                // ==============================================================
                requiredFeatures = null;
                // The list is reused for each checked extractor, so it is cleared before gathering
                // that extractor's features.
                lrequiredFeatures.clear();
                
                pet = ((ParameterExtractionControlPanel)panels.get(i)).getParameterExtractor();
                lparameterExtractors.add(pet);

                
                // adicionando as características requeridas por este extrator: a tabela mostra só
                // as do extrator selecionado; os outros mantêm as que já tinham
                
                for(int j = 0; j < pet.getNumberOfAvailableFeatures(); j++)
                {
                    if ( panels.get(i) == currentPanel ? ((Boolean)(featuresTable.getValueAt(j, 0)) ).booleanValue()
                            : pet.allowFeature(pet.getAvailableFeatureName(j)) ) 
                    {
                        lrequiredFeatures.add(pet.getAvailableFeatureName(j));
                    }
                }
                
                // If no feature is chosen, requiredFeatures stays null and null is passed to the
                // extractor.
                if ( lrequiredFeatures.size() > 0 )
                {
                    requiredFeatures = new String[lrequiredFeatures.size()];
                    for(int j = 0; j < lrequiredFeatures.size(); j++)
                    {
                        requiredFeatures[j] = ((String)lrequiredFeatures.get(j));
                    }
                }
                
                pet.setRequiredFeatures(requiredFeatures);
                
                ((ParameterExtractionControlPanel)panels.get(i)).sendConfiguration();
            }
        }
        
        // definindo os extratores selecionados.
        
        if ( lparameterExtractors.size() > 0 )
        {
            // If no extractor is checked, pe stays null and null is set as the extractor list.
            pe = new ParameterExtractor_[lparameterExtractors.size()];
            
            for(int i = 0; i < lparameterExtractors.size(); i++)
            {
                pe[i] = (ParameterExtractor_)lparameterExtractors.get(i);
            }
        }
        
        parameterExtractors.setParameterExtractors(pe);
        
        // Hands the changed collection back so the extraction uses the new selection.
        parameterExtraction.setParameterExtractors(parameterExtractors);
    }
    public ParameterExtractors getParameterExtractors() {
        return parameterExtraction.getParameterExtractors();
    }
    /**
     * Matches by fully qualified class name, so a different instance of the same class counts as
     * selected.
     */
    private Boolean isSelectedParameterExtractor(ParameterExtractor_ p_paex_ex) {
        ParameterExtractor_ p_paex[] = parameterExtractors.getExtractors();
        
        // With no current extractors, every panel starts unchecked.
        if ( p_paex == null ) return Boolean.FALSE;
        
        for(int i = 0; i < p_paex.length; i++)
        {
            if( p_paex[i].getClass().getName().compareTo(p_paex_ex.getClass().getName()) == 0 )
            {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
    /**
     * Empties the content pane, then re-adds the fixed components in the order init recorded them:
     * label, table, label, feature scroll pane.
     */
    public void clearContainer() {
        Container c = getContentPane();
        
        while (c.getComponentCount() > 0) c.remove(0);
        
        for(int i = 0; i < fixedComponents.size(); i++)
        { 
            c.add((Component)fixedComponents.get(i));
        }
    }
    public Container getContainer() {
        return getContentPane();
    }
    /**
     * Returns the extractor in the current list whose class name equals that of p, or null when
     * the list is null or has no such class.
     */
    public ParameterExtractor_ getCompatibleParameterExtractor(ParameterExtractor_ p) {
        ParameterExtractor_ p_paex[] = parameterExtractors.getExtractors();
        
        if ( p_paex == null ) return null;
        
        for(int i = 0; i < p_paex.length; i++)
        {
            if( p_paex[i].getClass().getName().compareTo(p.getClass().getName()) == 0)
            {
                return p_paex[i];
            }
        }
        return null;
    }
    public void store(String key, String value) {
        // Writes under the "PECF" section; with no ConfigControl the value is dropped.
        if (configControl != null) configControl.store(frameName, key, value);
    }
    public void store()
    {
        // Persists what was stored; a no-op without a ConfigControl.
        if (configControl != null) configControl.saveFeatures();
    }
    public String getStoredFeatureValue(String feature)
    {
        // Returns null when there is no ConfigControl, which init avoids by checking configControl
        // first.
        if (configControl != null) return configControl.getValue(frameName, feature);
        
        return null;
    }
    public void onClosingWindow()
    {
        // Bounds are stored and each panel's fullStore runs before the final store call, which
        // persists the stored values.
        store("X", String.valueOf(this.getX()));
        store("Y", String.valueOf(this.getY()));
        store("W", String.valueOf(this.getWidth()));
        store("H", String.valueOf(this.getHeight()));
        
        for(int i = 0; i < panels.size(); i++)
        {
            ((ParameterExtractionControlPanel)panels.get(i)).fullStore();
        }
        
        store();
    }
}
