/*
 * Declares the settings contract: flags, counters, feature delays, theme, streaming quality, a
 * listen count per category and a last-shown time, with no storage details exposed. In
 * SettingsPreferences, the two boolean save methods return commit's success, while the void
 * setters return nothing.
 */
package app.settings2;

public interface SettingsStore {

    boolean isPremiumStationEnabled();

    void setSuggestStationDoNotShow(boolean suggesStationDoNotShow);

    boolean isDoNotShowBanner();

    int getBackgroundFeatureDelayShow();

    boolean saveThemeCode(int themeCode);

    int getVigoFeatureDelayShow();

    void saveEnterCountAndVersion(int enterCount, int versionCode);

    void setBackgroundFeatureDelayShow(int backgroundFeaturedDelayShow);

    int getEnterCount();

    void setFullscreenShowCount(int fullscreenShowCount);

    int getFullscreenShowCount();

    void hideBanner();

    boolean isSuggestStationDoNotShow();

    int getThemeCode();

    boolean saveStreamingQuality(int streamingQuality);

    void setPremiumStationEnabled(boolean isPremiumStationEnable);

    int getStreamingQuality();

    void setVigoFeatureDelayShow(int vigoFeaturedDelayShow);

    int getMinBufferPlayer();

    void setAutoPlayEnabled(boolean isAutoPlay);

    /**
     * Counts are kept separately for each category string.
     */
    int getOftenListenCount(String category);

    void setOftenListenCount(String category, int oftenListenCount);

    boolean isAutoPlayEnabled();

    long getInterstitialLastShownTime();

    void setInterstitialLastShownTime(long interstitialLastShownTime);

}
