/*
 * Checked exception that carries only a message string, passed to Exception.
 */
package renriria.webcam;

public class FrameGrabberException extends Exception {
    public FrameGrabberException(String msg) {
        super(msg);
    }
}
