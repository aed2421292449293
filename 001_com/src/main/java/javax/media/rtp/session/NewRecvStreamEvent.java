package javax.media.rtp.session;

public class NewRecvStreamEvent extends RTPRecvStreamEvent {
  /**
   * Constructs NewRecvStream Event
   *
   * @param source SessionManager which generated this event
   * @param stream New RTPRecvStream
   */
  public NewRecvStreamEvent(RTPSessionManager source, RTPRecvStream stream){
        // The participant is read from the stream, so a null stream throws NullPointerException
        // before the event exists.
        super (source, stream, stream.getParticipant());
  }
}
