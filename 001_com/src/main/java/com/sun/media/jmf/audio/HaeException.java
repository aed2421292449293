/*
 * Checked exception that HAE classes throw, with or without a message.
 */
package com.sun.media.jmf.audio;

// General HAE exception
class HaeException extends Exception {

    public HaeException () {
	super();
    }

    public HaeException (String s) {
	super(s);
    }
}
