// Stands in for the images of the app's API servers (radar frames, camera stills, icons), which can't be had.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Writes small RGB PNG images: a solid background with one solid square on it. */
final class Png {
    private Png() {
    }

    /** A colour taken from a name, so each image name keeps its own colour from run to run. */
    static int colourOf(String name) {
        int h = name.hashCode();
        // Mid-range channels: dark enough for white text, light enough to tell apart.
        return ((64 + (h & 0x7f)) << 16) | ((64 + ((h >> 8) & 0x7f)) << 8) | (64 + ((h >> 16) & 0x7f));
    }

    /**
     * width x height in colour background, with a square of side size in colour mark whose top left
     * corner is at (x, y).
     */
    static byte[] image(int width, int height, int background, int mark, int x, int y, int size) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int row = 0; row < height; row++) {
                z.write(0); // filter type None
                for (int col = 0; col < width; col++) {
                    boolean inMark = col >= x && col < x + size && row >= y && row < y + size;
                    int c = inMark ? mark : background;
                    z.write(c >> 16 & 0xff);
                    z.write(c >> 8 & 0xff);
                    z.write(c & 0xff);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace
            chunk(d, "IHDR", header.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
