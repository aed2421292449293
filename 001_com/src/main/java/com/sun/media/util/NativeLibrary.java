package com.sun.media.util;

import java.io.File;
import java.util.StringTokenizer;

public class NativeLibrary {

    public static void load(String name) throws UnsatisfiedLinkError {
	String classPath = System.getProperty("java.class.path");
	StringTokenizer st = new StringTokenizer(classPath,
						 File.pathSeparator);
	// Entries are tried in class path order, first directly and then under native; the first load
	// that succeeds wins.
	while (st.hasMoreTokens()) {
	    String path = st.nextToken();
	    // The name is appended unchanged, so it must be the full library file name.
	    String libName = path + File.separatorChar + name;
	    try {
		// Try to load the library directly from the class path entry
	        System.load(libName);
	        return;
	    } catch (UnsatisfiedLinkError ule) {
		libName = path + File.separatorChar + "native" +
			  File.separatorChar + name;
		try {
		    // Now try to load it from a "native" subdirectory
		    // of the same class path entry.
		    System.load(libName);
		    return;
		} catch (UnsatisfiedLinkError ule2) {
		    ;
		}
	    }
	}
	throw new UnsatisfiedLinkError(name + " not found in class path.");
    }

}
