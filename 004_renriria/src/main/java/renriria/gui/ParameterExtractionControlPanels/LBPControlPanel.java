/*
 * Configuration panel for LBPExtractor_ with four text fields: Width, Height, InitialRay and
 * InitialNeighbors. Each field, on losing focus, passes its key to forceSetMethodCalling and then
 * asks the owning frame to refresh its features table. The two hooks around component creation and
 * configuration sending do nothing.
 */
package renriria.gui.ParameterExtractionControlPanels;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import renriria.gui.ParameterExtractionControlFrame;
import renriria.gui.ParameterExtractionControlPanel;
import renriria.parameterExtraction.LBPExtractor_;
import renriria.parameterExtraction.ParameterExtractor_;

public class LBPControlPanel extends ParameterExtractionControlPanel
{

	public LBPControlPanel(ParameterExtractionControlFrame par)
	{
		super(par);
	}

	public LBPControlPanel(ParameterExtractionControlFrame par,ParameterExtractor_ de)
	{
		super(par,de);
	}

	/**
	 * Assigns the label; friendlyNames is not set in this method.
	 */
	protected void initLabel()
	{
		label="LBP";
		String availableFeatures[]=getParameterExtractor().getAvailableFeatures();
		LBPExtractor_ im=new LBPExtractor_();
	}

	protected void addStandardComponents()
	{
		// Each field key doubles as the name passed to forceSetMethodCalling, so each listener's
		// string must stay equal to its item.
		String item="Width";
		addField("Width",item);
		Component co=getComponent(item);
		// The listener is attached only when a component exists under the key.
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						// Forcing happens before the refresh, so the table is rebuilt after the
						// new Width is applied.
						forceSetMethodCalling("Width");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});
		item="Height";
		addField("Height",item);
		co=getComponent(item);
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						forceSetMethodCalling("Height");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});
		item="InitialRay";
		addField("Initial Ray",item);
		co=getComponent(item);
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						forceSetMethodCalling("InitialRay");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});
		item="InitialNeighbors";
		addField("Initial Neighbors",item);
		co=getComponent(item);
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						forceSetMethodCalling("InitialNeighbors");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});
	}

	/**
	 * All four fields are plain addField entries with no custom component, so these hooks have
	 * nothing to copy.
	 */
	public void beforeAddingStandardComponents()
	{

	}

	public void beforeSendingConfiguration()
	{

	}

	protected void defineParameterExtractorClass()
	{
		// Must match the real package and class of LBPExtractor_, so a rename needs this string
		// updated.
		parameterExtractorClass="renriria.parameterExtraction.LBPExtractor_";
	}
}
