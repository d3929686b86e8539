package settings

import remoteconfig.RemoteSettings

/**
 * The local settings the screens read and store.
 */
interface SettingsInteractor {

    val isChatEnabled: Boolean

    fun setChatEnabled(isEnabled: Boolean)

    /**
     * Stores the remote values that the local settings take over.
     */
    fun applySettings(settings: RemoteSettings)

    fun getTheme(): Int

    fun isPremiumStationsEnabled(): Boolean

    fun getSessionCount(): Int

    fun getListenCount(stationAlias: String): Int

    fun setListenCount(stationAlias: String, count: Int)

    fun getStartCount(): Int

    fun saveStartCount(startCount: Int, versionCode: Int)

    fun getBackgroundFeatureCount(): Int

    fun saveDeclinedStartCount(startCount: Int)

    fun getGeoPermissionCount(): Int

    fun savePromoStartCount(startCount: Int)

    /**
     * Hides the native banner for good.
     */
    fun refresh()

    /**
     * False once the native banner was hidden.
     */
    fun isEnabled(): Boolean

    /**
     * The stream quality: 0 low, 1 medium, 2 high.
     */
    fun streamingQuality(): Int

    fun saveStreamingQuality(quality: Int)

    fun isAutoPlayEnabled(): Boolean

    fun saveAutoPlay(isEnabled: Boolean)

    /**
     * 1 is the dark theme, 0 the light one.
     */
    fun saveTheme(theme: Int)

    /**
     * True while the user's subscription gives the premium features.
     */
    fun hasPremium(): Boolean
}
