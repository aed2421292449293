package javax.media.rtp.session;

public class PayloadChangeEvent extends RTPRecvStreamEvent {

    private int oldpayload;
    private int newpayload;

	/**
	 * Constructs PayloadChange Event
	 * @param source source which generated this event
	 * @param recvstream RTPStream whose payload changed	
	 * @param oldpayload old payload
	 * @param newpayload new payload
	 */
	public PayloadChangeEvent(RTPSessionManager source, RTPRecvStream recvstream, int oldpayload, int newpayload) {
		// No participant is passed, so getParticipant always returns null for this event.
		super(source, recvstream, null);
		this.oldpayload = oldpayload;
		this.newpayload = newpayload;
	}

	/**
	 * @return the new payload
	 */
	public int getnewpayload() {
		return this.newpayload;
	}

}
