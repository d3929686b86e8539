/*
 * Holds the version name, version code and package name given to the constructor, plus a
 * DeviceInfo captured when the object is built.
 */
package app.api.model;

public class ApplicationInfo implements AppInfo {
    private final String appVersionName;
    private final int appVersionCode;
    private final String packageName;
    private final DeviceInfo deviceInfo;

    public ApplicationInfo(String versionName, int versionCode, String packageName) {
        this.appVersionName = versionName;
        this.appVersionCode = versionCode;
        this.packageName = packageName;
        // DeviceInfo reads OS version, time zone and locale in its own constructor, so they
        // reflect the defaults at creation time, not when getDeviceInfo is called.
        deviceInfo = new DeviceInfo();
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public int getAppVersionCode() {
        return appVersionCode;
    }

    @Override
    public String getAppVersionName() {
        return appVersionName;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
