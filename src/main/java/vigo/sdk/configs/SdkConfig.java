/*
 * Static SDK settings read through getters. The base URL comes from the vigo.api.url system
 * property, with a built-in default as fallback, and because the field is public and non-final it
 * can be reassigned; enabled and active start false.
 */
package vigo.sdk.configs;

public class SdkConfig {
    public static String baseUrl = System.getProperty("vigo.api.url", "https://api.northwind.example");
    private static boolean enabled;
    private static boolean active;
    private static short sdkVersion = 2255;
    private static short variant = 66;
    private static String sdkKey = "";

    public static short getSdkVersion() {
        return sdkVersion;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getSdkKey() {
        return sdkKey;
    }

    public static short getVariant() {
        return variant;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isActive() {
        return active;
    }

}
