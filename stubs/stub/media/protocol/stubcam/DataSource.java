/*
 * Stand-in for a webcam, i.e. for a JMF video capture device (the VFW/V4L capture DataSource of
 * JMF's native performance pack, which the all-Java jmf 2.1.1e jar lacks, plus a camera, which
 * the build and test machines lack). Locator "stubcam://0": JMF finds this class through the
 * protocol prefix "stub" (<prefix>.media.protocol.<protocol>.DataSource); the stand-in
 * javax.media.cdm.CaptureDeviceManager in this folder registers the device and the prefix.
 * Frames: 24-bit RGB (bytes B,G,R, bottom row first, as a VFW webcam gives them) at 15 fps of a
 * light, still background; after the first 10 s of streaming (the empty arena, to learn the
 * background from) a dark ellipse moves around on it.
 */
package stub.media.protocol.stubcam;

import java.awt.Dimension;
import java.io.IOException;

import javax.media.Buffer;
import javax.media.CaptureDeviceInfo;
import javax.media.Format;
import javax.media.MediaLocator;
import javax.media.Time;
import javax.media.control.FormatControl;
import javax.media.format.RGBFormat;
import javax.media.format.VideoFormat;
import javax.media.protocol.BufferTransferHandler;
import javax.media.protocol.CaptureDevice;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PushBufferDataSource;
import javax.media.protocol.PushBufferStream;

/**
 * Acts as a live camera without hardware: connect must come before start, which starts a daemon
 * thread in FrameStream that calls the transfer handler's transferData about every 1/15 s, and the
 * handler's read then renders a new frame into the buffer's byte array when that array is large
 * enough, copying a background cached per format. Frame times count from the first start only, so
 * after stop and start the clock keeps running and the 10 s empty phase is not shown again. The
 * ellipse's position depends on that time, not on how many frames were read.
 */
public class DataSource extends PushBufferDataSource implements CaptureDevice {

	/** Package prefix under which JMF looks for media.protocol.stubcam.DataSource. */
	public static final String PROTOCOL_PREFIX = "stub";
	public static final String PROTOCOL = "stubcam";
	public static final float FRAME_RATE = 15f;

	/** 320x240 first: it is the width the programs ask for. */
	private static final Format[] FORMATS = {
		rgb(320, 240), rgb(160, 120), rgb(640, 480)
	};

	private static RGBFormat rgb(int width, int height) {
		// Masks 3,2,1 on bytes: blue, green, red per pixel; flipped: the bottom row comes first.
		return new RGBFormat(new Dimension(width, height), width * height * 3, Format.byteArray,
				FRAME_RATE, 24, 3, 2, 1, 3, width * 3, Format.TRUE, Format.NOT_SPECIFIED);
	}

	/** The device as CaptureDeviceManager lists it. */
	public static CaptureDeviceInfo getDeviceInfo() {
		return new CaptureDeviceInfo(PROTOCOL + ":Stand-in webcam:0",
				new MediaLocator(PROTOCOL + "://0"), FORMATS.clone());
	}

	private final StubFormatControl formatControl = new StubFormatControl();
	private final FrameStream stream = new FrameStream();
	private boolean connected = false;
	private boolean started = false;

	public CaptureDeviceInfo getCaptureDeviceInfo() {
		return getDeviceInfo();
	}

	public FormatControl[] getFormatControls() {
		return new FormatControl[] { formatControl };
	}

	public String getContentType() {
		return ContentDescriptor.RAW;
	}

	public synchronized void connect() throws IOException {
		connected = true;
	}

	public synchronized void disconnect() {
		try {
			stop();
		} catch (IOException e) {
		}
		connected = false;
	}

	public synchronized void start() throws IOException {
		if (!connected) {
			throw new IOException("DataSource must be connected before it is started");
		}
		if (!started) {
			started = true;
			stream.start();
		}
	}

	public synchronized void stop() throws IOException {
		if (started) {
			started = false;
			stream.stop();
		}
	}

	public PushBufferStream[] getStreams() {
		return new PushBufferStream[] { stream };
	}

	public Time getDuration() {
		return DURATION_UNKNOWN;
	}

	public Object[] getControls() {
		return new Object[] { formatControl };
	}

	public Object getControl(String type) {
		try {
			return Class.forName(type).isInstance(formatControl) ? formatControl : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Chooses among the device formats; the size can change only while capture is stopped.
	 */
	private class StubFormatControl implements FormatControl {

		private VideoFormat format = (VideoFormat) FORMATS[0];

		public synchronized Format getFormat() {
			return format;
		}

		public synchronized Format setFormat(Format requested) {
			if (requested == null) {
				return null;
			}
			for (int i = 0; i < FORMATS.length; i++) {
				if (FORMATS[i].matches(requested)) {
					if (started && !FORMATS[i].equals(format)) {
						return null;
					}
					format = (VideoFormat) FORMATS[i];
					return format;
				}
			}
			return null;
		}

		public Format[] getSupportedFormats() {
			return FORMATS.clone();
		}

		public boolean isEnabled() {
			return true;
		}

		/**
		 * The argument is ignored and isEnabled always returns true, so the track cannot be
		 * switched off here, unlike a FormatControl whose setEnabled(false) disables its track.
		 */
		public void setEnabled(boolean enabled) {
		}

		public java.awt.Component getControlComponent() {
			return null;
		}
	}

	/**
	 * Pushes a frame every 1/15 s to the transfer handler and renders it when it is read.
	 */
	private class FrameStream implements PushBufferStream, Runnable {

		/** Seconds of streaming before the dark object comes into view. */
		private static final double EMPTY_SECONDS = 10;

		private BufferTransferHandler transferHandler;
		private Thread thread;
		private long startNanos;
		private long sequence = 0;
		/** Background of the current size, rendered once. */
		private byte[] background;
		private VideoFormat backgroundFormat;

		public Format getFormat() {
			return formatControl.getFormat();
		}

		public synchronized void setTransferHandler(BufferTransferHandler transferHandler) {
			this.transferHandler = transferHandler;
		}

		public ContentDescriptor getContentDescriptor() {
			return new ContentDescriptor(ContentDescriptor.RAW);
		}

		public long getContentLength() {
			return LENGTH_UNKNOWN;
		}

		public boolean endOfStream() {
			return false;
		}

		public Object[] getControls() {
			return new Object[0];
		}

		public Object getControl(String type) {
			return null;
		}

		synchronized void start() {
			if (thread != null) {
				return;
			}
			if (startNanos == 0) {
				startNanos = System.nanoTime();
			}
			thread = new Thread(this, "Stand-in webcam");
			thread.setDaemon(true);
			thread.start();
		}

		synchronized void stop() {
			thread = null;
			notifyAll();
		}

		public void run() {
			long period = (long) (Time.ONE_SECOND / FRAME_RATE);
			long next = System.nanoTime();
			while (true) {
				BufferTransferHandler handler;
				synchronized (this) {
					if (thread != Thread.currentThread()) {
						return;
					}
					handler = transferHandler;
				}
				if (handler != null) {
					handler.transferData(this);
				}
				next += period;
				synchronized (this) {
					try {
						long wait = next - System.nanoTime();
						if (wait > 0 && thread == Thread.currentThread()) {
							wait(wait / 1000000, (int) (wait % 1000000));
						}
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}

		public void read(Buffer buffer) throws IOException {
			VideoFormat format = (VideoFormat) formatControl.getFormat();
			Dimension size = format.getSize();
			int length = size.width * size.height * 3;
			Object data = buffer.getData();
			byte[] pixels;
			if (data instanceof byte[] && ((byte[]) data).length >= length) {
				pixels = (byte[]) data;
			} else {
				pixels = new byte[length];
			}
			long time = System.nanoTime() - startNanos;
			render(pixels, format, size.width, size.height, time / 1e9);

			buffer.setData(pixels);
			buffer.setOffset(0);
			buffer.setLength(length);
			buffer.setFormat(format);
			buffer.setTimeStamp(time);
			buffer.setSequenceNumber(sequence++);
			buffer.setFlags(Buffer.FLAG_KEY_FRAME | Buffer.FLAG_LIVE_DATA);
			buffer.setHeader(null);
			buffer.setDiscard(false);
			buffer.setEOM(false);
		}

		/**
		 * Light background, slightly darker towards the edges, with a dark ellipse (about 1/8 of
		 * the width long) that runs along a Lissajous path, pointing where it goes.
		 */
		private void render(byte[] pixels, VideoFormat format, int width, int height, double t) {
			synchronized (this) {
				if (background == null || !format.equals(backgroundFormat)) {
					background = renderBackground(width, height);
					backgroundFormat = format;
				}
				System.arraycopy(background, 0, pixels, 0, background.length);
			}
			if (t < EMPTY_SECONDS) {
				return;
			}

			double w1 = 2 * Math.PI / 11.0, w2 = 2 * Math.PI / 7.0;
			double cx = width * (0.5 + 0.33 * Math.sin(w1 * t));
			double cy = height * (0.5 + 0.30 * Math.sin(w2 * t + 0.8));
			double vx = width * 0.33 * w1 * Math.cos(w1 * t);
			double vy = height * 0.30 * w2 * Math.cos(w2 * t + 0.8);
			double angle = Math.atan2(vy, vx);
			double cos = Math.cos(angle), sin = Math.sin(angle);
			double a = width / 16.0, b = width / 30.0;

			int x0 = Math.max(0, (int) (cx - a) - 1), x1 = Math.min(width - 1, (int) (cx + a) + 1);
			int y0 = Math.max(0, (int) (cy - a) - 1), y1 = Math.min(height - 1, (int) (cy + a) + 1);
			for (int y = y0; y <= y1; y++) {
				// Flipped: image row y is stored bottom-up.
				int row = (height - 1 - y) * width * 3;
				for (int x = x0; x <= x1; x++) {
					double dx = x - cx, dy = y - cy;
					double u = (dx * cos + dy * sin) / a;
					double v = (-dx * sin + dy * cos) / b;
					if (u * u + v * v <= 1) {
						int i = row + x * 3;
						pixels[i] = 30;      // blue
						pixels[i + 1] = 35;  // green
						pixels[i + 2] = 40;  // red
					}
				}
			}
		}

		private byte[] renderBackground(int width, int height) {
			byte[] pixels = new byte[width * height * 3];
			for (int y = 0; y < height; y++) {
				int row = (height - 1 - y) * width * 3;
				for (int x = 0; x < width; x++) {
					double ex = 2.0 * x / width - 1, ey = 2.0 * y / height - 1;
					int shade = (int) (225 - 20 * (ex * ex + ey * ey) / 2);
					int i = row + x * 3;
					pixels[i] = (byte) (shade - 10);
					pixels[i + 1] = (byte) shade;
					pixels[i + 2] = (byte) shade;
				}
			}
			return pixels;
		}
	}
}
