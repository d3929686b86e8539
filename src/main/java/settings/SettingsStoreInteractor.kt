package settings

import app.settings.SettingsStore
import remoteconfig.RemoteSettings

/**
 * SettingsInteractor over the persisted SettingsStore: each member reads or writes the stored value
 * it stands for.
 */
class SettingsStoreInteractor(private val settingsStore: SettingsStore) : SettingsInteractor {

    // The "write to chat" (suggest station) item is enabled while it is not hidden.
    override val isChatEnabled: Boolean
        get() = !settingsStore.isSuggestStationHidden()

    override fun setChatEnabled(isEnabled: Boolean) = settingsStore.setSuggestStationDoNotShow(!isEnabled)

    override fun applySettings(settings: RemoteSettings) =
        settingsStore.setPremiumStationEnabled(settings.isPremiumStationsEnabled)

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
}
