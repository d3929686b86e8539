package chat.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The chat's times: messages keep them as "yyyy-MM-dd HH:mm:ss" (the chat server's "created"),
 * the list shows the time of day and, above each day, the date.
 */
public final class DateFormatter {

    private static final String STORED = "yyyy-MM-dd HH:mm:ss";

    private DateFormatter() {
    }

    public static String format(Date date) {
        return new SimpleDateFormat(STORED, Locale.US).format(date);
    }

    /**
     * A stored or server time (an ISO "T" between date and time is taken too) in the stored form.
     */
    public static String parse(String text) throws ParseException {
        return format(toDate(text));
    }

    public static String formatTimestamp(String text) throws ParseException {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(toDate(text));
    }

    public static String formatDate(String text) throws ParseException {
        return new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(toDate(text));
    }

    public static boolean isSameDay(String first, String second) throws ParseException {
        Calendar a = Calendar.getInstance();
        a.setTime(toDate(first));
        Calendar b = Calendar.getInstance();
        b.setTime(toDate(second));
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private static Date toDate(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("No time", 0);
        }
        String plain = text.replace('T', ' ');
        return new SimpleDateFormat(STORED, Locale.US).parse(plain.length() > 19 ? plain.substring(0, 19) : plain);
    }
}
