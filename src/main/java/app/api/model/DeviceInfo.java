/*
 * Snapshots the OS release, short time-zone name and default locale string when constructed; later
 * settings changes are not reflected.
 */
package app.api.model;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo implements DeviceInfoSource {
    private String osVersion;
    private String timeZone;
    private String locale;

    public DeviceInfo() {
        osVersion = Build.VERSION.RELEASE;
        // Passing false asks for the standard-time name even while daylight time is in effect.
        timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        locale = Locale.getDefault().toString();
    }

    @Override
    public String getLocale() {
        return locale;
    }

    @Override
    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public String getTimeZone() {
        return timeZone;
    }
}
