/*
 * Configuration panel for MatrixCoOcorrecExtractor_. initLabel sets the label and builds
 * friendlyNames index by index from availableFeatures through a parallel pair of prefix tables.
 * addStandardComponents adds four text fields: anguloI, anguloF, anguloInc and distanciaInc. Each
 * pushes its value through forceSetMethodCalling and refreshes the frame's features table when
 * focus leaves it.
 */
package renriria.gui.ParameterExtractionControlPanels;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import renriria.gui.ParameterExtractionControlFrame;
import renriria.gui.ParameterExtractionControlPanel;
import renriria.parameterExtraction.MatrixCoOcorrecExtractor_;
import renriria.parameterExtraction.ParameterExtractor_;

public class MatrixCoOcorrecControlPanel extends ParameterExtractionControlPanel
{
	public MatrixCoOcorrecControlPanel(ParameterExtractionControlFrame par)
	{
		super(par);
	}

	public MatrixCoOcorrecControlPanel(ParameterExtractionControlFrame par,ParameterExtractor_ de)
	{
		super(par,de);
	}

	protected void initLabel()
	{
		label="Matriz de Co-ocorr\ufffdncia";
		String availableFeatures[]=getParameterExtractor().getAvailableFeatures();
		// The two tables are parallel and identical, so a match leaves the name unchanged: CORR45
		// becomes CORR plus 45. None of the seven prefixes starts another, so each feature matches
		// at most once.
		String prefixes[]={"ENT","IDM","DISS","CORR","CONT","ASM","INV"};
		String friendlyPrefixes[]={"ENT","IDM","DISS","CORR","CONT","ASM","INV"};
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
					// An exact-length match takes the display prefix alone; longer names keep
					// their suffix after it.
					if (availableFeatures[i].length()==prefixes[j].length())
						friendlyNames[i]=friendlyPrefixes[j];
					else friendlyNames[i]=friendlyPrefixes[j]+
						availableFeatures[i].substring(prefixes[j].length());
				}
			}
			if (friendlyNames[i]==null);
		}

		MatrixCoOcorrecExtractor_ im=new MatrixCoOcorrecExtractor_();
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
						// The value is forced before the table refresh, and the key must equal the
						// item given to addField.
						forceSetMethodCalling("anguloI");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});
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
		// Unlike InteractionMapsControlPanel, only distanciaInc is offered for distance; it
		// follows the same focus-loss pattern.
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
	 * All fields are plain addField entries, so neither hook has anything to load or save.
	 */
	public void beforeAddingStandardComponents()
	{

	}

	public void beforeSendingConfiguration()
	{

	}

	protected void defineParameterExtractorClass()
	{
		// Must match the real package and class of MatrixCoOcorrecExtractor_, so a rename needs
		// this string updated.
		parameterExtractorClass="renriria.parameterExtraction.MatrixCoOcorrecExtractor_";
	}
}
