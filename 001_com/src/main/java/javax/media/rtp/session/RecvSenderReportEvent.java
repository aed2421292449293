package javax.media.rtp.session;

/**
 * Remote event carrying a sender report that has arrived.
 */
public class RecvSenderReportEvent extends RTPRemoteEvent {

    private RTCPSenderReport report;

    /**
     * Constructs a RecvSenderReportEvent
     * @param source Session manager that generated this event
     * @param report RTCPSenderReport
     */
     public RecvSenderReportEvent(RTPSessionManager source,
				 RTCPSenderReport report){
	 super(source);
	 this.report = report;
     }

    /**
     * @return RTCPSenderReport
     */
     public RTCPSenderReport getReport(){
	 return report;
     }
}
