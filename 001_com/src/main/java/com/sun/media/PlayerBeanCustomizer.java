/*
 * Builds an AWT editing panel for a player bean and writes each user change straight back to it.
 * setObject must run first: it stores the bean and creates the rows of the panel, stacked in one
 * column. The rows are a URL field, a group of player-state choices, four option checkboxes and a
 * choice between fitting or ignoring resize. Text entry goes to actionPerformed. Every checkbox
 * goes to itemStateChanged, which picks the bean setter or state transition from the checkbox
 * label.
 */
package com.sun.media;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class PlayerBeanCustomizer extends Panel
			          implements Customizer, ActionListener, ItemListener
{
    public PlayerBeanCustomizer()
    {
	setLayout(new GridLayout(0, 1));
    }
    
    public void setObject(Object bean)
    {
	target = (PlayerBean)bean;
	
	Container p = new Panel();
	p.setLayout(new BorderLayout());
	p.add("West", new Label("URL:", Label.RIGHT));
	labelField = new TextField(target.getMediaLocator(), 40);
	p.add(labelField);
	labelField.addActionListener(this);
	add(p);
	
	p = new Panel();
	p.setLayout(new GridLayout(1, 0));
	cbg = new CheckboxGroup();
	String[] labels =
	{
	    "Unrealized",
	    "Realized",
	    "Prefetched",
	    "Started"
	};

	for (int i = 0; i < labels.length; i++)
	{
	    // Only the first choice, Unrealized, starts out selected, because the check is i == 0
	    // rather than the bean's actual state.
	    Checkbox cb = new Checkbox(labels[i], cbg, i == 0);
	    cb.addItemListener(this);
	    p.add(cb);
	}
	add(p);
	
	p = new Panel();
	p.setLayout(new GridLayout(1, 0));
	Checkbox cb = new Checkbox("Visible URL", null, target.isURLVisible());
	cb.addItemListener(this);
	p.add(cb);
	cb = new Checkbox("Editable URL", null, target.isURLEditable());
	cb.addItemListener(this);
	p.add(cb);
	cb = new Checkbox("Visible controls", null, target.isPanelVisible());
	cb.addItemListener(this);
	p.add(cb);
	cb = new Checkbox("Loop", null, target.isLooping());
	cb.addItemListener(this);
	p.add(cb);
	add(p);
	
	p = new Panel();
	p.setLayout(new GridLayout(1, 0));
	cbg = new CheckboxGroup();
	cb = new Checkbox("Fit video to Bean size", cbg, target.isFitVideo());
	cb.addItemListener(this);
	p.add(cb);
	cb = new Checkbox("Ignore resize", cbg, !target.isFitVideo());
	cb.addItemListener(this);
	p.add(cb);
	add(p);
    }
    
    public void actionPerformed(ActionEvent e)
    {
	String url = labelField.getText();
	
	target.setMediaLocator(url);
	support.firePropertyChange(url, null, null);
    }
    
    public void itemStateChanged(ItemEvent e)
    {
	Checkbox cb = (Checkbox)e.getItemSelectable();
	// Labels act as command keys, so renaming a checkbox also requires changing the matching
	// string in this method.
	String s = cb.getLabel();
	
	if (s.equals("Visible URL"))
	    target.setURLVisible(cb.getState());
	else if (s.equals("Visible controls"))
	    target.setPanelVisible(cb.getState());
	else if (s.equals("Editable URL"))
	    target.setURLEditable(cb.getState());
	else if (s.equals("Loop"))
	    target.setLooping(cb.getState());
	else
	{
	    // Grouped choices act only when they become selected, so deselecting the previous choice
	    // in the same group triggers nothing. Unrealized matches no branch below.
	    if (cb.getState())
	    {
		s = cb.getLabel();
		if (s.equals("Realized"))
		    target.realize();
		else if (s.equals("Prefetched"))
		    target.prefetch();
		else if (s.equals("Started"))
		    target.start();
		else if (s.equals("Ignore resize"))
		    target.setFitVideo(false);
		else if (s.equals("Fit video to Bean size"))
		    target.setFitVideo(true);
	    }
	}
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
	support.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l)
    {
	support.removePropertyChangeListener(l);
    }
    
    private PropertyChangeSupport support = new PropertyChangeSupport(this);
    private PlayerBean target;
    private TextField labelField;
    /**
     * Holds the last group created in setObject, the resize pair; the state group stays reachable
     * through its checkboxes.
     */
    private CheckboxGroup cbg;
};
