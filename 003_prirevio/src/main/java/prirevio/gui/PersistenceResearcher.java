/*
 * Shows every stored researcher in an editable, filterable table of name, e-mail and institution,
 * and writes changes back through ResearcherDAO. The constructor runs one query into list and
 * builds one model row per record in the same order, so a model index and a list index name the
 * same researcher; adding and removing change both together. The search field refilters the first
 * column on every edit, actionPerformed clears that filter before handling a button, and OK copies
 * all three columns back onto the records and updates them. A window listener registers the frame
 * with ControlWindow and saves its position under frameName when it is closed.
 */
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
import prirevio.db.Researcher;
import prirevio.db.ResearcherDAO;

public class PersistenceResearcher extends JFrame implements ActionListener, DocumentListener{
	
	private JPanel panelMain, panelButton, panelPersistence, panelFilter;        
	private JXTitledPanel pnlXTitleMain;
	private JXTable table;
	private DefaultTableModel model;
	private JTextField jtfFilter;
	private JButton buttonAdd, buttonRemove, buttonOk, buttonCancel, buttonClearFilter;
	/**
	 * Researcher records in model row order; OK and remove index this list and the model with the
	 * same number.
	 */
	private List list;
	/**
	 * Becomes true after OK, Cancel or the close box, and is reported by close().
	 */
	private boolean isClosed;
	/**
	 * Key passed to Parameters.savePositionFrame when the window closes.
	 */
	public String frameName;
	private Parameters parameters;
	
	public PersistenceResearcher(Parameters parameters){
		this.isClosed = false;
		this.frameName = "Pesquisador";
		this.parameters = null;
		this.setTitle("Pesquisadores Cadastrados");
		this.parameters = parameters;
                //get from database
		list = new ResearcherDAO().getList("SELECT * FROM Researcher");    	
    	//create a simple table
		//Create column names
		Vector columnNames = new Vector();
		Vector dataModel = new Vector();
		columnNames.addElement("Pesquisador");
		columnNames.addElement("E-mail");
		columnNames.addElement("Instituição");
		//Create data
		for(int i = 0; i < list.size(); i++){
			// One row per record, holding name, e-mail and institution in the column order
			// declared above.
			Researcher element = (Researcher)list.get(i);
			Vector dataRow = new Vector();
			dataRow.addElement(element.getResearcherName());
			dataRow.addElement(element.getEmail());
			dataRow.addElement(element.getInstitution());
			dataModel.addElement(dataRow);  
		}
		// Edits in the table change only this model; OK is the step that copies them onto the
		// Researcher objects.
		model =  new DefaultTableModel(dataModel, columnNames);
		table = new JXTable(model);
		configureHighlighters(table);
		JScrollPane jpScrollTable = new JScrollPane(table);
		//buttons
		String path = parameters.pathIcons;
	  	  ImageIcon iconAdd = null, iconRemove = null;
	  	  Icon iconOk = null, iconCancel = null;
	  	  // Both icon URLs come from parameters.pathIcons and a 24x24 folder; a malformed URL is
	  	  // printed and leaves the icon null.
	  	  try{
	  		  iconAdd =  new ImageIcon(new URL(path + File.separator + "24x24" +  File.separator + "add.png"));
		   	  iconRemove =  new ImageIcon(new URL(path + File.separator + "24x24" + File.separator + "remove.png"));
	  	  	}catch(MalformedURLException except){
	  		  except.printStackTrace();
	  	  	}
		  // buttonAdd registers this frame as listener for every button, so actionPerformed tells
		  // them apart by source.
		  buttonAdd = new JButton(iconAdd); buttonAdd(this.buttonAdd, null, "Insere um ou mais cadastros");
		  buttonRemove = new JButton(iconRemove); buttonAdd(this.buttonRemove, null, "Remove um ou mais cadastros");
		  buttonOk = new JButton(iconOk); buttonAdd(this.buttonOk, "OK",null);
		  buttonCancel = new JButton(iconCancel); buttonAdd(this.buttonCancel, "Cancelar",null);
		  buttonClearFilter = new JButton(); buttonAdd(this.buttonClearFilter, "Limpar Campo", "Limpa o campo de busca");
		  //Input Filter
		  jtfFilter = new JTextField();
		  jtfFilter.setColumns(15);
		  jtfFilter.setPreferredSize(new Dimension(15,25));
		  // Each change to the search text, including clearing it, triggers textFilter.
		  jtfFilter.getDocument().addDocumentListener(this);
		  //XTitlePanel
		  pnlXTitleMain = new JXTitledPanel();
		  pnlXTitleMain.setTitleForeground(Color.WHITE);
		  pnlXTitleMain.setTitle("Pesquisadores");
		  pnlXTitleMain.setTitleFont(new Font("Dialog", Font.BOLD, 12));
		  
		//Main Panel
		  panelMain = new JPanel(new BorderLayout());
		  panelButton = new JPanel();
		  panelPersistence = new JPanel();
		  panelButton.add(buttonOk);
		  panelButton.add(buttonCancel);
		  panelPersistence.add(buttonAdd);
		  panelPersistence.add(buttonRemove);
		  //Input Filter
		  panelFilter = new JPanel();
		  panelFilter.add(new JLabel("Buscar por:"));
		  panelFilter.add(jtfFilter);
		  panelFilter.add(buttonClearFilter);
		  //add
		  panelMain.add(jpScrollTable, BorderLayout.CENTER);
		  panelMain.add(panelPersistence, BorderLayout.SOUTH);
		  pnlXTitleMain.add(panelMain);
		  //frame
		  this.getContentPane().add(panelFilter, BorderLayout.NORTH);
		  this.getContentPane().add(pnlXTitleMain, BorderLayout.CENTER);
		  this.getContentPane().add(panelButton, BorderLayout.SOUTH);
		  this.setSize(500,300);
		  this.setVisible(true);
		  // On open the frame is registered with ControlWindow; on closing it is removed, its
		  // location is saved under frameName, isClosed is set and the frame disposed.
		  this.addWindowListener(new WindowAdapter(){
	        public void windowClosing(WindowEvent e){
	        	ControlWindow.removeWindow((JFrame)e.getWindow());
	        	Point p = ((Component)e.getSource()).getLocationOnScreen();
	        	getParameters().savePositionFrame(p, frameName);  //saveConfig;
	        	isClosed = true;
	        	dispose();
	        }
	        public void windowOpened(WindowEvent e){
	            ControlWindow.addWindow((JFrame)e.getWindow());
	        }
	    });
	}
	/**
     * Alternate-row highlighters
     */
    private static void configureHighlighters(JXTable table) {
        // Replaces the table's highlighters with a single alternate-row highlighter.
        HighlighterPipeline alternate =
            new HighlighterPipeline();
        alternate.addHighlighter(new AlternateRowHighlighter());
        table.setHighlighters(alternate);
    }
    
    public Parameters getParameters(){
    	return this.parameters;
    }
    
    /**
     * Applies text and tooltip and adds this frame as ActionListener; null values leave the text
     * or tooltip empty.
     */
    private void buttonAdd(JButton button, String text, String toolTip){
    	button.setText(text);
    	button.setToolTipText(toolTip);		
    	button.addActionListener(this);
    }
    
    public void actionPerformed(ActionEvent e) {
    	// Filters are cleared first so that every model row is shown. The selected rows are turned
    	// into model indices below, which then address the model and the list alike.
    	table.setFilters(null);
    	if(e.getSource() == buttonAdd){
    		// One empty row and one new Researcher are appended together, keeping model and list
    		// aligned; the record is inserted into the database immediately.
    		model.setRowCount(model.getRowCount()+1);
    		Researcher res = new Researcher();
    		ResearcherDAO persistence = new ResearcherDAO();
    		persistence.insert(res);
    		this.list.add(res);
    	}else if(e.getSource() == buttonRemove){
    		// Nothing is removed unless the model holds at least two rows.
    		if(model.getRowCount()>1){
    			// View positions of the selection are converted to model positions before use.
    			int[] row = table.getSelectedRows();
    			for(int j = 0; j < row.length; j++){
    				row[j] = table.convertRowIndexToModel(row[j]);
    			}
    			// Sorting ascending lets each removal be corrected by the number of rows already
    			// removed.
    			Arrays.sort(row);
    			if(row != null){
    				for(int i = 0; i < row.length; i++){
    					// For selected rows 1, 3 and 4 the removals hit 1, 2 and 2, because each
    					// removal shifts later rows up; the matching list record goes with each
    					// and is deleted through the DAO.
    					model.removeRow(row[i] - i);
    					Researcher res = (Researcher) list.remove(row[i] - i);
    					ResearcherDAO persistence = new ResearcherDAO();
    					persistence.delete(res);
    				}
    			}	
    		}
    	}else if(e.getSource() == buttonOk){
    		// Model row i supplies name, e-mail and institution for list record i, and each record
    		// is updated on its own.
    		for(int i = 0; i < list.size(); i++){
    			Researcher res = (Researcher) list.get(i);
    			res.setResearcherName((String)model.getValueAt(i, 0));
    			res.setEmail((String)model.getValueAt(i, 1));
    			res.setInstitution((String)model.getValueAt(i, 2));
    			ResearcherDAO persistenceRes = new ResearcherDAO();
    			persistenceRes.update(res);		
    		}
    		// Closing after OK; Cancel below closes without the update loop, though additions and
    		// removals were already stored.
    		this.isClosed = true;
    		this.dispose();
    	}else if(e.getSource() == buttonCancel){
    		this.isClosed = true;
    		this.dispose();
    	}else if(e.getSource() == buttonClearFilter){
    		// The filter is already cleared above; the emptied field then reapplies a match-all
    		// pattern through textFilter.
    		this.jtfFilter.setText("");
    	}
    }
    
    /**
     * Reports whether OK, Cancel or the close box has ended this window.
     */
    public boolean close(){
    	return this.isClosed;
    }
    
    public void removeUpdate(DocumentEvent e){
    	textFilter();
    }
    
    public void insertUpdate(DocumentEvent e){
    	textFilter();
    }
    
    public void changedUpdate(DocumentEvent e){
    	textFilter();
    }
    
    private void textFilter(){
        String regex;
        int column = 0;
        // The text is taken as a regular expression and wrapped in .* so it matches anywhere in
        // column 0, case-insensitively; empty text shows all rows.
        regex = ".*" + jtfFilter.getText() + ".*";
        int flags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        try {
        	// An invalid pattern, such as a lone bracket, is printed and leaves the previous
        	// filter unchanged.
        	table.setFilters(new FilterPipeline(new Filter[]{new PatternFilter(regex, flags, column)}));
        } catch (PatternSyntaxException pse) {
            System.out.println(pse);
        }
    }
    
    
}
