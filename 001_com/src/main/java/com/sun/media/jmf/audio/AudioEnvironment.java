package com.sun.media.jmf.audio;

/**
 * Package-private holder of static settings for this package.
 */
class AudioEnvironment {

	static final String libraryName = "jmfaudio";

	// Set the following properties to true to include debug output.
	static boolean debug = false;
	static boolean trace = false;
	static final String version = "internal_build";
}
