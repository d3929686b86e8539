package util;

import java.util.Arrays;
import java.util.List;

/**
 * The kinds of file the support chat takes as pictures, by extension.
 */
public final class ErrorKind {

    public static final List<String> supportedExtensions =
            Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    private ErrorKind() {
    }
}
