// Stand-in for the host platform (kd.bos): keeps uploaded bytes in a temporary file and answers a
// URL that reads them back.
package kd.bos.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class TempFileCache {

    public String saveAsUrl(String filename, InputStream in, int timeout) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            return saveAsUrl(filename, bytes.toByteArray(), timeout);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String saveAsUrl(String filename, byte[] bytes, int timeout) {
        try {
            Path file = Files.createTempFile("tempfile", "-" + filename);
            file.toFile().deleteOnExit();
            Files.write(file, bytes);
            return file.toUri().toURL().toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
