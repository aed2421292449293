/*
 * Configuration panel for InteractionMaps_. initLabel sets the label and builds friendlyNames, one
 * entry per available feature in the same order. addStandardComponents adds six text fields:
 * anguloI, anguloF, anguloInc, distanciaI, distanciaF and distanciaInc. Each is wired so that
 * losing focus pushes its value through forceSetMethodCalling and then refreshes the frame's
 * features table.
 */
package renriria.gui.ParameterExtractionControlPanels;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import renriria.gui.ParameterExtractionControlFrame;
import renriria.gui.ParameterExtractionControlPanel;
import renriria.parameterExtraction.InteractionMaps_;
import renriria.parameterExtraction.ParameterExtractor_;

public class InteractionMapsControlPanel extends ParameterExtractionControlPanel
{
	public InteractionMapsControlPanel(ParameterExtractionControlFrame par)
	{
		super(par);
	}

	public InteractionMapsControlPanel(ParameterExtractionControlFrame par,ParameterExtractor_ de)
	{
		super(par,de);
	}

	protected void initLabel()
	{
		label="Mapas de Intera\ufffd\ufffdo";
		String availableFeatures[]=getParameterExtractor().getAvailableFeatures();
		// Both tables hold identical strings, so a matched feature keeps its own name: ENT_MAP_2
		// maps to ENT_MAP plus _2, which is ENT_MAP_2 again. No prefix here starts another, so
		// each feature matches at most once.
		String prefixes[]={"ENT_MAP","IDM_MAP","DISS_MAP","CORR_MAP","CONT_MAP","ASM_MAP","INV_MAP"};
		String friendlyPrefixes[]={"ENT_MAP","IDM_MAP","DISS_MAP","CORR_MAP","CONT_MAP","ASM_MAP","INV_MAP"};
		friendlyNames=new String[availableFeatures.length];

		// Replace the matching prefix with its readable form, keeping any suffix
		for (int i=0;i<availableFeatures.length;i++)
		{
			// Starting from null means a feature matching no prefix keeps a null display name.
			friendlyNames[i]=null;
			for (int j=0;j<prefixes.length;j++)
			{
				if (availableFeatures[i].startsWith(prefixes[j]))
				{
					if (availableFeatures[i].length()==prefixes[j].length())
						friendlyNames[i]=friendlyPrefixes[j];
					else friendlyNames[i]=friendlyPrefixes[j]+
						availableFeatures[i].substring(prefixes[j].length());
				}
			}
			if (friendlyNames[i]==null);
		}

		InteractionMaps_ im=new InteractionMaps_();
	}

	protected void addStandardComponents()
	{
		String item="anguloI";
		addField("\ufffdngulo Inicial",item);
		Component co=getComponent(item);
		// The listener is attached only when a component exists under the key.
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						// The value is forced first and the table refreshed after, so the refresh
						// follows the edited setting.
						forceSetMethodCalling("anguloI");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});
		// Every field repeats this pattern; the string in each forceSetMethodCalling call must
		// stay identical to the item passed to addField.
		item="anguloF";
		addField("\ufffdngulo Final",item);
		co=getComponent(item);
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						forceSetMethodCalling("anguloF");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});
		item="anguloInc";
		addField("\ufffdngulo Incremento",item);
		co=getComponent(item);
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						forceSetMethodCalling("anguloInc");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});
		item="distanciaI";
		addField("Dist\ufffdncia Inicial",item);
		co=getComponent(item);
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						forceSetMethodCalling("distanciaI");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});
		item="distanciaF";
		addField("Dist\ufffdncia Final",item);
		co=getComponent(item);
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						forceSetMethodCalling("distanciaF");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});
		item="distanciaInc";
		addField("Dist\ufffdncia Incrimento",item);
		co=getComponent(item);
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						forceSetMethodCalling("distanciaInc");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});
	}

	/**
	 * Every field here is a plain addField entry with no custom component, so neither hook has
	 * anything to load or save.
	 */
	public void beforeAddingStandardComponents()
	{

	}

	public void beforeSendingConfiguration()
	{

	}

	protected void defineParameterExtractorClass()
	{
		// Must match the real package and class of InteractionMaps_, so a rename needs this string
		// updated.
		parameterExtractorClass="renriria.parameterExtraction.InteractionMaps_";
	}
}
