/*
 * Holds one reusable audio sample array, either bytes or shorts but at most one at a time, plus a
 * count of valid frames. Frame-to-byte conversions use the bytes-per-frame size fixed at
 * construction. The allocate methods keep the current array when it is long enough and otherwise
 * replace it. The set methods install a caller's array and clip the frame count to what it can
 * hold. reduceFrameCount can only lower that count.
 */
package com.sun.media.jmf.audio;

/**
 * HaeWaveStreamBuffer
 *
 */

class HaeWaveStreamBuffer
{
	private int				m_bytesPerFrame;
	private byte[]			m_byteData;
	private short[]			m_shortData;
	private int				m_frameCount;	// just for comfort
	
	protected HaeWaveStreamBuffer(int bytesPerFrame)
	{
		m_bytesPerFrame = bytesPerFrame;
	}
	
	/**
	 * create new (or big enough existing) buffer
	 */
	 
	public byte[] allocateByte(int expectedFrameCount)
	{
		int expectedByteCount = getByteCount(expectedFrameCount);
		m_shortData = null;
		
		// An existing array that is long enough is reused as is, so it may be longer than needed;
		// callers should read getValidFrameCount rather than the array length.
		if ((m_byteData == null) || (m_byteData.length < expectedByteCount)) {
			m_byteData = null;
			// A zero or negative byte count leaves the buffer null, and null is returned.
			if (expectedByteCount > 0) {
				m_byteData = new byte[expectedByteCount];
			}
		}
		
		m_frameCount = expectedFrameCount;
		return m_byteData;
	}
	
	/**
	 * create new (or big enough existing) buffer
	 */
	
	public short[] allocateShort(int expectedFrameCount)
	{
		int expectedByteCount = getByteCount(expectedFrameCount);
		int expectedShortCount = expectedByteCount * 2;
		m_byteData = null;
		
		if ((m_shortData == null) || (m_shortData.length < expectedShortCount)) {
			m_shortData = null;
			if (expectedShortCount > 0) {
				m_shortData = new short[expectedShortCount];
			}
		}
		
		m_frameCount = expectedFrameCount;
		return m_shortData;
	}
	
	public int getByteCount(int forFrameCount)
	{
		return forFrameCount * m_bytesPerFrame;
	}
	
	public int getFrameCount(int forByteCount)
	{
		// Integer division drops a partial frame: 10 bytes at 4 bytes per frame gives 2 frames.
		return forByteCount / m_bytesPerFrame;
	}
	
	public int getValidFrameCount()
	{
		return m_frameCount;
	}
	
	/**
	 * Reduces frame count. Useful if buffer doesn't have
	 * enough valid data for a whole block.
	 */
	
	public void reduceFrameCount(int validFrameCount)
	{
		// A larger value is logged and leaves the count unchanged. The check has no lower bound,
		// so zero or a negative value is stored.
		if (validFrameCount <= m_frameCount) {
			m_frameCount = validFrameCount;
		} else {
			System.err.println("HaeWaveStreamBuffer.reduceFrameCount()"+
								" bad frameCount: "+validFrameCount+
								", created with: "+m_frameCount);
		}
	}
	
	public void set(byte[] data, int frameCount)
	{
		if (data != null) {
			int availableFrameCount = getFrameCount(data.length);
			if (frameCount > availableFrameCount) {
				frameCount = availableFrameCount;
			}
		} else {
			System.err.println("null \"byteData\" passed to HaeWaveStreamBuffer.set()");
			// With no array, the count becomes 0 and both arrays end up null.
			frameCount = 0;
		}
		
		m_frameCount = frameCount;
		m_byteData = data;
		m_shortData = null;
	}
	
	public void set(short[] data, int frameCount)
	{
		if (data != null) {
			// Each short counts as two bytes, so 50 shorts at 4 bytes per frame hold at most 25
			// frames.
			int availableFrameCount = getFrameCount(data.length*2);
			if (frameCount > availableFrameCount) {
				frameCount = availableFrameCount;
			}
		} else {
			System.err.println("null \"shortData\" passed to HaeWaveStreamBuffer.set()");
			frameCount = 0;
		}
		
		m_frameCount = frameCount;
		m_byteData = null;
		m_shortData = data;
	}
}
