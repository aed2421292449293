package javax.media.rtp.session;

/**
 * Reports that a receive stream collided with a local stream, and gives the SSRC recovered from
 * it.
 */
public class LocalCollisionEvent extends RTPSessionEvent {

    private RTPRecvStream recvStream;
    /**
     * A long holds the SSRC, so the full unsigned 32-bit range fits without going negative.
     */
    private long newSSRC;

    /**
     * Constructs a LocalCollision Event
     * @param source Source which generated this event
     * @param stream RTPRecvStream which collided
     * @param ssrc SSRC of the RTPSendStream recovered from this collision
     */
    public LocalCollisionEvent(RTPSessionManager source, RTPRecvStream stream,
			       long ssrc){
	super(source);
	this.recvStream = stream;
	this.newSSRC = ssrc;
    }

    /**
     * @return Recv Stream which collided
     */
    public RTPRecvStream getRecvStream(){
	return this.recvStream;
    }

    /**
     * @return SSRC of the RTPSendStream recovered from this collision
     */
    public long getNewSSRC(){
	return this.newSSRC;
    }
}
