/*
 * Building an instance is its whole job: the constructor opens the CameraReader window and keeps
 * no reference to it.
 */
package renriria.webcam;

/**
 * Live view of the webcam: a CameraReader window on the first capture device, with no codec and
 * no stored window position, as CameraReader.main opens it.
 */
public class CapturePlayer {

    /** Capture width asked of the device; the same default as CameraReader. */
    private static final int WIDTH = 320;

    public CapturePlayer() {
        new CameraReader(null, WIDTH, null);
    }
}
