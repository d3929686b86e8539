/*
 * Accessors for platform, app info, app key and device model.
 */
package app.api.model;

public interface ClientInfoSource {
    String getPlatform();

    AppInfo getAppInfo();

    String getAppKey();

    String getDeviceModel();
}
