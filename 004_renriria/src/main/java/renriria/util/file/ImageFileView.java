/*
 * Gives a JFileChooser type descriptions and icons for JPEG, GIF, TIFF and PNG files, chosen from
 * the extension that Utils.getExtension reports. The four icons are loaded once per instance, when
 * it is built.
 */
package renriria.util.file;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

public class ImageFileView extends FileView
{
	ImageIcon jpgIcon = Utils.createImageIcon("images/jpgIcon.gif");

	ImageIcon gifIcon = Utils.createImageIcon("images/gifIcon.gif");

	ImageIcon tiffIcon = Utils.createImageIcon("images/tiffIcon.gif");

	ImageIcon pngIcon = Utils.createImageIcon("images/pngIcon.png");

	/**
	 * Returning null from these FileView methods leaves naming, description and traversal to the
	 * look and feel's default view.
	 */
	public String getName(File f)
	{
		return null;
	}

	public String getDescription(File f)
	{
		return null;
	}

	public Boolean isTraversable(File f)
	{
		return null;
	}

	/**
	 * The extension is compared exactly with lower-case literals; any other value, or none, yields
	 * null and thus the default type description.
	 */
	public String getTypeDescription(File f)
	{
		String extension = Utils.getExtension(f);
		String type = null;

		if (extension != null)
		{
			if (extension.equals("jpeg") || extension.equals("jpg"))
			{
				type = "JPEG Image";
			}
			else if (extension.equals("gif"))
			{
				type = "GIF Image";
			}
			else if (extension.equals("tiff") || extension.equals("tif"))
			{
				type = "TIFF Image";
			}
			else if (extension.equals("png"))
			{
				type = "PNG Image";
			}
		}
		return type;
	}

	public Icon getIcon(File f)
	{
		String extension = Utils.getExtension(f);
		Icon icon;
		// Same mapping as getTypeDescription; null falls back to the look and feel's standard
		// icon.
		if (extension != null)
		{
			if (extension.equals("jpeg") || extension.equals("jpg"))
			{
				icon = jpgIcon;
			}
			else if (extension.equals("gif"))
			{
				icon = gifIcon;
			}
			else if (extension.equals("tiff") || extension.equals("tif"))
			{
				icon = tiffIcon;
			}
			else if (extension.equals("png"))
			{
				icon = pngIcon;
			}
			else
			{
				icon = null;
			}
		}
		else
		{
			icon = null;
		}
		return icon;
	}
}
