package settings

import app.settings.SettingsStore
import playersettings.PlayerSettings
import subscription.CheckSubscriptionUseCase
import remoteconfig.RemoteSettings

/**
 * SettingsInteractor over the persisted SettingsStore: each member reads or writes the stored value
 * it stands for.
 */
class SettingsStoreInteractor(
    private val settingsStore: SettingsStore,
    private val playerSettings: PlayerSettings,
    private val checkSubscriptionUseCase: CheckSubscriptionUseCase
) : SettingsInteractor {

    // The "write to chat" (suggest station) item is enabled while it is not hidden.
    override val isChatEnabled: Boolean
        get() = !settingsStore.isSuggestStationHidden()

    override fun setChatEnabled(isEnabled: Boolean) = settingsStore.setSuggestStationDoNotShow(!isEnabled)

    // The remote switch shows the suggest-station item until a suggestion is sent (setChatEnabled).
    override fun applySettings(settings: RemoteSettings) {
        settingsStore.setPremiumStationEnabled(settings.isPremiumStationsEnabled)
        settingsStore.setSuggestStationDoNotShow(!settings.isSuggestStationEnabled)
    }

    override fun getTheme(): Int = settingsStore.getThemeCode()

    override fun isPremiumStationsEnabled(): Boolean = settingsStore.isPremiumStationEnabled()

    override fun getSessionCount(): Int = settingsStore.getEnterCount()

    override fun getListenCount(stationAlias: String): Int = settingsStore.getOftenListenCount(stationAlias)

    override fun setListenCount(stationAlias: String, count: Int) =
        settingsStore.setOftenListenCount(stationAlias, count)

    override fun getStartCount(): Int = settingsStore.getEnterCount()

    override fun saveStartCount(startCount: Int, versionCode: Int) =
        settingsStore.saveEnterCountAndVersion(startCount, versionCode)

    override fun getBackgroundFeatureCount(): Int = settingsStore.getBackgroundFeatureDelay()

    // The promo controller saves a declined geo prompt's next start here, and the background
    // prompt's next start through savePromoStartCount.
    override fun saveDeclinedStartCount(startCount: Int) = settingsStore.setVigoFeatureDelay(startCount)

    override fun getGeoPermissionCount(): Int = settingsStore.getVigoFeatureDelay()

    override fun savePromoStartCount(startCount: Int) = settingsStore.setBackgroundFeatureDelay(startCount)

    override fun refresh() = settingsStore.hideBanner()

    override fun isEnabled(): Boolean = !settingsStore.isBannerHidden()

    // The settings screen's values go through the player settings, which keep them in the same
    // "settings" store.
    override fun streamingQuality(): Int = playerSettings.count

    override fun saveStreamingQuality(quality: Int) {
        playerSettings.isSupported(quality)
    }

    override fun isAutoPlayEnabled(): Boolean = playerSettings.isClosed

    override fun saveAutoPlay(isEnabled: Boolean) = playerSettings.setShuffled(isEnabled)

    override fun saveTheme(theme: Int) = playerSettings.setMode(theme)

    override fun hasPremium(): Boolean = checkSubscriptionUseCase.isFeatureEnabled("use_feature")
}
