/*
 * A single static lookup that scans a device's format list in order, so the first match wins.
 */
package renriria.webcam;

import java.awt.Dimension;

import javax.media.CaptureDeviceInfo;
import javax.media.Format;
import javax.media.format.VideoFormat;

/**
 * Looks up the capture formats that a JMF capture device offers.
 */
public class DeviceInfo {

    /**
     * The first video format of the device whose width is the given one.
     *
     * @param cd the capture device, as listed by CaptureDeviceManager
     * @param width width in pixels, e.g. 320
     * @return the device format, or null when the device has none of that width (CameraReader then
     *         leaves the device in its current format)
     */
    public static VideoFormat findFormat(CaptureDeviceInfo cd, int width) {
        // When several formats share a width, for example with different encodings, the device's
        // list order decides which one is returned.
        Format[] formats = cd.getFormats();
        for (int i = 0; i < formats.length; i++) {
            // Audio formats and video formats without a size can never match a width.
            if (!(formats[i] instanceof VideoFormat)) {
                continue;
            }
            VideoFormat format = (VideoFormat) formats[i];
            Dimension size = format.getSize();
            // Height is not compared, so formats of 320x240 and 320x180 both match a width of 320.
            if (size != null && size.width == width) {
                return format;
            }
        }
        // Also returned when the device lists no formats.
        return null;
    }
}
