/*
 * Static SDK settings exposed through getters; only apiUrl is public and can be reassigned
 * directly, while the other values change only inside this class.
 */
package vigo.sdk.configs;

public class SdkSettings {
    private static short requestPort = 1864;

    public static String apiUrl = "https://api.feedback-service.example";

    private static String apiKey ="";

    private static short appCode=66;
    private static boolean testMode =false;
    private static boolean debugMode =false;

    public static short getRequestPort() {
        return requestPort;
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static short getAppCode() {
        return appCode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
