package javax.media.rtp.session;

/**
 * Session event naming the participant that has just appeared.
 */
public class NewParticipantEvent extends RTPSessionEvent {

    private RTPParticipant participant;

    /**
     * Constructs a new NewParticipantEvent based on information from source.
     * @param source Source generating this event.
     * @param participant RTPParticipant
     */
    public NewParticipantEvent(RTPSessionManager source,
			       RTPParticipant participant){
	super(source);
	this.participant = participant;
    }

    /**
     * @return RTPParticipant associated with new stream
     */
    public RTPParticipant getParticipant() {
	return participant;
    }

}
