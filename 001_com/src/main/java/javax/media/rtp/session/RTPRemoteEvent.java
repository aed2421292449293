package javax.media.rtp.session;

/**
 * Base for events built from reports or collisions coming from remote hosts.
 */
public class RTPRemoteEvent extends RTPEvent {

    /**
     * Creates a RTPRemoteEvent based on information from SessionManager.
     * @param source SessionManager which generated this event
     */
    public RTPRemoteEvent(RTPSessionManager source) {
	super(source);
    }

}
