package remoteconfig

import app.remoteconfig.AppConfig

/**
 * RemoteConfigInteractor over the app's AppConfig: each member reads the AppConfig value it
 * stands for.
 */
class AppConfigInteractor(private val appConfig: AppConfig) : RemoteConfigInteractor {

    override val remoteLimit: Int
        get() = appConfig.getSuggestStationPosition()

    override fun fetch() = appConfig.fetch()

    override fun isCdnMonitoringEnabled() = appConfig.isCdnMonitoringEnabled()

    override fun useOpenAppAds() = appConfig.isUseOpenAppAds()

    override fun useNativeAds() = appConfig.isUseNativeAds()

    override fun nativeAdsPosition() = appConfig.getNativeFirstPosition()

    override fun useBannerOnStationsList() = appConfig.isBannerOnStationsListEnabled()

    override fun splashScreenDelay() = appConfig.getSplashScreenDelay()

    override fun subscribeButtonVariant() = appConfig.getSubscribeButtonVariant()

    override fun getSettings() = RemoteSettings(appConfig.isPremiumStationEnable(), appConfig.isSuggestStationEnabled())

    // No remote key carries this flag, so the badge stays off.
    override fun isNotificationBadgeEnabled() = false

    // The settings screen enables its update control with this flag.
    override fun isAutoPlayFeatureEnabled() = appConfig.isInAppUpdate()

    override fun getPayedStationStatus() = appConfig.getPayedStationStatus()

    override fun isStationsHeaderDisabled() = appConfig.isQuarantineCardBannerEnabled()

    override fun isStationsHeaderHidden() = appConfig.isQuarantineFeatureBannerEnabled()

    override fun isFavoriteAdEnabled() = appConfig.isUseInternalAppRateWhenFavoriteAdded()

    override fun isFeatureEnabled() = appConfig.isOnboardingSubscriptionsEnabled()

    override fun subscriptionIds() = appConfig.getAvailablePrivileges()

    override fun subscribeMode() = appConfig.getSubscribeButtonVariant()

    override fun skuIds() = appConfig.getOnboardingSubscriptions()

    override fun backgroundFeatureStartCount() = appConfig.getBackgroundFeatureShowOnNumberOnStartApp()

    override fun isGeoPermissionEnabled() = appConfig.isVigoIntegrationEnabled()

    override fun geoPermissionStartCount() = appConfig.getVigoPresentationShowOnNumberOnStartApp()

    // Which users are new is the ads-block server's answer, which is not in the app: with the block
    // on, every user counts as new.
    override fun isAdsEnabled() = !appConfig.isNewUserFirstDayAdsBlockEnabled()

    // The no-subscription alert and the notification's subscriber controls go with the subscribe
    // features.
    override fun isToastDisabled() = appConfig.isDisableAllSubscribeFeature()

    override fun shouldHideControls() = appConfig.isDisableAllSubscribeFeature()

    override fun getTrackUpdateInterval() = appConfig.getPeriodBetweenRequestsForCurrentTracksInSeconds().toLong()
}
