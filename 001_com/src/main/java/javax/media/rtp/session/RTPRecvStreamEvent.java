package javax.media.rtp.session;

/**
 * Base for events about one receive stream and the participant that owns it.
 */
public class RTPRecvStreamEvent extends RTPEvent {

    private RTPRecvStream recvStream;
    private RTPParticipant participant;
 
  /**
   * Creates an RTPRecvStreamEvent.
   *
   * @param source Source generating this event
   * @param strm RTPRecvStream this event associated with
   * @param p RTPParticipant to which the Recv stream belongs to
   */
  public RTPRecvStreamEvent(RTPSessionManager source, RTPRecvStream strm,
                                     RTPParticipant p){
        super(source);
        recvStream = strm;
        participant = p;
  }
  /**
   *
   * @return RTPRecvStream that this event is associated with
   */
  public RTPRecvStream getRecvStream() {
	return recvStream;
  }
  /**
   *
   * @return Participant that the RTPRecvStream is assocated with
   */
  public RTPParticipant getParticipant() {
	return participant;
  }
}
