package remoteconfig

/**
 * The remote switches and values the screens read, under the names the screens use; with the
 * player layer's ones.
 */
interface RemoteConfigInteractor : config.RemoteConfigInteractor {

    /**
     * List position of the suggest-station ("write to chat") item.
     */
    val remoteLimit: Int

    /**
     * Starts a fetch and activation without waiting for it.
     */
    fun fetch()

    fun isCdnMonitoringEnabled(): Boolean

    fun useOpenAppAds(): Boolean

    fun useNativeAds(): Boolean

    fun nativeAdsPosition(): Int

    fun useBannerOnStationsList(): Boolean

    fun splashScreenDelay(): Long

    fun subscribeButtonVariant(): String

    /**
     * The remote values that the local settings take over.
     */
    fun getSettings(): RemoteSettings

    fun isNotificationBadgeEnabled(): Boolean

    fun isAutoPlayFeatureEnabled(): Boolean

    fun getPayedStationStatus(): String

    fun isStationsHeaderDisabled(): Boolean

    fun isStationsHeaderHidden(): Boolean

    fun isFavoriteAdEnabled(): Boolean

    fun isFeatureEnabled(): Boolean

    fun subscriptionIds(): List<String>

    fun subscribeMode(): String

    fun skuIds(): Array<String>

    fun backgroundFeatureStartCount(): Int

    fun isGeoPermissionEnabled(): Boolean

    fun geoPermissionStartCount(): Int

    /**
     * False while the remote config blocks ads for new users.
     */
    fun isAdsEnabled(): Boolean
}
