/*
 * Turns Date objects or millisecond timestamps into day.month.year, 24-hour hour:minute, or
 * combined strings. Three static formatters are shared by all calls, so each method sets the
 * formatter's time zone just before formatting.
 */
package com.dranevik.sdk.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Formattings {
    
    private static final DateFormat sDateFormat = new SimpleDateFormat("dd.MM.yyyy");
    private static final DateFormat sTimeFormat = new SimpleDateFormat("HH:mm");
    private static final DateFormat sDateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    
    public static String formatDate(final Date date) {
        sDateFormat.setTimeZone(TimeZone.getDefault());
        return sDateFormat.format(date);
    }
    
    public static String formatTime(final long timestamp) {
        // Resetting to the default zone is needed because formatTimeUTC leaves this shared
        // formatter set to UTC.
        sTimeFormat.setTimeZone(TimeZone.getDefault());
        return sTimeFormat.format(new Date(timestamp));
    }
    
    public static String formatTimeUTC(final long timestamp) {
        // For example, timestamp 0 always gives "00:00", whatever the default zone.
        sTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sTimeFormat.format(new Date(timestamp));
    }
    
    public static String formatDateTime(final Date date) {
        sDateTimeFormat.setTimeZone(TimeZone.getDefault());
        return sDateTimeFormat.format(date);
    }
    
    /**
     * The timestamp is read as milliseconds since the epoch, as Date(long) expects.
     */
    public static String formatDateTime(final long timestamp) {
        sDateTimeFormat.setTimeZone(TimeZone.getDefault());
        return sDateTimeFormat.format(new Date(timestamp));
    }
}
