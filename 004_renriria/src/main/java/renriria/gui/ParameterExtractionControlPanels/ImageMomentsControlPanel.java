/*
 * Configuration panel for ImageMomentsExtractor_, built on the ParameterExtractionControlPanel
 * hooks. initLabel sets the label and maps each available feature name to a display name through a
 * parallel table of prefixes. addStandardComponents adds two text fields, Cols and Rows. When
 * either loses focus, it pushes its value and refreshes the frame's features table. It also adds
 * two check boxes. beforeAddingStandardComponents loads the check boxes from stored feature
 * values, and beforeSendingConfiguration writes their state back as true or false strings.
 */
package renriria.gui.ParameterExtractionControlPanels;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;

import renriria.gui.ParameterExtractionControlFrame;
import renriria.gui.ParameterExtractionControlPanel;
import renriria.parameterExtraction.ImageMomentsExtractor_;
import renriria.parameterExtraction.ParameterExtractor_;

public class ImageMomentsControlPanel extends ParameterExtractionControlPanel{
	public ImageMomentsControlPanel(ParameterExtractionControlFrame par)
	{
		super(par);
	}

	public ImageMomentsControlPanel(ParameterExtractionControlFrame par,ParameterExtractor_ de)
	{
		super(par,de);
	}

	protected void initLabel()
	{
		label="Momentos da Imagem";
		String availableFeatures[]=getParameterExtractor().getAvailableFeatures();
		// prefixes and friendlyPrefixes are parallel arrays of 14 entries each: entry j of one
		// pairs with entry j of the other, so both must be edited together.
		String prefixes[]={"TotPix","MeanX","MeanY","VarX","VarY","regrA","regrB","orient","excentr","TotPixR","CentXR","CentYR","VarXR","VarYR"};
		String friendlyPrefixes[]={"Tot. Pixels","Centro X","Centro Y","Desvio X","Desvio Y","Regr. A","Regr. B","Orient.","Excentr.","Tot. Pix. Reg.","Centro X Reg.","Centro Y Reg.","Desvio X Reg.","Desvio Y Reg."};
		friendlyNames=new String[availableFeatures.length];

		// Replace the matching prefix with its readable form, keeping any suffix
		for (int i=0;i<availableFeatures.length;i++)
		{
			friendlyNames[i]=null;
			for (int j=0;j<prefixes.length;j++)
			{
				if (availableFeatures[i].startsWith(prefixes[j]))
				{
					// An exact-length match takes the display prefix alone; otherwise the
					// remainder is appended, so MeanX3 would become Centro X3.
					if (availableFeatures[i].length()==prefixes[j].length())
						friendlyNames[i]=friendlyPrefixes[j];
					else friendlyNames[i]=friendlyPrefixes[j]+
						availableFeatures[i].substring(prefixes[j].length());
				}
			}
			if (friendlyNames[i]==null);
		}

		ImageMomentsExtractor_ im=new ImageMomentsExtractor_();
	}


	protected void addStandardComponents()
	{
		String item="Cols";
		addField("Vertical",item);
		// The listener is attached only when a component exists under the key.
		Component co=getComponent(item);
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						// The key must equal the item given to addField; the value is forced
						// before the features table is refreshed.
						forceSetMethodCalling("Cols");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});

		item="Rows";
		addField("Horizontal",item);
		co=getComponent(item);
		if (co != null)
			co.addFocusListener(new FocusListener()
				{
					public void focusLost(FocusEvent fe)
					{
						forceSetMethodCalling("Rows");
						parameterExtractionControlFrame.refreshFeaturesTable();
					}
					public void focusGained(FocusEvent fe)
					{
					}
				});



		item="DrawGrid";
		addField("Marcar regi\ufffdes",item,new JCheckBox());
		item="Draw";
		addField("Desenhar par\ufffdmetros",item,new JCheckBox());

	}

	/**
	 * The casts assume getComponent returns the JCheckBox instances added for these keys in
	 * addStandardComponents. Boolean.valueOf gives false for null or any text other than true,
	 * ignoring case.
	 */
	public void beforeAddingStandardComponents()
	{
		String field="DrawGrid";
		String val=getFeatureValue(field);
		((JCheckBox)getComponent(field)).setSelected(Boolean.valueOf(val).booleanValue());
		field="Draw";
		val=getFeatureValue(field);
		((JCheckBox)getComponent(field)).setSelected(Boolean.valueOf(val).booleanValue());
	}

	/**
	 * Each check box state is stored as the string true or false, the form Boolean.valueOf reads
	 * back in beforeAddingStandardComponents.
	 */
	public void beforeSendingConfiguration()
	{
		String field="DrawGrid";
		setFeatureValue(field,String.valueOf(((JCheckBox)getComponent(field)).isSelected()));
		field="Draw";
		setFeatureValue(field,String.valueOf(((JCheckBox)getComponent(field)).isSelected()));
	}

	/**
	 * This fully qualified name must match the extractor's real package and class, so renaming
	 * ImageMomentsExtractor_ means updating this string.
	 */
	protected void defineParameterExtractorClass()
	{
		parameterExtractorClass="renriria.parameterExtraction.ImageMomentsExtractor_";
	}
}
