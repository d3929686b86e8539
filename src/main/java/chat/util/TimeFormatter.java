package chat.util;

import android.content.Context;

import java.util.Locale;

/**
 * Durations of voice messages as minutes and seconds.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * A recording's running time, from the number of seconds it has lasted.
     */
    public static String formatTime(long seconds, Context context) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(int millis, Context context) {
        return formatTime(millis / 1000, context);
    }
}
