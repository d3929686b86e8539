package util;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats the stored fields of logged events.
 */
public final class EventFormatter {

    private EventFormatter() {
    }

    /**
     * "stationAlias" gives "StationAlias"; an empty name stays empty.
     */
    @NonNull
    public static String capitalize(@NonNull String name) {
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1);
    }

    /**
     * UTC time with milliseconds, e.g. "2024-05-01T10:15:30.250Z".
     */
    @NonNull
    public static String formatTimestamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
