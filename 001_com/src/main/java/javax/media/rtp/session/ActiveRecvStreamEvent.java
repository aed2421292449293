package javax.media.rtp.session;

/**
 * Unlike the parent constructor, this one takes the participant before the stream and swaps them
 * when passing them on.
 */
public class ActiveRecvStreamEvent extends RTPRecvStreamEvent {
  /**
   * Constructs ActiveRecvStream Event
   *
   * @param source source which generated this event
   * @param participant RTPParticipant
   * @param stream RTPStream that became active
   */
  public ActiveRecvStreamEvent(RTPSessionManager source,
			       RTPParticipant participant,
			       RTPRecvStream stream){
     super(source, stream, participant);
  }
}
