package javax.media.rtp.session;

/**
 * A TimeOutEvent that also carries the reason given for leaving.
 */
public class ByeEvent extends TimeOutEvent {
    private String reason;

    /**
     * Constructs a ByeEvent given the information.
     * @param source Source which generated this event
     * @param stream RTPRecvStream which got timed-out
     * @param participant RTPParticipant which is associated with the stream
     * @param reason Exit Reason
     * @param participantBye True if the bye event is received for a participant
     */
    public ByeEvent(RTPSessionManager source, RTPParticipant participant,
		    RTPRecvStream stream, String reason, boolean participantBye){
	super(source, participant, stream, participantBye);
	this.reason = reason;
    }

    /**
     * @return Reason for leaving the stream or participant
     */
    public String getReason(){
	return reason;
    }
}
