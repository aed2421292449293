/*
 * Checked exception extending RTPSessionManagerException, built with or without a message string.
 */
package javax.media.rtp.session;

public class InvalidSessionAddressException extends RTPSessionManagerException {

    public InvalidSessionAddressException() {
    }

    public InvalidSessionAddressException(String str) {
	super(str);
    }

}
