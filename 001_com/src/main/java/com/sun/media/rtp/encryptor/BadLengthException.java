package com.sun.media.rtp.encryptor;

import javax.media.rtp.session.RTPSessionManagerException;

/**
 * Exceptions thrown by the encryptor
 * If all the fields are not properly defined
 */

public class BadLengthException extends RTPSessionManagerException {

    /**
     * Thrown by the encryptor when fields are not properly defined.
     */
    public BadLengthException() {
	super();
    }

    public BadLengthException(String s) {
	super(s);
    }
}
