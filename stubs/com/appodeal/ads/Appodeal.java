// Stand-in for the Appodeal ad SDK (not served; not rebuilt): the members the oldest version's ad manager (solnoto.fm.tools.adManager.AppoDeal) calls. No ad is ever loaded or shown, so no callback is ever called.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

public class Appodeal {

    public static final int BANNER = 1 << 2;
    public static final int NATIVE = 1 << 9;

    private static final UserSettings userSettings = new UserSettings();

    public static UserSettings getUserSettings(Context context) {
        return userSettings;
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static void setLogging(boolean logging) {
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
    }

    public static void setAutoCacheNativeIcons(boolean autoCache) {
    }

    public static void cache(Activity activity, int adTypes) {
    }

    public static void cache(Activity activity, int adTypes, int count) {
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    /** Nothing is loaded, so nothing shows. */
    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static void hide(Activity activity, int adTypes) {
    }

    public static void onResume(Activity activity, int adTypes) {
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
    }

    public static void setSkippableVideoCallbacks(SkippableVideoCallbacks callbacks) {
    }

    public static void setNonSkippableVideoCallbacks(NonSkippableVideoCallbacks callbacks) {
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
    }
}
