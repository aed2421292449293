package com.sun.media.rtp.encryptor;

import javax.media.rtp.session.RTPSessionManagerException;

/**
 * Exceptions thrown by the encryptor
 * If padding bit is improperly set in the packet
 */

public class BadPaddingBitException extends RTPSessionManagerException {

    /**
     * Thrown by the encryptor when the padding bit is improperly set.
     */
    public BadPaddingBitException() {
	super();
    }

    public BadPaddingBitException(String s) {
	super(s);
    }
}
