package javax.media.rtp.session;

import java.util.EventObject;

import javax.media.MediaEvent;

/**
 * Root of all RTP events; it keeps the source typed as RTPSessionManager.
 */
public class RTPEvent extends EventObject 
  implements MediaEvent{

  private RTPSessionManager eventSrc;

  /** 
   * 
   * @param source Source generating this event 
   */
  public RTPEvent(RTPSessionManager source) {
    super(source);
    eventSrc = source;
  }
	
  /** 
   * 
   * @return Source generating this event
   */
  public Object getSource() {
    return eventSrc;
  }

  /** 
   * 
   * @return RTPSessionManager generating this event
   */
  public RTPSessionManager getSourceRTPSM() {
    return eventSrc;
  }

  public String toString(){
    return getClass().getName() + "[source = " + eventSrc + "]";
  }
	

}
