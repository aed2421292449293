/*
 * Preferences window with a list on the left of a split pane and a settings panel on the right,
 * starting with the tracking panel. The constructor builds ConfigureTracking and
 * ConfigureLanguages from the shared Parameters, lays out the split pane above an OK and Cancel
 * row, and places the window at its saved position or at (5,5). Once setElementList fills the
 * list, clicking entry 0 or 1 or pressing Up or Down swaps the right panel through setJPanel. OK
 * copies the tracking panel's choices into Parameters; both OK and Cancel save the window position
 * and dispose the frame.
 */
package prirevio.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import prirevio.core.ControlWindow;
import prirevio.core.Parameters;

public class Preference extends JFrame implements ActionListener{
	private JPanel panelCenter, panelConfigurations, pbutton;
	private JSplitPane split;
	private JList list;
	private JButton btnOk, btnCancel;
	/**
	 * Both settings panels are built once and swapped in and out of the split pane, so their
	 * control values survive switching between them.
	 */
	public ConfigureTracking track;
	public ConfigureLanguages languages;
	public Parameters parameters = null;
	/**
	 * Set by OK, Cancel or the close box and read through close().
	 */
	private boolean isClosed = false;
	private String frameName = "Preferências";
	
	public Preference(Parameters parameters){
		super("Preferências");
		this.parameters = parameters;
		track = new ConfigureTracking(parameters);
		languages = new ConfigureLanguages(parameters);
		Container content = this.getContentPane();
		content.setLayout(new BorderLayout());
		content.add(getCentral());
		// A null result means no saved position for this frame name, and the window then opens at
		// (5,5).
		Point pos = parameters.getPositionFrame(this.frameName);
		if(pos == null){
                    pos = new Point(5,5);
                }    
		this.setLocation(pos);
		this.setVisible(true);
		// pack sizes the window from its preferred sizes, chiefly the 450 by 370 split pane and
		// the button row.
		this.pack();
		// Opening registers the frame with ControlWindow; closing unregisters it, saves its
		// location under frameName and disposes it.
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
	
	public Parameters getParameters(){
		return this.parameters;
	}
	
	public boolean close(){
		return this.isClosed;
	}
	
	public JPanel getCentral(){
		panelCenter = new JPanel();
		panelCenter.setLayout(new BorderLayout());
		panelCenter.add(getSplit(), BorderLayout.CENTER);
		panelCenter.add(getButton(), BorderLayout.SOUTH);
		return panelCenter;
	}
	
	public JPanel getSplit(){
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		split = new  JSplitPane();
		split.setPreferredSize(new Dimension(450, 370));
		// The left list pane starts 90 pixels wide.
		split.setDividerLocation(90);
		split.setOneTouchExpandable(false);
		split.setContinuousLayout(true);
		split.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		split.setRightComponent(track);
		
		
		track.setVisible(true);
	
		split.setLeftComponent(new JScrollPane(this.getJList()));
		//add split in panel
		panel.add(split, BorderLayout.CENTER);
		return panel;
	}
	
	public JPanel getJPanel(){
		panelConfigurations = new JPanel();
		return panelConfigurations;
	}
	
	/**
	 * Reapplies the 90-pixel divider used in getSplit so the list keeps its width whichever panel
	 * is shown.
	 */
	public void setJPanel(JPanel panel){
		split.setDividerLocation(90);
		split.setRightComponent(panel);
		split.repaint();
	}
	
	public JList getJList(){
		// The list starts with an empty DefaultListModel; entries come later through
		// setElementList or addElement.
		list = new JList(new DefaultListModel());
		list.setLayoutOrientation(JList.VERTICAL);
		list.setSelectedIndex(0);
		return list;
	}
	
	/**
	 * setListData replaces the list model with the given array, and the listeners added here map
	 * positions 0 and 1 to the two panels.
	 */
	public void setElementList(Object[] value){
		list.setListData(value);
		MouseListener mouseL = new MouseAdapter(){
			public void mousePressed(MouseEvent e){
			      // locationToIndex gives the entry nearest the click; 0 shows the tracking panel,
			      // 1 the languages panel, and any other index leaves the panel unchanged. Press
			      // and release both do this.
			      int index = list.locationToIndex(e.getPoint());
			      if(index == 0){
			    	  setJPanel(track);
			      }else if(index == 1){
			    	  setJPanel(languages);
			      }
			}
			
			public void mouseReleased (MouseEvent e) {
	               int index = list.locationToIndex(e.getPoint());
	               if(index == 0){
			    	  setJPanel(track);
			      }else if(index == 1){
			    	  setJPanel(languages);
			      }
			}
		};
		list.addMouseListener(mouseL);
		KeyListener keyL = new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				// Up always shows the tracking panel and Down the languages panel, which matches
				// the list positions when it holds two entries.
				String key = KeyEvent.getKeyText(e.getKeyCode());
				if(key.equals("Up")){
					setJPanel(track);
				}else if(key.equals("Down")){
					setJPanel(languages);
				}
			}	
		};
	      list.addKeyListener(keyL);
	}
	
	/**
	 * Requires the list model to be a DefaultListModel, as getJList creates.
	 */
	public void addElement(Object value){
		((DefaultListModel)list.getModel()).addElement(value);
	}
	
	public JPanel getButton(){
		pbutton = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnOk = new JButton("OK");
		btnOk.addActionListener(this);
		btnCancel = new JButton("Cancelar");
		btnCancel.addActionListener(this);
		pbutton.add(btnOk); pbutton.add(btnCancel);
		return pbutton;
	}

	/**
	 * A JButton's action command defaults to its text, so OK and Cancelar select the two branches.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand() == "OK"){
				// Only the tracking panel's controls are read here, each copied into its
				// Parameters field.
				this.parameters.tracker = (String) track.comboTracking.getSelectedItem();
				this.parameters.drawPath = track.drawPath.isSelected();
				this.parameters.drawCM = track.drawCM.isSelected();
				this.parameters.drawEllipse = track.drawEllipse.isSelected();
				this.parameters.drawRois = track.drawRois.isSelected();
				this.parameters.setSaveImages(track.save.isSelected());
				// The spinner model must hold an Integer for this cast to succeed.
				this.parameters.numberObjects = (Integer) track.spinnerModel.getValue();
				this.parameters.backgroundColor = track.objectDark.isSelected();
				this.isClosed = true;
				this.parameters.savePositionFrame(getLocationOnScreen(), this.frameName);
				this.dispose();
			}
			if(e.getActionCommand() == "Cancelar"){
				this.isClosed = true;
				this.parameters.savePositionFrame(getLocationOnScreen(), this.frameName);
				this.dispose();
			}
	}
}
