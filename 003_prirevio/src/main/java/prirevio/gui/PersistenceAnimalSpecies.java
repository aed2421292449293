package prirevio.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.HighlighterPipeline;
import org.jdesktop.swingx.decorator.PatternFilter;

import prirevio.core.ControlWindow;
import prirevio.core.Parameters;
import prirevio.db.AnimalSpecies;
import prirevio.db.AnimalSpeciesDAO;

/**
 * Window that lists every animal species row and lets the user add, remove and edit rows in a
 * table, with the view filtered by the species column. Add and remove reach the database at once.
 * Edited cell values are written only by the OK button.
 */
public class PersistenceAnimalSpecies extends JFrame implements ActionListener, DocumentListener {
    private JPanel panelMain, panelButton, panelPersistence, panelFilter;
    private JXTitledPanel pnlXTitleMain;
    private JXTable table;
    private DefaultTableModel model;
    private JTextField jtfFilter;
    private JButton buttonAdd, buttonRemove, buttonOk, buttonCancel, buttonClearFilter;
    /**
     * Holds the AnimalSpecies objects in the same order as the model rows, so model row i always
     * belongs to list element i. Add, remove and OK all rely on that pairing and keep both in
     * step.
     */
    private List list;
    
    /**
     * Set by every path that disposes the window and read through close().
     */
    private boolean isClosed = false;
    
    //String for data persitence
    public String frameName = "Animal";
    
    private Parameters parameters = null;
    
    //Load table
    public PersistenceAnimalSpecies(Parameters parameters) {
        //Title
        setTitle("Animais Cadastrados");
        
        //Default parameters
        this.parameters = parameters;

        //Data from database
        list = new AnimalSpeciesDAO().getList("SELECT * FROM AnimalSpecies");
        
        //Columns
        Vector colunas = new Vector();
        //Lines
        Vector linhas = new Vector();
        
        //Add a title to the columns
        colunas.addElement("Espécie");
        colunas.addElement("Descrição");
        
        // Rows are built in list order, which sets up the row-to-list pairing used by the button
        // handlers.
        for (int i = 0; i < list.size(); i++) {
            AnimalSpecies animalSpecies = (AnimalSpecies)list.get(i);
            
            //Add the row
            Vector linha = new Vector();
            linha.addElement(animalSpecies.getAnimalSpeciesName());
            linha.addElement(animalSpecies.getDescription());
            
            linhas.addElement(linha);
        }
        
        //Model
        model = new DefaultTableModel(linhas, colunas);
        
        //Table
        table = new JXTable(model);
        configureHighlighters(table);

        //Table container
        JScrollPane pane = new JScrollPane(table);
        
        //Add and remove button
        ImageIcon addIcon = null;
        ImageIcon removeIcon = null;
        //OK and cancel buttons have no icon
        Icon okIcon = null;
        Icon cancelIcon = null;
        
        //Return the path of the icons
        String pathIcons = parameters.pathIcons;
        
        //Load menu icons
        try {
            // pathIcons must form a valid URL. Only a malformed URL is caught here, and it leaves
            // the icon not yet built as null, so that button shows no image.
            addIcon = new ImageIcon(new URL(pathIcons + File.separator + "24x24" + File.separator + "add.png"));
            removeIcon = new ImageIcon(new URL(pathIcons + File.separator + "24x24" + File.separator + "remove.png"));
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        
        buttonAdd = new JButton(addIcon);
        // Every button registers this frame as its listener, so all clicks arrive in
        // actionPerformed and are told apart by their source.
        insertButton(buttonAdd, null, "Insere um ou mais cadastros");
        
        buttonRemove = new JButton(removeIcon);
        insertButton(buttonRemove, null, "Remove um ou mais cadastros");
        
        //Buttons on bottom side
        buttonOk = new JButton(okIcon);
        insertButton(buttonOk, "OK", null);
        
        buttonCancel = new JButton(cancelIcon);
        insertButton(buttonCancel, "Cancelar", null);
        
        buttonClearFilter = new JButton();
        insertButton(buttonClearFilter, "Limpar Campo", "Limpa o campo de busca");
        
        //TextField
        jtfFilter = new JTextField();
        jtfFilter.setColumns(15);
        jtfFilter.setPreferredSize(new Dimension(15,25));
        // Any edit to the search text, including clearing it, reapplies the filter.
        jtfFilter.getDocument().addDocumentListener(this);
        
        //Title JPanel
        pnlXTitleMain = new JXTitledPanel();
        //Title foreground color
        pnlXTitleMain.setTitleForeground(Color.WHITE);
        pnlXTitleMain.setTitle("Espécies de Animais");
        pnlXTitleMain.setTitleFont(new Font("Dialog", Font.BOLD, 12));
        
        //Main JPanel
        panelMain = new JPanel(new BorderLayout());
        //South JPanel
        panelButton = new JPanel();
        
        //Persistence Buttons
        panelPersistence = new JPanel();
        
        //Windows buttons
        panelButton.add(buttonOk);
        panelButton.add(buttonCancel);
        
        //Persistence buttons
        panelPersistence.add(buttonAdd);
        panelPersistence.add(buttonRemove);
        
        //North JPanel
        panelFilter = new JPanel();

        panelFilter.add(new JLabel("Buscar por:"));
        panelFilter.add(jtfFilter);
        panelFilter.add(buttonClearFilter);
        
        //Add JScrollPane to JPanel
        panelMain.add(pane, BorderLayout.CENTER);
        panelMain.add(panelPersistence, BorderLayout.SOUTH);
        
        //Add JPanel to JTitledPanel
        pnlXTitleMain.add(panelMain);
        
        //North panel
        getContentPane().add(panelFilter, BorderLayout.NORTH);
        //Main panel
        getContentPane().add(pnlXTitleMain, BorderLayout.CENTER);
        //South panel
        getContentPane().add(panelButton, BorderLayout.SOUTH);
        
        setSize(500, 300);

        //Show JFrame     
        setVisible(true);
        
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
                ControlWindow.removeWindow((JFrame)ev.getWindow());
                
                // The location is read before dispose(), because getLocationOnScreen needs the
                // window to still be showing. It is saved under frameName.
                Point frameLocation = ((Component)ev.getSource()).getLocationOnScreen();
   
                //Persistencia
                getParameters().savePositionFrame(frameLocation, frameName);
                
                isClosed = true;
                dispose();
            }
            public void windowOpened(WindowEvent ev) {
                ControlWindow.addWindow((JFrame)ev.getWindow());
            }
        });
    }
    
    //Alternating color of background
    private static void configureHighlighters(JXTable table) {
        HighlighterPipeline highlighters = new HighlighterPipeline();
        highlighters.addHighlighter(new AlternateRowHighlighter());
        table.setHighlighters(highlighters);
    }
    
    //Return the parameters
    public Parameters getParameters() {
        return parameters;
    }
    
    //Configure the configuration buttons
    private void insertButton(JButton button, String text, String toolTipText) {
        button.setText(text);
        button.setToolTipText(toolTipText);
        button.addActionListener(this);
    }

    //Buttons events
    public void actionPerformed(ActionEvent event) {
        //Clear all table filters
        table.setFilters(null);
        
        // Filters are cleared first so every model row is shown again before rows are handled by
        // position below.
        if (event.getSource() == buttonAdd) {                       
            //Add JTable line
            model.setRowCount(model.getRowCount() + 1);
            
            //Add object to list
            AnimalSpecies animalSpecies = new AnimalSpecies();
            //Inser new record in database
            new AnimalSpeciesDAO().insert(animalSpecies);
            
            // The new row is blank, and the new object is inserted before any field is set. Its
            // values reach the database only when OK copies the cells back. Appending to both the
            // model and the list keeps row i paired with list element i.
            list.add(animalSpecies);
        } else if (event.getSource() == buttonRemove) {
            //If you have more than one
            //Remove a record
            if (model.getRowCount() > 1) {
                //Seleciona a linha
                int rows[] = table.getSelectedRows();
                //Convert view indices to model indices
                for (int j = 0; j < rows.length; j++) {
                    rows[j] = table.convertRowIndexToModel(rows[j]);
                }
                Arrays.sort(rows);
                
                //Verify which row is being selected
                if (rows != null) {
                    // Removal is skipped while one or no row exists. getSelectedRows returns an
                    // empty array when nothing is selected, so the loop then does nothing. The
                    // indices come in ascending order. With rows {1, 3} selected, row 1 goes
                    // first, and the old row 3 then sits at 3 - 1 = 2.
                    for (int i=0; i<rows.length; i++) {
                        //Remove from table
                        model.removeRow(rows[i] - i);
                        
                        //Remove the item of list and table
                        /*
                         Each removal shifts the remaining rows up by one,
                         so the number of rows already removed (i) is
                         subtracted from the selected index.
                         */
                        
                        AnimalSpecies animalSpecies = (AnimalSpecies)list.remove(rows[i] - i);
                        //Delete from database
                        new AnimalSpeciesDAO().delete(animalSpecies);
                    }
                }
            }
        } else if (event.getSource() == buttonOk) {
            //Based on the table, update the database
            for (int i = 0; i < list.size(); i++) {
                //Retrieve the record from the list
                AnimalSpecies animalSpecies = (AnimalSpecies)list.get(i);
                // Cells are read back by column position, so 0 and 1 must match the column order
                // built in the constructor. The cast expects String cell values.
                animalSpecies.setAnimalSpeciesName((String)model.getValueAt(i, 0));
                animalSpecies.setDescription((String)model.getValueAt(i, 1));
                //Update  data in database
                new AnimalSpeciesDAO().update(animalSpecies);
            }
            //This table closed
            isClosed = true;
            dispose();
        } else if (event.getSource() == buttonCancel) {
            //This table closed
            isClosed = true;
            // Cancel skips the update loop, so cell edits are dropped. Rows inserted or deleted by
            // add and remove stay that way in the database.
            dispose();
        } else if (event.getSource() == buttonClearFilter) {
            //Clear table filter
            jtfFilter.setText("");
        } 
    }
    
    //Tells whether this window has been closed
    public boolean close() {
        return isClosed;
    }
       
    /**
     * All three document events rerun the same filter.
     */
    public void removeUpdate(DocumentEvent e){
        textFilter();
    }
    public void insertUpdate(DocumentEvent e){
        textFilter();
    }
    public void changedUpdate(DocumentEvent e){
        textFilter();
    }
    /**
     * The search text is used as a regular expression wrapped in .* so that it matches anywhere in
     * the species column. Empty text gives .*.* and shows every row.
     */
    private void textFilter() {
        //Column the filter is applied to
        int row = 0;

        //Value of the origin of the filter field
        String parametro = ".*" + jtfFilter.getText() + ".*";

        int matchFlags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        // Text that is not a valid expression, such as a lone "(", makes PatternFilter throw
        // before setFilters runs. The previous filter then stays in place, and the error is only
        // printed.
        try {
            table.setFilters(new FilterPipeline(
                    new Filter[] {new PatternFilter(parametro, matchFlags, row)}));

        }
        catch (PatternSyntaxException pse) {
            System.out.println(pse);
        }
    }
}
