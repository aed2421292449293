package javax.media.rtp;

/**
 * Checked exception, so callers must catch it or declare it.
 */
public class MalformedRTPMRLException extends Exception {

     /**
      * Constructor for the MalformedRTPMRLException class
      */
    public MalformedRTPMRLException() {
        super();
    }

      /**
      * Constructor for the MalformedRTPMRLException class
      * @param str Invalid Locator
      */
    public MalformedRTPMRLException(String str) {
        super(str);
    }

}
