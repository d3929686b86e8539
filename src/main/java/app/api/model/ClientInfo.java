/*
 * Describes the client to an API: a fixed "Android" platform, the app key and ApplicationInfo
 * given by the caller, and a device model string built once from Build fields in the constructor.
 */
package app.api.model;

import android.os.Build;

public class ClientInfo implements ClientInfoSource {
    private final String platform;
    private final String appKey;
    private final String deviceModel;
    private final ApplicationInfo appInfo;

    public ClientInfo(String appKey, ApplicationInfo appInfo) {
        this.appKey = appKey;
        this.platform = "Android";
        this.deviceModel = buildDeviceModel();
        this.appInfo = appInfo;
    }

    /**
     * Returns "" for null or empty input and otherwise upper-cases only the first character, e.g.
     * "maker" becomes "Maker".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private String buildDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive check: MANUFACTURER "maker" with MODEL "maker X1" gives "Maker X1", while
        // "maker" with "Z5" gives "Maker Z5".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getDeviceModel() {
        return deviceModel;
    }
}
