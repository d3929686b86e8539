package app.logging;

import androidx.annotation.NonNull;

/**
 * Formats a log line as logcat does: priority letter, tag, message.
 */
final class LogFormatter {

    private static final String LETTERS = "??VDIWEA";

    private LogFormatter() {
    }

    @NonNull
    static String format(int priority, @NonNull String tag, @NonNull String message) {
        char letter = priority >= 0 && priority < LETTERS.length() ? LETTERS.charAt(priority) : '?';
        return letter + "/" + tag + ": " + message;
    }
}
