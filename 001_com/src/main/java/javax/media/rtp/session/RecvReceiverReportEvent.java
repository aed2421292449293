package javax.media.rtp.session;

/**
 * Remote event carrying a receiver report that has arrived.
 */
public class RecvReceiverReportEvent extends RTPRemoteEvent {

    private RTCPReceiverReport report;

    /**
     * Constructs a RecvReceiverReportEvent
     * @param source Session manager that generated this event
     * @param report RTCPReceiverReport
     */
     public RecvReceiverReportEvent(RTPSessionManager source, RTCPReceiverReport report){
	 super(source);
	 this.report = report;
     }

    /**
     * @return RTCPReceiverReport
     */
     public RTCPReceiverReport getReport(){
	 return report;
     }
}
