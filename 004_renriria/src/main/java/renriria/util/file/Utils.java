package renriria.util.file;

import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * File helpers for the file chooser views.
 */
public class Utils {

	/**
	 * Extension of the file name after its last dot, in lower case; null when there is none.
	 */
	public static String getExtension(File f) {
		String s = f.getName();
		int i = s.lastIndexOf('.');
		if (i > 0 && i < s.length() - 1) {
			return s.substring(i + 1).toLowerCase();
		}
		return null;
	}

	/**
	 * ImageIcon from a class-path resource relative to this class; null when it is not found.
	 */
	public static ImageIcon createImageIcon(String path) {
		URL imgURL = Utils.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		}
		System.err.println("Couldn't find file: " + path);
		return null;
	}
}
