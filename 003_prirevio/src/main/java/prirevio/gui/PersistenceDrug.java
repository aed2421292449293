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
import prirevio.db.Drug;
import prirevio.db.DrugDAO;

/**
 * Window that lists every drug row and lets the user add, remove and edit rows in a table, with
 * the view filtered by the drug name column. Add and remove reach the database at once. Edited
 * cell values are written only by the OK button.
 */
public class PersistenceDrug extends JFrame implements ActionListener, DocumentListener {
    private JPanel panelMain, panelButton, panelPersistence, panelFilter;
    private JXTitledPanel pnlXTitleMain;
    private JXTable table;
    private DefaultTableModel model;
    private JTextField jtfFilter;
    private JButton buttonAdd, buttonRemove, buttonOk, buttonCancel, buttonClearFilter;
    /**
     * Holds the Drug objects in the same order as the model rows, so model row i always belongs to
     * list element i. Add, remove and OK all rely on that pairing.
     */
    private List list;
    
    /**
     * Set by every path that disposes the window and read through close().
     */
    private boolean isClosed = false;
    
    //String for data persitence
    public String frameName = "Droga";
    
    private Parameters parameters = null;
    
    //Load table
    public PersistenceDrug(Parameters parameters) {
        //Title
        setTitle("Drogas Cadastradas");
        
        //Default parameters
        this.parameters = parameters;

        //Data from database
        list = new DrugDAO().getList("SELECT * FROM Drug");
        
        //Columns
        Vector colunas = new Vector();
        //Lines
        Vector linhas = new Vector();
        
        //Add a title to the columns
        colunas.addElement("Droga");
        colunas.addElement("Sigla");
        colunas.addElement("Descrição");
        
        // Rows are built in list order with three cells each, matching the three column titles
        // above.
        for (int i = 0; i < list.size(); i++) {
            Drug drug = (Drug)list.get(i);
            
            //Add the row
            Vector linha = new Vector();
            linha.addElement(drug.getDrugName());
            linha.addElement(drug.getAcronym());
            linha.addElement(drug.getDescription());
            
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
            // pathIcons must form a valid URL. Only a malformed URL is caught, and it leaves the
            // icon not yet built as null, so that button shows no image.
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
        jtfFilter.getDocument().addDocumentListener(this);
        
        //Title JPanel
        pnlXTitleMain = new JXTitledPanel();
        //Title foreground color
        pnlXTitleMain.setTitleForeground(Color.WHITE);
        pnlXTitleMain.setTitle("Drogas");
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
            Drug drug = new Drug();
            //Inser new record in database
            new DrugDAO().insert(drug);
            
            // The new row is blank, and the new Drug is inserted before any field is set. Its
            // values are written only when OK copies the cells back. Appending to both keeps the
            // row-to-list pairing.
            list.add(drug);
        } else if (event.getSource() == buttonRemove) {
            //If you have more than one
            //Remove a record
            if (model.getRowCount() > 1) {
                //Seleciona a linha
                int rows[] = table.getSelectedRows();
                for (int j = 0; j < rows.length; j++) {
                    rows[j] = table.convertRowIndexToModel(rows[j]);
                }
                Arrays.sort(rows);
                
                //Verify which row is being selected
                if (rows != null) {
                    // Removal is skipped while one or no row exists, and an empty selection leaves
                    // the loop with nothing to do. With rows {0, 2} selected in ascending order,
                    // row 0 goes first, and the old row 2 then sits at 2 - 1 = 1.
                    for (int i=0; i<rows.length; i++) {
                        //Remove from table
                        model.removeRow(rows[i] - i);
                        
                        //Remove the item of list and table
                        /*
                         Each removal shifts the remaining rows up by one,
                         so the number of rows already removed (i) is
                         subtracted from the selected index.
                         */
                        
                        Drug drug = (Drug)list.remove(rows[i] - i);
                        //Delete from database
                        new DrugDAO().delete(drug);
                    }
                }
            }
        } else if (event.getSource() == buttonOk) {
            //Based on the table, update the database
            for (int i = 0; i < list.size(); i++) {
                //Retrieve the record from the list
                Drug drug = (Drug)list.get(i);
                // Columns 0, 1 and 2 must follow the name, acronym and description order built in
                // the constructor. Each cast expects a String cell.
                drug.setDrugName((String)model.getValueAt(i, 0));
                drug.setAcronym((String)model.getValueAt(i, 1));
                drug.setDescription((String)model.getValueAt(i, 2));
                //Update  data in database
                new DrugDAO().update(drug);
            }
            //This table closed
            isClosed = true;
            dispose();
        } else if (event.getSource() == buttonCancel) {
            //This table closed
            isClosed = true;
            // Cancel skips the update loop, so cell edits are dropped. Inserts and deletes already
            // made by add and remove remain.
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
     * the drug name column. Empty text shows every row.
     */
    private void textFilter() {
        //Column the filter is applied to
        int row = 0;

        //Value of the origin of the filter field
        String parametro = ".*" + jtfFilter.getText() + ".*";

        int matchFlags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        // An invalid expression makes PatternFilter throw before setFilters runs. The previous
        // filter then stays, and the error is only printed.
        try {
            table.setFilters(new FilterPipeline(
                    new Filter[] {new PatternFilter(parametro, matchFlags, row)}));

        }
        catch (PatternSyntaxException pse) {
            System.out.println(pse);
        }
    }
}
