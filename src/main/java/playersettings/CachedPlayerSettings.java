/*
 * Adapts a SettingsStore to PlayerSettings. Each interface method forwards to exactly one store
 * call, chosen per method, and the store method's name, not the interface method's, tells which
 * stored entry is read or written. Only the version is held in this object.
 */
package playersettings;

import androidx.annotation.NonNull;

import app.settings2.SettingsStore;

public class CachedPlayerSettings implements PlayerSettings {

    private SettingsStore settings;
    /**
     * Copy of the theme code, read once from the store at construction and refreshed only by
     * setMode. getVersion therefore never queries the store and does not see theme-code changes
     * made through the store directly.
     */
    private int cachedVersion;

    public CachedPlayerSettings(@NonNull SettingsStore settings) {
        this.settings = settings;
        this.cachedVersion = settings.getThemeCode();
    }

    @Override
    public void setCount(int value) {
        settings.setVigoFeatureDelayShow(value);
    }

    @Override
    public int getCount() {
        return settings.getStreamingQuality();
    }

    @Override
    public void setShuffled(boolean value) {
        settings.setAutoPlayEnabled(value);
    }

    @Override
    public boolean isClosed() {
        return settings.isAutoPlayEnabled();
    }

    @Override
    public void putIntValue(String name, int value) {
        settings.setOftenListenCount(name, value);
    }

    @Override
    public int getIntValue(String name) {
        return settings.getOftenListenCount(name);
    }

    @Override
    public int getLevel() {
        return settings.getVigoFeatureDelayShow();
    }

    @Override
    public void setLevel(int level) {
        settings.setBackgroundFeatureDelayShow(level);
    }

    @Override
    public int getVolume() {
        return settings.getEnterCount();
    }

    @Override
    public void setVolume(int volume) {
        settings.setFullscreenShowCount(volume);
    }

    @Override
    public int getMode() {
        return settings.getBackgroundFeatureDelayShow();
    }

    @Override
    public void setMode(int mode) {
        settings.saveThemeCode(mode);
        // Updates the cache together with the store so getVersion reflects the new mode at once;
        // e.g. setMode(3) makes getVersion() return 3.
        cachedVersion = mode;
    }

    @Override
    public int getPosition() {
        return settings.getFullscreenShowCount();
    }

    @Override
    public boolean isPlaying() {
        return settings.isSuggestStationDoNotShow();
    }

    @Override
    public void setPlaying(boolean val) {
        settings.setPremiumStationEnabled(val);
    }

    @Override
    public int getVersion() {
        return cachedVersion;
    }

    @Override
    public int getIndex() {
        return settings.getMinBufferPlayer();
    }

    @Override
    public void setActive(boolean val) {
        settings.setSuggestStationDoNotShow(val);
    }

    @Override
    public boolean isActive() {
        return settings.isPremiumStationEnabled();
    }

    @Override
    public boolean isReady() {
        return settings.isDoNotShowBanner();
    }

    @Override
    public boolean isSupported(int mode) {
        // The result is the boolean that the store's saveStreamingQuality returns for this mode.
        return settings.saveStreamingQuality(mode);
    }

    @Override
    public void reset() {
        settings.hideBanner();
    }

    @Override
    public void setRange(int version, int index) {
        // Both values go to the store in a single call, version first, then index.
        settings.saveEnterCountAndVersion(version, index);
    }
}
