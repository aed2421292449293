/*
 * Builds a complete uncompressed AVI in memory and writes it to the file in one step. For every
 * frame, the Dark predicate colours each pixel, the bytes are appended to the movi list as a
 * "00db" chunk, and a matching idx1 entry records that chunk's offset and size. The stream header
 * and bitmap format then go into strl, strl goes into hdrl with the main header, and hdrl, movi
 * and idx1 are wrapped in one RIFF chunk. The small static helpers encode four-character codes,
 * little-endian ints and shorts, and padded chunks.
 */
package renriria.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a small uncompressed 24-bit AVI: dark pixels over a light background. */
public class TinyAvi {

    /** Which pixels of frame f are dark; y counts from the top. */
    public interface Dark {
        boolean at(int f, int x, int y);
    }

    /** 10 fps, a dark 20-pixel square moving right by 4 pixels a frame. */
    public static File write(File file, int width, int height, int frames) throws IOException {
        // Frame f darkens columns 4f through 4f+19 and rows height/3 through height/3+19. For
        // example, frame 2 at height 120 covers x 8..27 and y 40..59.
        return write(file, width, height, 10, frames, (f, x, y) -> x >= f * 4 && x < f * 4 + 20
                && y >= height / 3 && y < height / 3 + 20);
    }

    public static File write(File file, int width, int height, int fps, int frames, Dark dark) throws IOException {
        // Each row holds 3 bytes per pixel, rounded up to a multiple of 4. A width of 160 gives
        // 480 bytes, and a width of 5 gives 15, which rounds up to 16.
        int stride = (width * 3 + 3) & ~3, size = stride * height;
        ByteArrayOutputStream movi = new ByteArrayOutputStream();
        ByteArrayOutputStream idx = new ByteArrayOutputStream();
        // The "movi" type is written first, so the offsets that idx1 takes from movi.size() are
        // counted from it. The first frame's entry therefore gets offset 4.
        movi.write("movi".getBytes());
        for (int f = 0; f < frames; f++) {
            byte[] data = new byte[size];
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++) {
                    boolean d = dark.at(f, x, y);
                    // The header's height is positive, so the first stored row is the bottom image
                    // row. Here y = 0 lands at offset (height - 1) * stride.
                    int o = (height - 1 - y) * stride + x * 3; // rows bottom-up, B G R
                    data[o] = (byte) (d ? 30 : 200);
                    data[o + 1] = (byte) (d ? 30 : 220);
                    data[o + 2] = (byte) (d ? 30 : 230);
                }
            // movi.size() is read before this frame's chunk is appended, so the index entry points
            // at the chunk's own id.
            le(idx, fourcc("00db")); le(idx, 0x10); le(idx, movi.size()); le(idx, size);
            le(movi, fourcc("00db")); le(movi, size); movi.write(data);
        }
        ByteArrayOutputStream strl = new ByteArrayOutputStream();
        strl.write("strl".getBytes());
        // The last two ints hold the frame rectangle as four shorts: left 0, top 0, right width
        // and bottom height.
        chunk(strl, "strh", ints(fourcc("vids"), fourcc("DIB "), 0, 0, 0, 1, fps, 0, frames, size, -1, 0,
                0, (height << 16) | width));
        // This is a 40-byte bitmap header: width, height, 1 plane, 24 bits, no compression, and
        // the image size.
        chunk(strl, "strf", concat(ints(40, width, height), shorts(1, 24), ints(0, size, 0, 0, 0, 0)));
        ByteArrayOutputStream hdrl = new ByteArrayOutputStream();
        hdrl.write("hdrl".getBytes());
        // This gives microseconds per frame (10 fps gives 100000) and bytes per second (size *
        // fps). An fps of 0 throws ArithmeticException here.
        chunk(hdrl, "avih", ints(1000000 / fps, size * fps, 0, 0x10, frames, 0, 1, size, width, height, 0, 0, 0, 0));
        chunk(hdrl, "LIST", strl.toByteArray());
        ByteArrayOutputStream riff = new ByteArrayOutputStream();
        riff.write("AVI ".getBytes());
        chunk(riff, "LIST", hdrl.toByteArray());
        chunk(riff, "LIST", movi.toByteArray());
        chunk(riff, "idx1", idx.toByteArray());
        try (FileOutputStream out = new FileOutputStream(file)) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            chunk(all, "RIFF", riff.toByteArray());
            all.writeTo(out);
        }
        return file;
    }

    static int fourcc(String s) {
        // The first character goes in the lowest byte, so le() writes the code's bytes in string
        // order.
        return (s.charAt(0)) | (s.charAt(1) << 8) | (s.charAt(2) << 16) | (s.charAt(3) << 24);
    }

    static void le(ByteArrayOutputStream o, int v) {
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the four writes emit the
        // value least-significant byte first.
        o.write(v); o.write(v >> 8); o.write(v >> 16); o.write(v >> 24);
    }

    static byte[] ints(int... v) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i : v) le(o, i);
        return o.toByteArray();
    }

    static byte[] shorts(int... v) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i : v) { o.write(i); o.write(i >> 8); }
        return o.toByteArray();
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.write(p, 0, p.length);
        return o.toByteArray();
    }

    static void chunk(ByteArrayOutputStream o, String id, byte[] data) {
        le(o, fourcc(id)); le(o, data.length); o.write(data, 0, data.length);
        // Odd-length data gets one zero byte that the size field does not count. Frame data never
        // needs it, because the stride is a multiple of 4.
        if ((data.length & 1) == 1) o.write(0);
    }
}
