// Stand-in for the shop server (a replacement written for local runs and tests): placeholder pictures.
package shopserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Builds small solid-colour PNG files; the colour is derived from the image name. */
final class Png {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();
    private static final int SIZE = 160;

    private Png() {
    }

    static byte[] forName(String name) {
        return CACHE.computeIfAbsent(name, n -> {
            int h = n.hashCode() * 0x9E3779B1;
            int r = 70 + ((h >>> 24) & 0x9F), g = 70 + ((h >>> 12) & 0x9F), b = 70 + (h & 0x9F);
            return solid(r, g, b);
        });
    }

    private static byte[] solid(int r, int g, int b) {
        byte[] raw = new byte[SIZE * (1 + SIZE * 3)];
        for (int y = 0, p = 0; y < SIZE; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < SIZE; x++) {
                raw[p++] = (byte) r;
                raw[p++] = (byte) g;
                raw[p++] = (byte) b;
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(SIZE).putInt(SIZE)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
