package javax.media.rtp.session;

/**
 * Base for events about the session as a whole rather than a single stream.
 */
public class RTPSessionEvent extends RTPEvent {

    /**
     * 
     * @param source Source generating this event
     */
    public RTPSessionEvent(RTPSessionManager source){

        super(source);

    }

}
