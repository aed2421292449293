package javax.media.rtp.session;

/**
 * Receive-stream event telling that a stream has been linked to a participant.
 */
public class RecvStreamMappedEvent extends RTPRecvStreamEvent {

    /**
     * Constructs a new RecvStreamMappedEvent based on information from source.
     * @param source Source Generating this event
     * @param recvStream RTPRecvStream generating this event
     * @param participant RTPParticipant associated with this new stream
     */
     public RecvStreamMappedEvent(RTPSessionManager source,
				  RTPRecvStream recvStream,
			       RTPParticipant participant) {
	 super(source, recvStream, participant);

     }
}
