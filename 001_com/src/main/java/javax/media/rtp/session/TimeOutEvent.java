package javax.media.rtp.session;

/**
 * Receive-stream event raised on a timeout or on a bye, told apart by participantBye.
 */
public class TimeOutEvent extends RTPRecvStreamEvent {

    private boolean participantBye;

    /**
     * Constructs a TimeOutEvent
     * @param source Session manager which generated this event
     * @param stream RTPRecvStream which got timed-out
     * @param participant RTPParticipant which is associated with the stream
     * @param participantBye True if the bye event is received for a participant
     */
    public TimeOutEvent(RTPSessionManager source,RTPParticipant participant,
		 RTPRecvStream stream, boolean participantBye){
	super(source, stream, participant);
	this.participantBye = participantBye;
    }

    /**
     * @return true if this was generated due to participantLeaving
     */
    public boolean participantLeaving(){
	return participantBye;
    }
}
