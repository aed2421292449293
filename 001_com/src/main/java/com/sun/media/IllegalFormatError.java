/*
 * A media error thrown with a message about an illegal format.
 */
package com.sun.media;

import javax.media.MediaError;

public class IllegalFormatError extends MediaError {

    IllegalFormatError(String s) {
	super(s);
    }

}
