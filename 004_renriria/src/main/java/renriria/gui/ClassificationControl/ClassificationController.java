/*
 * Lets the user pick a WEKA classifier and edit its parameters in a modeless PropertyDialog around
 * a GenericObjectEditor, with the classifier class name and dialog bounds kept in ConfigControl
 * under the "CC" section. At construction the stored class name (IBk if none) is loaded by
 * reflection and handed to the editor as its first value. Whenever the editor reports a change,
 * the listener saves the new class name, keeps the instance as the current classifier and warns
 * when that class has no updateClassifier method. getClassifier returns whichever instance was set
 * last.
 */
package renriria.gui.ClassificationControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import renriria.core.ConfigControl;

import weka.classifiers.Classifier;
import weka.gui.GenericObjectEditor;
import weka.gui.PropertyDialog;

/**
 * A frame to configure the classifier
 * <br>
 * The configuration includes selection of classifiers among those in WEKA 
 * package and detailed parameters of each one.
 * 
 */
public final class ClassificationController extends JFrame implements ActionListener 
{
  private ConfigControl storingObject;
  /**
   * One-element signature and argument for the reflective setValue call below: parameters[0]
   * becomes Object and values[0] the new classifier instance.
   */
  private Class parameters[] = new Class[1];
  private Object values[] = new Object[1];

  protected GenericObjectEditor m_ClassifierEditor;
  protected PropertyDialog m_PD;
  private ConfigControl config=null;  
  /**
   * Null until the editor has successfully taken a value; read by getClassifier.
   */
  private Classifier classifier=null;
  /**
   * Shared by searchMethod and the change listener; it holds the result of the last search.
   */
  private boolean hasMethodLearn=false;
  /**
   * Section key for every value this class reads from or writes to ConfigControl.
   */
  private String frameName="CC";

  public ClassificationController(ConfigControl config)
  {
    buildComponents(config);
  }


    private void buildComponents(final ConfigControl config) 
  {
    this.config=config;
    
    // With no saved choice the default name is stored first, so the Class.forName below always has
    // a name to resolve.
    if (config.getValue(frameName, "classifier")==null)
        config.store(frameName, "classifier","weka.classifiers.lazy.IBk");

    try
      {
        Class c = Class.forName(config.getValue(frameName,"classifier"));
        parameters[0] = Class.forName("java.lang.Object");
        values[0] = c.newInstance(); // classifier que sera selecionado
      
      }
    catch (Exception e)
      {
        // an unknown classifier leaves the editor without an initial value
	  }
            
    m_ClassifierEditor=new GenericObjectEditor(true);
    m_ClassifierEditor.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
                    
        // The full class name is saved so that the next construction reloads the same classifier
        // through Class.forName.
        config.store(frameName,"classifier",m_ClassifierEditor.getValue().getClass().getName());
        ClassificationController.this.setClassifier((Classifier)m_ClassifierEditor.getValue());
        // getMethods includes public inherited methods, so a classifier inherits incremental
        // support from a superclass.
        hasMethodLearn=searchMethod("updateClassifier");
        if (!hasMethodLearn)
            JOptionPane.showMessageDialog(null, "Este classificador n\ufffdo \ufffd incremental ");
                               
      }
    });
    
    // The dialog must exist before adjustBounds, which sets its bounds. Built without showing
    // itself and modeless, so the constructor returns and setVisibleView shows or hides it.
    m_PD=new PropertyDialog(this, m_ClassifierEditor,0, 0);
    m_PD.setModal(false);

    adjustBounds();
    // Limits the editor's choices to Classifier types before the initial value is set below.
    m_ClassifierEditor.setClassType(Classifier.class);

    try
      {
        // Same effect as m_ClassifierEditor.setValue(values[0]); any exception is printed and the
        // classifier then stays null.
        m_ClassifierEditor.getClass().getMethod("setValue", parameters).invoke(m_ClassifierEditor, values);
        ClassificationController.this.setClassifier((Classifier)m_ClassifierEditor.getValue());
                
      }
    catch (Exception e)
      {
        System.out.println("Erro! = " + e.getMessage());
                
      }
    
  }

  public void actionPerformed(ActionEvent e)
  {
  }

  /**
   * Scans the public methods of the editor's current value by name, so any overload counts as a
   * match; the editor must already hold a value.
   */
  public boolean searchMethod(String methodName)
  {
    hasMethodLearn=false;
    Method metodos[]=(Method[])m_ClassifierEditor.getValue().getClass().getMethods();
		
    for (int i=0;i<metodos.length;i++)
      if (metodos[i].getName().equals(new String(methodName)))
        hasMethodLearn=true;
    return hasMethodLearn;
  }

  /**
   * Only the property dialog is shown or hidden; this JFrame itself is never made visible here.
   */
  public void setVisibleView(boolean b)
  {
    if (b)
      m_PD.setVisible(true);
    else
      m_PD.setVisible(false);			
  }
	
  public Classifier getClassifier()
  {
    return classifier;
  }
	

  /**
   * Saves the dialog's position and size as strings, which adjustBounds parses on the next
   * construction.
   */
  public void onClosingWindow()
  {
    System.out.println("Aplica\ufffd\ufffdo Name = "+frameName);
    config.store(frameName,"X",String.valueOf(m_PD.getX()));
    config.store(frameName, "Y",String.valueOf(m_PD.getY()));
    config.store(frameName, "W",  String.valueOf(m_PD.getWidth()));
    config.store(frameName, "H",  String.valueOf(m_PD.getHeight()));
  }
	

  /**
   * Missing keys fall back to x=5, y=350, 400x300; a stored value that is not an integer makes
   * parseInt throw.
   */
  private void adjustBounds()
  {
    m_PD.setBounds(
        config.getValue(frameName,"X")==null	? 5	: Integer.parseInt(config.getValue(frameName,"X")),
        config.getValue(frameName, "Y")==null 	? 350: Integer.parseInt(config.getValue(frameName,"Y")),
        config.getValue(frameName, "W")==null	? 400: Integer.parseInt(config.getValue(frameName,"W")),
        config.getValue(frameName, "H")==null	? 300: Integer.parseInt(config.getValue(frameName,"H"))
    );
  }

  public void setClassifier(Classifier classifier)
  {
    this.classifier = classifier;
  }

}
