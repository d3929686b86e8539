/*
 * Implements SettingsStore on a private SharedPreferences file named settings, one key per value.
 * Getters return fixed fallbacks when a key is absent, except streaming quality and theme code,
 * whose fallbacks come from the constructor. Most setters use apply, which writes in the
 * background; setStreamingQuality and saveThemeCode use commit, which writes synchronously and
 * returns whether it succeeded.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class SharedPrefsSettings implements SettingsStore {

    private final SharedPreferences prefs;
    private final int streamingQualityDefault;
    private final int themeCodeDefault;

    public SharedPrefsSettings(@NonNull Context context, int streamingQualityDefault, int themeCodeDefault) {
        // MODE_PRIVATE limits the file to this app; instances opening the same name share one
        // cached preferences object.
        this.prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.streamingQualityDefault = streamingQualityDefault;
        this.themeCodeDefault = themeCodeDefault;
    }

    private SharedPreferences prefs() {
        return this.prefs;
    }

    @Override
    public boolean isPremiumStationEnabled() {
        return prefs().getBoolean("premium_station_enable", false);
    }

    @Override
    public void setSuggestStationDoNotShow(boolean suggest_station_do_not_show) {
        prefs().edit().putBoolean("suggest_station_do_not_show", suggest_station_do_not_show).apply();
    }

    @Override
    public boolean isBannerHidden() {
        return prefs().getBoolean("do_not_show_banner", false);
    }

    @Override
    public int getBackgroundFeatureDelay() {
        // Returns -1 until setBackgroundFeatureDelay has stored a value.
        return prefs().getInt("background_feature_delay_show", -1);
    }

    @Override
    public boolean saveThemeCode(int currentThemeCode) {
        // This key string is shared with getThemeCode and must stay spelled identically in both,
        // or the stored theme is lost.
        return prefs().edit().putInt("curreht_theme_code", currentThemeCode).commit();
    }

    @Override
    public int getVigoFeatureDelay() {
        // Same -1 fallback as getBackgroundFeatureDelay, until setVigoFeatureDelay stores a value.
        return prefs().getInt("vigo_feature_delay_show", -1);
    }

    @Override
    public void saveEnterCountAndVersion(int numbersOfEnter, int versionCode) {
        // Both values go into one editor, so a single apply saves them together.
        prefs().edit()
                .putInt("number_of_enter_in_app", numbersOfEnter)
                .putInt("version_code", versionCode)
                .apply();
    }

    @Override
    public void setBackgroundFeatureDelay(int delayDays) {
        prefs().edit().putInt("background_feature_delay_show", delayDays).apply();
    }

    @Override
    public int getEnterCount() {
        return prefs().getInt("number_of_enter_in_app", 0);
    }

    @Override
    public void setFullscreenShownCount(int numbersOfFullscreenShown) {
        prefs().edit().putInt("number_of_fullscreen_showed", numbersOfFullscreenShown).apply();
    }

    @Override
    public int getFullscreenShownCount() {
        return prefs().getInt("number_of_fullscreen_showed", 0);
    }

    @Override
    public void hideBanner() {
        prefs().edit().putBoolean("do_not_show_banner", true).apply();
    }

    @Override
    public boolean isSuggestStationHidden() {
        // Falls back to true, so the suggestion counts as hidden until setSuggestStationDoNotShow
        // stores false.
        return prefs().getBoolean("suggest_station_do_not_show", true);
    }

    @Override
    public int getThemeCode() {
        return prefs().getInt("curreht_theme_code", this.themeCodeDefault);
    }

    @Override
    public boolean setStreamingQuality(int newQuality) {
        return prefs().edit().putInt("streaming_quality", newQuality).commit();
    }

    @Override
    public void setPremiumStationEnabled(boolean b) {
        prefs().edit().putBoolean("premium_station_enable", b).apply();
    }

    @Override
    public int getStreamingQuality() {
        return prefs().getInt("streaming_quality", this.streamingQualityDefault);
    }

    @Override
    public void setVigoFeatureDelay(int delayFeatureDays) {
        prefs().edit().putInt("vigo_feature_delay_show", delayFeatureDays).apply();

    }

    @Override
    public int getMinBufferPlayer() {
        // The fallback 25000 / 10 evaluates to 2500 when the key is absent.
        return prefs().getInt("min_buffer_player", 25000 / 10);
    }

    @Override
    public void setAutoPlayEnabled(boolean b) {
        prefs().edit().putBoolean("is_enabled_auto_play", b).apply();
    }

    @Override
    public int getOftenListenCount(String s) {
        // Key is built per station, e.g. id 42 gives often_listen_42; a null id becomes
        // often_listen_null through string concatenation.
        return prefs().getInt("often_listen_" + s, 0);
    }

    @Override
    public void setOftenListenCount(String stationId, int count) {
        prefs().edit().putInt("often_listen_" + stationId, count).apply();
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return prefs().getBoolean("is_enabled_auto_play", false);
    }

    @Override
    public long getInterstitialLastShownTime() {
        // Returns 0 until a time has been stored.
        return prefs().getLong("interstitial_or_open_app_adds_last_shown_time", 0L);
    }

    @Override
    public void setInterstitialLastShownTime(long interstitialLastShownTime) {
        prefs().edit().putLong("interstitial_or_open_app_adds_last_shown_time", interstitialLastShownTime).apply();
    }
}
