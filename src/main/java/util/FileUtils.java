package util;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies a file's content to another file, from a URL or from a local file; the target is
 * replaced.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static void downloadFile(@NonNull URL source, @NonNull File target) throws IOException {
        try (InputStream in = source.openStream()) {
            write(in, target);
        }
    }

    public static void copyFile(@NonNull File source, @NonNull File target) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            write(in, target);
        }
    }

    private static void write(@NonNull InputStream in, @NonNull File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
