package javax.media.rtp.session;

import java.net.InetAddress;

/**
 * Data and control endpoints of a session; the addresses may be null and the ports may be
 * ANY_PORT.
 */
public class RTPSessionAddress {

    private InetAddress m_dataAddress;
    private InetAddress m_controlAddress;

    private int m_dataPort;
    private int m_controlPort;

    /**
     * A port of -1 means any port; equals compares it like any other number.
     */
    public static final int ANY_PORT = -1;
    /**
     * Constructs an RTPSessionAddress object. Used by specifying the data and control streams
     * @param a dataAddress
     * @param p dataPort 
     * @param a1 controlAddress
     * @param p1 controlPort
     */
    public RTPSessionAddress(InetAddress a, int p, InetAddress a1, int p1) {
        m_dataAddress = a;
        m_controlAddress = a1;
        m_dataPort = p;
        m_controlPort = p1;

    }

    /**
     * Constructs a default RTPSessionAddress object.
     */
    public RTPSessionAddress() {
	this (null, ANY_PORT, null, ANY_PORT);

    }

    /**
     * 
     * @return data address
     */
    public InetAddress getDataAddress() {

        return m_dataAddress;
    }

    /**
     * 
     * @return data port
     */
    public int getDataPort() {

        return m_dataPort;
    }

    /**
     * 
     * @return control address
     */
    public InetAddress getControlAddress() {

        return m_controlAddress;
    }

    /**
     * 
     * @return control port
     */
    public int getControlPort() {

        return m_controlPort;
    }

    /**
     * Equality test method
     * @return true if equal 
     */
    public boolean equals(Object obj) {

	if (obj instanceof RTPSessionAddress) {
	    
	    RTPSessionAddress session =  (RTPSessionAddress) obj;
	    
	    InetAddress dataAddr = session.getDataAddress();
	    InetAddress controlAddr = session.getControlAddress();
	    int dataPort = session.getDataPort();
	    int controlPort = session.getControlPort();

	    if ((dataAddr == null ? m_dataAddress == null : dataAddr.equals(m_dataAddress)) &&
		(controlAddr == null ? m_controlAddress == null : controlAddr.equals(m_controlAddress)) &&
		(dataPort == m_dataPort) &&
		(controlPort == m_controlPort))
		return true;
	}
	return false;
    }
   
    /**
     * A constant keeps equal objects on equal hash codes, whatever fields or null addresses they
     * hold.
     */
    public int hashCode() {

	return 1;
    }

    /**
     * 
     * @return session as a string 
     */
    public String toString() {

	StringBuffer sbuf = new StringBuffer("DataAddress ");
	sbuf.append(m_dataAddress);
	sbuf.append("\n\tControlAddress ");
	sbuf.append(m_controlAddress);

	sbuf.append("\n\tDataPort ");
	sbuf.append(m_dataPort);
	sbuf.append("\n\tControlPort ");
	sbuf.append(m_controlPort);

	return sbuf.toString();
    }
}
