/*
 * Starts JMPlay on a free port and drives it through a socket with line commands: the server sends
 * a greeting, and the client answers with its version line and then dir, open and close.
 * Gui.waitFor waits for a JMPlayer window that matches a predicate. The tests check that open
 * starts playback, that close ends the connection and disposes the player, and that a vanished
 * client's players close. A further test drives a JMPlayer directly to check that opening a second
 * file leaves one visual component. Each test disposes the windows it made.
 */
package com.sun.jmplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.media.Controller;

import org.junit.Test;

import prirevio.gui.Gui;
import renriria.core.TinyAvi;

/** JMPlay as its user starts it (main: one empty player, then the server), driven by a client on localhost. */
public class JMPlayTest {

    static boolean gone(Window w) throws InterruptedException {
        // Checks up to 100 times, 100 ms apart, so it gives up after about 10 seconds.
        for (int i = 0; i < 100 && w.isDisplayable(); i++) Thread.sleep(100);
        return !w.isDisplayable();
    }

    /** Starts JMPlay on a free port; returns the empty player main opens, which keeps the VM from JMPlay's exit. */
    static JMPlayer start(int[] port) throws Exception {
        // Port 0 lets the OS choose a free port, and the socket is closed before JMPlay binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            port[0] = s.getLocalPort();
        }
        // Taking a snapshot of the existing windows lets the wait pick out the player that main
        // just opened.
        List<Window> before = Arrays.asList(Window.getWindows());
        JMPlay.main(new String[] {"-port", "" + port[0]});
        return Gui.waitFor(JMPlayer.class, p -> !before.contains(p));
    }

    static void send(OutputStream out, String line) throws IOException {
        // The server reads newline-terminated lines, so every command ends with one.
        out.write((line + "\n").getBytes());
        out.flush();
    }

    @Test(timeout = 60000)
    public void clientOpensAviAndCloses() throws Exception {
        File dir = Files.createTempDirectory("jmplay").toFile();
        TinyAvi.write(new File(dir, "tiny.avi"), 64, 48, 10);
        int[] port = new int[1];
        JMPlayer empty = start(port);
        try (Socket socket = new Socket("localhost", port[0])) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            OutputStream out = socket.getOutputStream();
            assertEquals("JMPlay server 1.0", in.readLine());
            send(out, "JMPlay client 1.0");
            send(out, "dir " + dir);
            send(out, "open tiny.avi");
            JMPlayer player = Gui.waitFor(JMPlayer.class, p -> p.getTitle().equals("JMPlay - tiny.avi") && p.getComponentCount() > 0);
            // Started as the target state means playback was requested after the open.
            assertEquals(Controller.Started, player.player.getTargetState());
            send(out, "close");
            // read returns -1 at end of stream, which shows the server closed the socket after
            // close.
            assertEquals("server closes the connection", -1, in.read());
            assertFalse(player.isDisplayable());
        }
        empty.dispose();
    }

    @Test(timeout = 60000)
    public void openingAnotherMediumReplacesTheFirst() throws Exception {
        File dir = Files.createTempDirectory("jmplay").toFile();
        TinyAvi.write(new File(dir, "a.avi"), 64, 48, 10);
        TinyAvi.write(new File(dir, "b.avi"), 64, 48, 10);
        JMPlayer window = new JMPlayer("a.avi", dir.getPath());
        Gui.waitFor(JMPlayer.class, p -> p == window && p.getComponentCount() > 0);
        // The call runs on the event thread, like a menu action.
        Gui.edt(() -> window.open("b.avi"));  // as File > Open does
        Gui.waitFor(JMPlayer.class, p -> p == window && p.player.getState() >= Controller.Realized
                && p.player.getVisualComponent().getParent() == p);
        // The first medium's components must be gone, leaving only the new video.
        assertEquals("only the new medium's video stays", 1, window.getComponentCount());
        window.closePlayer();
        window.dispose();
    }

    @Test(timeout = 60000)
    public void clientGoneClosesItsPlayers() throws Exception {
        int[] port = new int[1];
        JMPlayer empty = start(port);
        JMPlayer player;
        try (Socket socket = new Socket("localhost", port[0])) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            assertEquals("JMPlay server 1.0", in.readLine());
            // Two lines in one write; an open with no file name is enough to make a new player
            // appear.
            send(socket.getOutputStream(), "JMPlay client 1.0\nopen");
            player = Gui.waitFor(JMPlayer.class, p -> p != empty);
        }
        // The try-with-resources block has already closed the socket, so the player must go away
        // without a close command.
        assertEquals("players of a client that went away close", true, gone(player));
        empty.dispose();
    }
}
