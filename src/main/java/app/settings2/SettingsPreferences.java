/*
 * Stores app settings and usage counters in the app's private shared-preferences file "settings",
 * implementing SettingsStore by tying each getter and setter pair to one fixed key. Getters return
 * a fallback when a key was never written: a constant, or one of the two defaults given to the
 * constructor. Most writers call apply, which updates the in-memory values at once and writes to
 * disk in the background. saveThemeCode and saveStreamingQuality call commit instead, which writes
 * synchronously and returns whether the write succeeded.
 */
package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class SettingsPreferences implements SettingsStore {

    /**
     * Every instance opens this same file, so all instances read and write one shared set of
     * values.
     */
    private static final String NAME = "settings";
    /**
     * These key strings are what is on disk, so renaming one leaves older stored values unread and
     * the getter falls back to its default.
     */
    private static final String IS_PREMIUM_STATIONS_ENABLE = "premium_station_enable";
    private static final String SUGGEST_STATION_DO_NOT_SHOW = "suggest_station_do_not_show";
    private static final String IS_DO_NOT_SHOW_BANNER = "do_not_show_banner";
    private static final String BACKGROUND_FEATURE_DELAY_SHOW = "background_feature_delay_show";
    private static final String SAVE_CURRENT_THEME_KEY = "curreht_theme_code";
    private static final String VIGO_FEATURE_DELAY_SHOW = "vigo_feature_delay_show";
    private static final String NUMBER_OF_ENTER_IN_APP = "number_of_enter_in_app";
    private static final String VERSION_CODE = "version_code";
    private static final String NUMBER_OF_FULLSCREEN_SHOWED = "number_of_fullscreen_showed";
    private static final String STREAMING_QUALITY = "streaming_quality";
    private static final String MIN_BUFFER_PLAYER = "min_buffer_player";
    private static final int MIN_BUFFER_PLAYER_DEFAULT_VALUE = 2500;
    private static final String IS_AUTO_PLAY = "is_enabled_auto_play";
    /**
     * This is only a prefix, and a category name is appended to it; for example, category "news"
     * gives the key "often_listen_news".
     */
    private static final String OFTEN_LISTEN = "often_listen_";
    private static final String INTERSTITIAL_OR_OPEN_APP_ADS_LAST_SHOWN_TIME = "interstitial_or_open_app_adds_last_shown_time";

    private final SharedPreferences preferences;
    /**
     * These are the fallbacks for getStreamingQuality and getThemeCode, and they stay fixed for
     * the life of the instance.
     */
    private final int defaultStreamingQuality;
    private final int defaultThemeCode;

    public SettingsPreferences(@NonNull Context context, int defaultStreamingQuality, int defaultThemeCode) {
        // MODE_PRIVATE limits the file to this app; the returned object is kept and used for every
        // later read and write.
        this.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        this.defaultStreamingQuality = defaultStreamingQuality;
        this.defaultThemeCode = defaultThemeCode;
    }

    private SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    public boolean isPremiumStationEnabled() {
        return getPreferences().getBoolean(IS_PREMIUM_STATIONS_ENABLE, false);
    }

    @Override
    public void setSuggestStationDoNotShow(boolean suggesStationDoNotShow) {
        getPreferences().edit().putBoolean(SUGGEST_STATION_DO_NOT_SHOW, suggesStationDoNotShow).apply();
    }

    @Override
    public boolean isDoNotShowBanner() {
        return getPreferences().getBoolean(IS_DO_NOT_SHOW_BANNER, false);
    }

    @Override
    public int getBackgroundFeatureDelayShow() {
        // The value -1 means no delay was ever stored; getVigoFeatureDelayShow uses the same
        // fallback.
        return getPreferences().getInt(BACKGROUND_FEATURE_DELAY_SHOW, -1);
    }

    @Override
    public boolean saveThemeCode(int themeCode) {
        // commit blocks the calling thread until the write finishes and returns false if it
        // failed, so the caller gets a real result.
        return getPreferences().edit().putInt(SAVE_CURRENT_THEME_KEY, themeCode).commit();
    }

    @Override
    public int getVigoFeatureDelayShow() {
        return getPreferences().getInt(VIGO_FEATURE_DELAY_SHOW, -1);
    }

    @Override
    public void saveEnterCountAndVersion(int enterCount, int versionCode) {
        // Both puts share one editor, so a single apply stores the enter count and the version
        // together.
        getPreferences().edit().putInt(NUMBER_OF_ENTER_IN_APP, enterCount).
                putInt(VERSION_CODE, versionCode).apply();
    }

    @Override
    public void setBackgroundFeatureDelayShow(int backgroundFeaturedDelayShow) {
        getPreferences().edit().putInt(BACKGROUND_FEATURE_DELAY_SHOW, backgroundFeaturedDelayShow).apply();
    }

    @Override
    public int getEnterCount() {
        return getPreferences().getInt(NUMBER_OF_ENTER_IN_APP, 0);
    }

    @Override
    public void setFullscreenShowCount(int fullscreenShowCount) {
        getPreferences().edit().putInt(NUMBER_OF_FULLSCREEN_SHOWED,fullscreenShowCount).apply();
    }

    @Override
    public int getFullscreenShowCount() {
        return getPreferences().getInt(NUMBER_OF_FULLSCREEN_SHOWED,0);
    }

    @Override
    public void hideBanner() {
        // This only ever sets the flag to true; nothing in this class writes false back to it.
        getPreferences().edit().putBoolean(IS_DO_NOT_SHOW_BANNER, true).apply();
    }

    @Override
    public boolean isSuggestStationDoNotShow() {
        // Unlike the other boolean flags, this one defaults to true, so the suggestion counts as
        // dismissed until setSuggestStationDoNotShow stores a value.
        return getPreferences().getBoolean(SUGGEST_STATION_DO_NOT_SHOW, true);
    }

    @Override
    public int getThemeCode() {
        return getPreferences().getInt(SAVE_CURRENT_THEME_KEY, defaultThemeCode);
    }

    @Override
    public boolean saveStreamingQuality(int streamingQuality) {
        return getPreferences().edit().putInt(STREAMING_QUALITY, streamingQuality).commit();
    }

    @Override
    public void setPremiumStationEnabled(boolean isPremiumStationEnable) {
        getPreferences().edit().putBoolean(IS_PREMIUM_STATIONS_ENABLE, isPremiumStationEnable).apply();
    }

    @Override
    public int getStreamingQuality() {
        return getPreferences().getInt(STREAMING_QUALITY, defaultStreamingQuality);
    }

    @Override
    public void setVigoFeatureDelayShow(int vigoFeaturedDelayShow) {
        getPreferences().edit().putInt(VIGO_FEATURE_DELAY_SHOW, vigoFeaturedDelayShow).apply();
    }

    @Override
    public int getMinBufferPlayer() {
        return getPreferences().getInt(MIN_BUFFER_PLAYER, MIN_BUFFER_PLAYER_DEFAULT_VALUE);
    }

    @Override
    public void setAutoPlayEnabled(boolean isAutoPlay) {
        getPreferences().edit().putBoolean(IS_AUTO_PLAY, isAutoPlay).apply();
    }

    @Override
    public int getOftenListenCount(String category) {
        // Each category has its own key, and a category never written reads as 0; a null category
        // concatenates to the key "often_listen_null".
        return getPreferences().getInt(OFTEN_LISTEN + category, 0);
    }

    @Override
    public void setOftenListenCount(String category, int oftenListenCount) {
        getPreferences().edit().putInt(OFTEN_LISTEN + category, oftenListenCount).apply();
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return getPreferences().getBoolean(IS_AUTO_PLAY, false);
    }

    @Override
    public long getInterstitialLastShownTime() {
        // Returns 0L until setInterstitialLastShownTime stores a value; putLong and getLong keep
        // the full 64-bit value.
        return getPreferences().getLong(INTERSTITIAL_OR_OPEN_APP_ADS_LAST_SHOWN_TIME, 0L);
    }

    @Override
    public void setInterstitialLastShownTime(long interstitialLastShownTime) {
        getPreferences().edit().putLong(INTERSTITIAL_OR_OPEN_APP_ADS_LAST_SHOWN_TIME, interstitialLastShownTime).apply();
    }


}
