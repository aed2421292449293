package javax.media.rtp.session;

/**
 * Checked base exception for session manager failures.
 */
public class RTPSessionManagerException extends Exception{

  /**
   * Constructor for the RTPSessionManagerException class
   *
   */
  public RTPSessionManagerException(){
    super();
  }

  /**
   * Constructor for the RTPSessionManagerException class
   * @param str Reason
   */

  public RTPSessionManagerException(String str){
        super(str);
  }
}
