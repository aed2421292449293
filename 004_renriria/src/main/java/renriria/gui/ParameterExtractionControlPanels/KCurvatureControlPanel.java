/*
 * Configuration panel for KCurvatureExtractor_. Feature names are shown unchanged, and two text
 * fields, K and AnglesInterval, are added; each one pushes its value and refreshes the frame's
 * features table when it loses focus.
 */
package renriria.gui.ParameterExtractionControlPanels;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import renriria.gui.ParameterExtractionControlFrame;
import renriria.gui.ParameterExtractionControlPanel;
import renriria.parameterExtraction.KCurvatureExtractor_;
import renriria.parameterExtraction.ParameterExtractor_;

public class KCurvatureControlPanel extends ParameterExtractionControlPanel
{

	public KCurvatureControlPanel(ParameterExtractionControlFrame par)
	{
		super(par);
	}

	public KCurvatureControlPanel(ParameterExtractionControlFrame par,ParameterExtractor_ de)
	{
		super(par,de);
	}

	protected void initLabel()
	{
		label="K-Curvature";
		String availableFeatures[]=getParameterExtractor().getAvailableFeatures();
		friendlyNames=new String[availableFeatures.length];

		// Display names are a one-to-one copy, so friendlyNames[i] equals availableFeatures[i]; an
		// empty feature list gives an empty array.
		for (int i=0;i<availableFeatures.length;i++)
		{
			friendlyNames[i]=availableFeatures[i];
		}

		KCurvatureExtractor_ im=new KCurvatureExtractor_();
	}

	protected void addStandardComponents()
	{
		String item="K";
		addField("K",item);
		Component co=getComponent(item);
		// The listener is attached only when a component exists under the key.
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						// The key must match the item; the value is forced before the table
						// refresh.
						forceSetMethodCalling("K");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});
		item="AnglesInterval";
		addField("Intervalo entre \ufffdngulos",item);
		co=getComponent(item);
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						forceSetMethodCalling("AnglesInterval");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});
	}

	/**
	 * Both fields are plain addField entries, so these hooks have nothing to sync.
	 */
	public void beforeAddingStandardComponents()
	{

	}

	public void beforeSendingConfiguration()
	{

	}

	protected void defineParameterExtractorClass()
	{
		// Must match the real package and class of KCurvatureExtractor_.
		parameterExtractorClass="renriria.parameterExtraction.KCurvatureExtractor_";
	}
}
