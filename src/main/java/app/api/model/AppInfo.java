/*
 * Read-only accessors for an app's package, version and device details.
 */
package app.api.model;

public interface AppInfo {
    String getPackageName();

    int getAppVersionCode();

    String getAppVersionName();

    DeviceInfo getDeviceInfo();
}
