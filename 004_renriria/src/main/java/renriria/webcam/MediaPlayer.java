/*
 * Opens a media file chosen through Abrir's abrirfile and plays it in a Swing frame using a JMF
 * Player. The constructor sets the window title from the file name, then calls createPlayer.
 * createPlayer closes any earlier player, builds a new one from the file URL, registers the inner
 * listener and starts playback. When the player reports realization, the listener adds its visual
 * component and, when VideoReader.hasControlPanel() is true, its control panel to the content
 * pane. The frame is sized and shown only if createPlayer returned true.
 */
package renriria.webcam;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.io.File;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import renriria.gui.videoCapture.Abrir;

public class MediaPlayer extends JFrame {
    private Player player;
    private File file;

    public MediaPlayer() {
        setIconImage(Toolkit.getDefaultToolkit().getImage("icones/32x32/abrir.png"));
        file = new Abrir().abrirfile();
        if (file != null) {
            setTitle(file.getName());
        }

        // When no file was chosen or the player could not be built, the frame is never sized or
        // made visible.
        if (createPlayer()) {
            setSize(300, 300);
            setVisible(true);
        }
    }

    private boolean createPlayer() {
        if (file == null) {
            return false;
        }
        // In the constructor path the player field is still null, so this returns at once; it
        // matters only if createPlayer is called again on a live window.
        removePreviousPlayer();
        try {
            player = Manager.createPlayer(file.toURL());
            EventHandler handler = new EventHandler();
            player.addControllerListener(handler);
            // start moves the player through realization on its own, so the visual components are
            // attached later by EventHandler, not here.
            player.start();
            return true;
        } catch (Exception ex2) {
            JOptionPane.showMessageDialog(this, "Arquivo ou endereço inváido!", "Erro ao carregar o arquivo", JOptionPane.ERROR_MESSAGE);
            return false;
        }

    }

    private void removePreviousPlayer() {
        if (player == null) {
            return;
        }
        // The old components are looked up from the closed player and removed so that a new
        // player's components do not stack on top of them.
        player.close();
        Component component = player.getVisualComponent();
        Component component2 = player.getControlPanelComponent();
        Container container = getContentPane();
        if (component != null) {
            container.remove(component);
        }
        if (component2 != null) {
            container.remove(component2);
        }
    }

    private class EventHandler implements ControllerListener {

        @Override
        public void controllerUpdate(ControllerEvent event) {
            // Visual and control components are only available once the player is realized, so
            // every other event is ignored.
            if (event instanceof RealizeCompleteEvent) {
                Container container = getContentPane();
                Component component = player.getVisualComponent();
                if (component != null) {
                    container.add(component, BorderLayout.CENTER);
                }
                Component component2 = VideoReader.hasControlPanel() ? player.getControlPanelComponent() : null;
                if (component2 != null) {
                    container.add(component2, BorderLayout.SOUTH);
                }
                // Components are added after the frame may already be on screen, so the layout is
                // redone to place them.
                container.doLayout();
            }
        }
    }
}
