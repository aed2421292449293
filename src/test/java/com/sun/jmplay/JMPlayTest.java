package com.sun.jmplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.media.Controller;

import org.junit.Test;

/** JMPlay as its user starts it (main: one empty player, then the server), driven by a client on localhost. */
public class JMPlayTest {

    static JMPlayer waitFor(Predicate<JMPlayer> test) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JMPlayer && w.isShowing() && test.test((JMPlayer) w)) return (JMPlayer) w;
            Thread.sleep(100);
        }
        return null;
    }

    static boolean gone(Window w) throws InterruptedException {
        for (int i = 0; i < 100 && w.isDisplayable(); i++) Thread.sleep(100);
        return !w.isDisplayable();
    }

    /** Starts JMPlay on a free port; returns the empty player main opens, which keeps the VM from JMPlay's exit. */
    static JMPlayer start(int[] port) throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port[0] = s.getLocalPort();
        }
        List<Window> before = Arrays.asList(Window.getWindows());
        JMPlay.main(new String[] {"-port", "" + port[0]});
        return waitFor(p -> !before.contains(p));
    }

    static void send(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes());
        out.flush();
    }

    @Test(timeout = 60000)
    public void clientOpensAviAndCloses() throws Exception {
        File dir = Files.createTempDirectory("jmplay").toFile();
        writeAvi(new File(dir, "tiny.avi"), 64, 48, 10);
        int[] port = new int[1];
        JMPlayer empty = start(port);
        assertNotNull("main opens an empty player", empty);
        try (Socket socket = new Socket("localhost", port[0])) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            OutputStream out = socket.getOutputStream();
            assertEquals("JMPlay server 1.0", in.readLine());
            send(out, "JMPlay client 1.0");
            send(out, "dir " + dir);
            send(out, "open tiny.avi");
            JMPlayer player = waitFor(p -> p.getTitle().equals("JMPlay - tiny.avi") && p.getComponentCount() > 0);
            assertNotNull("player window shows the video", player);
            assertEquals(Controller.Started, player.player.getTargetState());
            send(out, "close");
            assertEquals("server closes the connection", -1, in.read());
            assertFalse(player.isDisplayable());
        }
        empty.dispose();
    }

    @Test(timeout = 60000)
    public void clientGoneClosesItsPlayers() throws Exception {
        int[] port = new int[1];
        JMPlayer empty = start(port);
        JMPlayer player;
        try (Socket socket = new Socket("localhost", port[0])) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            assertEquals("JMPlay server 1.0", in.readLine());
            send(socket.getOutputStream(), "JMPlay client 1.0\nopen");
            player = waitFor(p -> p != empty);
            assertNotNull(player);
        }
        assertEquals("players of a client that went away close", true, gone(player));
        empty.dispose();
    }

    /** Uncompressed 24-bit AVI with an index: a dark square moving over a light background. */
    static void writeAvi(File file, int w, int h, int frames) throws IOException {
        int size = (w * 3 + 3) / 4 * 4 * h;
        int movi = 4 + frames * (8 + size);
        ByteBuffer b = ByteBuffer.allocate(12 + 200 + 8 + movi + 8 + 16 * frames).order(ByteOrder.LITTLE_ENDIAN);
        fourcc(b, "RIFF").putInt(b.capacity() - 8);
        fourcc(b, "AVI ");
        fourcc(b, "LIST").putInt(192);
        fourcc(b, "hdrl");
        fourcc(b, "avih").putInt(56);
        ints(b, 100000, size * 10, 0, 0x10, frames, 0, 1, size, w, h, 0, 0, 0, 0);
        fourcc(b, "LIST").putInt(116);
        fourcc(b, "strl");
        fourcc(b, "strh").putInt(56);
        fourcc(b, "vids");
        fourcc(b, "DIB ");
        ints(b, 0, 0, 0, 1, 10, 0, frames, size, -1, 0, 0, h << 16 | w);
        fourcc(b, "strf").putInt(40);
        ints(b, 40, w, h, 24 << 16 | 1, 0, size, 0, 0, 0, 0);
        fourcc(b, "LIST").putInt(movi);
        fourcc(b, "movi");
        int row = size / h;
        for (int f = 0; f < frames; f++) {
            fourcc(b, "00db").putInt(size);
            byte[] px = new byte[size];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    boolean dark = x >= f * 4 && x < f * 4 + 16 && y >= 16 && y < 32;
                    Arrays.fill(px, y * row + x * 3, y * row + x * 3 + 3, (byte) (dark ? 40 : 220));
                }
            b.put(px);
        }
        fourcc(b, "idx1").putInt(16 * frames);
        for (int f = 0; f < frames; f++) {
            fourcc(b, "00db");
            ints(b, 0x10, 4 + f * (8 + size), size);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }

    static ByteBuffer fourcc(ByteBuffer b, String id) {
        return b.put(id.getBytes());
    }

    static void ints(ByteBuffer b, int... values) {
        for (int v : values) b.putInt(v);
    }
}
