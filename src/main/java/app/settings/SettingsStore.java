/*
 * Contract for persisted app settings: counters, feature delays, flags, streaming quality, theme
 * code, ad timing and per-station listen counts.
 */
package app.settings;

public interface SettingsStore {
    int getFullscreenShownCount();

    boolean isPremiumStationEnabled();

    void setSuggestStationDoNotShow(boolean suggest_station_do_not_show);

    boolean isBannerHidden();

    int getBackgroundFeatureDelay();

    int getStreamingQuality();

    void setFullscreenShownCount(int numbersOfFullscreenShown);

    /**
     * Returns a boolean, as saveThemeCode does, so callers can tell whether the write succeeded.
     */
    boolean setStreamingQuality(int newQuality);

    int getEnterCount();

    int getVigoFeatureDelay();

    boolean isAutoPlayEnabled();

    void setAutoPlayEnabled(boolean b);

    int getMinBufferPlayer();

    boolean isSuggestStationHidden();

    long getInterstitialLastShownTime();

    /**
     * Stores both values in one call, so they are kept together.
     */
    void saveEnterCountAndVersion(int numbersOfEnter, int versionCode);

    void setPremiumStationEnabled(boolean b);

    void hideBanner();

    void setInterstitialLastShownTime(long interstitialLastShownTime);

    /**
     * Counts are kept separately per string key, one entry per station id.
     */
    int getOftenListenCount(String s);

    void setBackgroundFeatureDelay(int delayDays);

    void setVigoFeatureDelay(int delayFeatureDays);

    int getThemeCode();

    boolean saveThemeCode(int currentThemeCode);

    void setOftenListenCount(String stationId, int count);
}
