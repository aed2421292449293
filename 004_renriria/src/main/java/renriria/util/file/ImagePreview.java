/*
 * Shows a thumbnail of the image selected in a JFileChooser and registers itself as a property
 * listener on that chooser when constructed. A selection change sets file and a directory change
 * clears it. The image loads at once if the component is showing, otherwise on the next paint.
 */
package renriria.util.file;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class ImagePreview extends JComponent implements PropertyChangeListener
{

	/**
	 * Null means nothing is loaded for the current file yet, so paintComponent tries to load it.
	 */
	ImageIcon thumbnail = null;

	File file = null;

	public ImagePreview(JFileChooser fc)
	{
		setPreferredSize(new Dimension(100, 50));
		fc.addPropertyChangeListener(this);
	}

	public void loadImage()
	{
		if (file == null)
		{
			thumbnail = null;
			return;
		}

		ImageIcon tmpIcon = new ImageIcon(file.getPath());
		if (tmpIcon != null)
		{
			if (tmpIcon.getIconWidth() > 90)
			{
				// Width 90 with height -1 keeps the aspect ratio, e.g. 360x240 becomes 90x60;
				// images up to 90 wide are shown unscaled.
				thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(90, -1, Image.SCALE_DEFAULT));
			}
			else
			{
				thumbnail = tmpIcon;
			}
		}
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		boolean update = false;
		String prop = e.getPropertyName();

		if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop))
		{
			file = null;
			update = true;

		}
		else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop))
		{
			file = (File) e.getNewValue();
			update = true;
		}

		if (update)
		{
			thumbnail = null;
			if (isShowing())
			{
				loadImage();
				repaint();
			}
		}
	}

	protected void paintComponent(Graphics g)
	{
		if (thumbnail == null)
		{
			loadImage();
		}
		if (thumbnail != null)
		{
			// Centres the icon, e.g. width 100 and icon width 90 gives x = 50 - 45 = 5. y is
			// clamped to 0 and x to at least 5, so oversized icons stay anchored near the
			// top-left.
			int x = getWidth() / 2 - thumbnail.getIconWidth() / 2;
			int y = getHeight() / 2 - thumbnail.getIconHeight() / 2;

			if (y < 0)
			{
				y = 0;
			}

			if (x < 5)
			{
				x = 5;
			}
			thumbnail.paintIcon(this, g, x, y);
		}
	}
}
