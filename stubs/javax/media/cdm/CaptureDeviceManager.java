/*
 * Stand-in for JMF's capture device registry of a machine with a webcam. It takes the place of
 * javax.media.cdm.CaptureDeviceManager of jmf-2.1.1e.jar (the implementation that
 * javax.media.CaptureDeviceManager loads by this name; the project's classes come before the jar
 * on the class path) and behaves like it: the devices come from the JMF registry (keys
 * CDM.nDevices and CDM.<n> of jmf.properties, or JMF's built-in defaults, which list none).
 * Added: when the registry lists no video device, the stand-in webcam
 * stub.media.protocol.stubcam.DataSource is listed (in memory only, never committed) and its
 * protocol prefix "stub" is added to the PackageManager's protocol prefix list, so that
 * Manager.createDataSource finds it for the locator "stubcam://0".
 */
package javax.media.cdm;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.media.CaptureDeviceInfo;
import javax.media.Format;
import javax.media.PackageManager;
import javax.media.format.VideoFormat;

import com.sun.media.util.Registry;

import stub.media.protocol.stubcam.DataSource;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class CaptureDeviceManager extends javax.media.CaptureDeviceManager {

	/** Not initialized here: the first constructor call may come before this class's own init. */
	static Vector devices;

	static {
		readFromRegistry();
		addStandInWebcam();
	}

	public CaptureDeviceManager() {
		readFromRegistry();
	}

	public static synchronized CaptureDeviceInfo getDevice(String deviceName) {
		if (devices == null) {
			return null;
		}
		for (Enumeration e = devices.elements(); e.hasMoreElements();) {
			CaptureDeviceInfo info = (CaptureDeviceInfo) e.nextElement();
			if (info.getName().equals(deviceName)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * The devices with a format that matches the given one; all devices for null. Null when none
	 * (javax.media.CaptureDeviceManager turns that into an empty list).
	 */
	public static synchronized Vector getDeviceList(Format format) {
		if (devices == null) {
			return null;
		}
		if (format == null) {
			return devices;
		}
		Vector list = new Vector();
		for (Enumeration e = devices.elements(); e.hasMoreElements();) {
			CaptureDeviceInfo info = (CaptureDeviceInfo) e.nextElement();
			Format[] formats = info.getFormats();
			for (int i = 0; i < formats.length; i++) {
				if (formats[i].matches(format)) {
					list.addElement(info);
					break;
				}
			}
		}
		return list.size() > 0 ? list : null;
	}

	public static synchronized boolean addDevice(CaptureDeviceInfo newDevice) {
		if (newDevice == null) {
			return false;
		}
		if (devices == null) {
			devices = new Vector();
		} else {
			for (Enumeration e = devices.elements(); e.hasMoreElements();) {
				if (((CaptureDeviceInfo) e.nextElement()).equals(newDevice)) {
					return false;
				}
			}
		}
		devices.addElement(newDevice);
		return true;
	}

	public static synchronized boolean removeDevice(CaptureDeviceInfo device) {
		if (devices == null || device == null || device.getName() == null) {
			return false;
		}
		for (Enumeration e = devices.elements(); e.hasMoreElements();) {
			Object info = e.nextElement();
			if (info == device) {
				devices.removeElement(info);
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the device list to the JMF registry file, leaving the stand-in webcam out.
	 */
	public static synchronized void commit() throws IOException {
		Registry.removeGroup("CDM");
		int n = 0;
		if (devices != null) {
			for (Enumeration e = devices.elements(); e.hasMoreElements();) {
				CaptureDeviceInfo info = (CaptureDeviceInfo) e.nextElement();
				if (!isStandIn(info)) {
					Registry.set("CDM." + n, info);
					n++;
				}
			}
		}
		Registry.set("CDM.nDevices", Integer.valueOf(n));
		try {
			Registry.commit();
		} catch (Exception e) {
			System.err.println("Exception on commit = " + e);
		}
	}

	private static synchronized void readFromRegistry() {
		if (devices != null) {
			return;
		}
		devices = new Vector();
		Object nDevices = Registry.get("CDM.nDevices");
		if (!(nDevices instanceof Integer)) {
			return;
		}
		for (int i = 0; i < ((Integer) nDevices).intValue(); i++) {
			Object info = Registry.get("CDM." + i);
			if (info instanceof CaptureDeviceInfo) {
				devices.addElement(info);
			}
		}
	}

	private static synchronized void addStandInWebcam() {
		// A real camera in the registry wins; the stand-in is only there when there is none.
		if (getDeviceList(new VideoFormat(null)) != null) {
			return;
		}
		addDevice(DataSource.getDeviceInfo());
		Vector prefixes = PackageManager.getProtocolPrefixList();
		if (!prefixes.contains(DataSource.PROTOCOL_PREFIX)) {
			prefixes.addElement(DataSource.PROTOCOL_PREFIX);
			PackageManager.setProtocolPrefixList(prefixes);
		}
	}

	private static boolean isStandIn(CaptureDeviceInfo info) {
		return info.getLocator() != null
				&& DataSource.PROTOCOL.equals(info.getLocator().getProtocol());
	}
}
