/*
 * Accessors for locale, OS version and time zone strings.
 */
package app.api.model;

public interface DeviceInfoSource {
    String getLocale();

    String getOsVersion();

    String getTimeZone();
}
