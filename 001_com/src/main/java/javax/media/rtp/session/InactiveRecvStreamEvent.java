package javax.media.rtp.session;

/**
 * Receive-stream event with a flag telling whether this was the last stream in the session.
 */
public class InactiveRecvStreamEvent extends RTPRecvStreamEvent {
    private boolean laststream;

 /**
   * Constructs InactiveRecvStream Event
   *
   * @param source source which generated this event
   * @param participant RTPParticipant
   * @param stream RTPStream that became inactive
  * @param laststream Indicates that this stream is the last stream
  *        in the RTP Session.
   */
    public InactiveRecvStreamEvent(RTPSessionManager source,
				   RTPParticipant participant,
				   RTPRecvStream stream, boolean laststream) {
	super(source, stream, participant);
	this.laststream = laststream;
    }

    /**
     *
     * @return true if this is last stream
     */
    public boolean isLastStream(){
	return laststream;
    }
}
