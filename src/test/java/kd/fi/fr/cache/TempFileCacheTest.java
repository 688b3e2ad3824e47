/*
 * Checks that the temp file cache hands back a URL from which the saved content reads back byte
 * for byte. The test covers a byte array and an input stream.
 */
package kd.fi.fr.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Temporary files served by URL. */
class TempFileCacheTest {

    /**
     * Reads the whole resource into memory in 256-byte chunks and stops when read returns -1.
     * Try-with-resources closes the stream even when a read fails.
     */
    private static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    void bytesAndStreamsReadBackFromTheirUrls() throws IOException {
        // Mixes Chinese and ASCII text, so the content includes multi-byte UTF-8 sequences that
        // must survive the round trip unchanged.
        byte[] bytes = "凭证 voucher".getBytes(StandardCharsets.UTF_8);

        assertArrayEquals(bytes, read(CacheHelper.getTempFileCache().saveAsUrl("a.txt", bytes, 60)));
        assertArrayEquals(bytes,
            read(CacheHelper.getTempFileCache().saveAsUrl("b.txt", new ByteArrayInputStream(bytes), 60)));
    }
}
