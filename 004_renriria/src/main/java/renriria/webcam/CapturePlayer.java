package renriria.webcam;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;

import javax.media.CaptureDeviceManager;
import javax.media.format.VideoFormat;
import javax.swing.JOptionPane;

/**
 * Live view of the webcam: a CameraReader window on the first capture device, with no codec and
 * no stored window position, as CameraReader.main opens it.
 */
public class CapturePlayer {

    /** Capture width asked of the device; the same default as CameraReader. */
    private static final int WIDTH = 320;

    private CameraReader cameraReader;

    public CapturePlayer() {
        // CameraReader ends the whole program when it finds no device (RGB first, then YUV), so
        // the same lookup is checked here first and only a message is shown.
        if (CaptureDeviceManager.getDeviceList(new VideoFormat("RGB")).isEmpty()
                && CaptureDeviceManager.getDeviceList(new VideoFormat("YUV")).isEmpty()) {
            JOptionPane.showMessageDialog(null, "Nenhuma webcam encontrada!",
                    "Erro ao abrir a webcam", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Opened hidden, so the window can be fixed up before it is shown.
        cameraReader = new CameraReader(null, WIDTH, null, false);
        Container container = cameraReader.getContentPane();
        // open() adds the video only when the processor came up.
        if (container.getComponentCount() == 0) {
            JOptionPane.showMessageDialog(null, "Não foi possível abrir a webcam!",
                    "Erro ao abrir a webcam", JOptionPane.ERROR_MESSAGE);
            cameraReader.dispose();
            cameraReader = null;
            return;
        }
        // JMF's control panel calls Component.getPeer() when it is shown, which Java 9 and later
        // no longer have (NoSuchMethodError); the live video then goes without it.
        if (!hasComponentPeerMethod()) {
            Component controlPanel = ((BorderLayout) container.getLayout())
                    .getLayoutComponent(BorderLayout.SOUTH);
            if (controlPanel != null) {
                container.remove(controlPanel);
            }
        }
        cameraReader.setTitle(cameraReader.getCaptureDeviceInfo().getName());
        cameraReader.setIconImage(Toolkit.getDefaultToolkit().getImage("icones/32x32/nova.png"));
        cameraReader.setVisible(true);
    }

    private static boolean hasComponentPeerMethod() {
        try {
            Component.class.getMethod("getPeer");
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
