package javax.media.rtp.session;

/**
 * Remote event carrying the SSRC of a remote collision.
 */
public class RemoteCollisionEvent extends RTPRemoteEvent {

    private long collidingSSRC;


    /**
     * Constructs a new RemoteCollisionEvent
     * @param source SessionManager which generated this event
     * @param ssrc Colliding SSRC
     */
    public RemoteCollisionEvent(RTPSessionManager source, long ssrc) {
	super(source);
	this.collidingSSRC = ssrc;
    }

    /**
     * 
     * @return colliding SSRC
     */
    public long getSSRC() {
	return collidingSSRC;

    }
}
