/*
 * Loads AWT images and blocks on a MediaTracker until each finishes, either from a file under an
 * images directory on the class path or from bytes supplied by an ImageLib. The first successful
 * class-path search stores its directory in the static imagePath, which every instance shares, so
 * later calls read from that one path directly.
 */
package com.sun.media.util;

import com.sun.media.ui.ImageLib;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.util.StringTokenizer;

public class ImageLoader {
    
    static String imagePath = null;

    Component component;
    
    public ImageLoader(Component component) {
	this.component = component;
    }
    
    public Image fetchImage(String image) {
	Image out = null;
	Toolkit toolkit = Toolkit.getDefaultToolkit();
	MediaTracker mt = new MediaTracker(component);

	// Search the class path until an images directory holding the
	// image is found, then remember that directory for later calls.
	if (imagePath == null) {
	    String classPath = System.getProperty("java.class.path");
	    StringTokenizer st = new StringTokenizer(classPath,
						     File.pathSeparator);
	    int id = 0;
	    while (st.hasMoreTokens()) {
		String path = st.nextToken();
		out = toolkit.getImage(path + File.separatorChar + "images" + 
				       File.separatorChar + image);
		// Each class-path entry gets its own tracker id, so isErrorID checks only this attempt and
		// not earlier failed ones.
		mt.addImage(out, id);
		try {
		    mt.waitForID(id);
		} catch (InterruptedException e) {
		    System.err.println("ImageLoader: Interrupted at waitForID");
		}
		if (!mt.isErrorID(id)) {
		    imagePath = path + File.separatorChar + "images" +
			File.separatorChar;
		    return out;
		}
		++id;
	    }
	} else {
	    out = toolkit.getImage(imagePath + image);
	    mt.addImage(out, 0);
	    try {
		mt.waitForID(0);
	    } catch (InterruptedException e) {
		System.err.println("ImageLoader: Interrupted at waitForID");
	    }
	}

	// Reached after a search finds nothing or after a direct load. Errors are printed, but out is
	// still returned: the last failed image, or null if the class path had no entries.
	if (mt.isErrorAny()) {
	    Object list[] = mt.getErrorsAny();
	    System.err.println("waitForID: ");
	    for (int i = 0; i < list.length; i++) {
		System.err.println("ImageLoader: " + list[i]);
	    }
	} else {
	    return (out);
	}
	return (out);
    }

    public Image fetchImage(String image, ImageLib lib) {
	byte[] data = null;
	// Returns null without creating an image when the library has no bytes for this name.
	if ((data = lib.getImage(image)) == null) {
	    return null;
	}
	Image out = Toolkit.getDefaultToolkit().createImage(data);
	MediaTracker mt = new MediaTracker(component);
	mt.addImage(out, 0);
	try {
	    mt.waitForID(0);
	} catch (InterruptedException e) {
	    System.err.println("ImageLoader: Interrupted at waitForID");
	}
	return out;
    }

}
