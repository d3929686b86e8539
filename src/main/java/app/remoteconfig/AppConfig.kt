/*
 * Declares the read-only set of remotely controlled settings the app consults: feature flags,
 * numeric limits and intervals, texts for dialogs and buttons, list values and an analytics key.
 * Callers first refresh the values with fetch or fetchAndActivate and then read them through the
 * getters. In the implementation shown, each getter returns whatever values are active at call
 * time.
 */
package app.remoteconfig

import abtest.AbTestType

interface AppConfig {
    fun getAudioRecordBitRate(): Int

    /**
     * Starts a refresh without reporting its outcome; use fetchAndActivate when the caller must
     * know when new values are live.
     */
    fun fetch()

    fun getAudioRecordSamplingRate(): Int

    fun getMaxStoredLogsBeforeSend(): Int

    fun getAvailablePrivileges(): List<String>

    /**
     * Returns the percentage stored for the given test type; the implementation builds the key
     * from the type's suffix.
     */
    fun getAbTestPercent(testTypes: AbTestType): Int

    fun isDisableAllSubscribeFeature(): Boolean

    fun isRewardedEnabled(): Boolean

    fun isDisableAllDownloadFeature(): Boolean

    fun getPremiumStationRewardedButtonText(): String

    fun isPremiumStationEnable(): Boolean

    fun getSubscribeButtonVariant(): String

    fun getRewardedDurationInHours(): Int

    fun getRewardedSettingsDescription(): String

    fun isVigoIntegrationEnabled(): Boolean

    fun isSuggestStationEnabled(): Boolean

    fun getSuggestStationPosition(): Int

    /**
     * Unlike fetch, this reports completion: the callback receives success with a Boolean, or
     * failure with the error.
     */
    fun fetchAndActivate(callback: (Result<Boolean>) -> Unit)

    fun getAppRateOpenGooglePlayQuestion(): String

    fun getAppRateOpenGooglePlayAnswerPositive(): String

    fun getAppRateOpenGooglePlayAnswerNegative(): String

    fun isAppRateEnabled(): Boolean

    fun getAppRateIsLikeQuestion(): String

    fun getAppRateIsLikeAnswerPositive(): String

    fun getAppRateIsLikeAnswerNegative(): String

    fun getAppRateWriteToChatQuestion(): String

    fun getAppRateWriteToChatAnswerPositive(): String

    fun getAppRateWriteToChatAnswerNegative(): String

    fun getAppRateAlertDialogMessageInChatWithDev(): String

    fun getPeriodBetweenRequestsForCurrentTracksInSeconds(): Int

    fun getBannerAdRefreshTime(): Int

    /**
     * Not stored on its own in the implementation; it is true whenever getBannerAdRefreshTime is
     * zero or below.
     */
    fun isBannerAdRefreshDisabled(): Boolean

    fun isCdnMonitoringEnabled(): Boolean

    fun isAnalyticsSavingDurationEnabled(): Boolean

    fun getAnalyticsIntervalSavePlaybackDuration(): Int

    fun isInAppUpdate(): Boolean

    fun isAnalyticsPlaybackTrackingEnabled(): Boolean

    fun getAmplitudeApiKey(): String

    fun isUseInternalAppRateWhenFavoriteAdded(): Boolean

    fun isUseNativeAds(): Boolean
    fun isUseOpenAppAds(): Boolean

    fun getAdsInterstitialMaxPreloadCount(): Int

    fun getNativeItemLimit(): Int

    fun getNativeRefreshTime(): Long

    fun getNativeFirstPosition(): Int

    fun getAppRateRemindIntervalDays(): Int

    fun getAppRateInstallDays(): Int

    fun getAppRateLaunchTimes(): Int

    fun isLoggerEnabled(): Boolean

    fun isOnboardingSubscriptionsEnabled(): Boolean

    fun getOnboardingSubscriptions(): Array<String>

    fun isDisableAdsDialogEnabled(): Boolean

    fun getPayedStationStatus(): String

    fun getPayedStationDescription(): String

    fun isQuarantineCardBannerEnabled(): Boolean

    fun isQuarantineFeatureBannerEnabled(): Boolean

    fun getOpenAppAdsDelayInMinutes(): Int

    fun isBannerOnStationsListEnabled(): Boolean

    fun getSplashScreenDelay(): Long

    fun isNewUserFirstDayAdsBlockEnabled(): Boolean

    fun getBackgroundFeatureShowOnNumberOnStartApp(): Int

    fun isVigoPollPopupEnabled(): Boolean

    fun getVigoPresentationShowOnNumberOnStartApp(): Int

    fun isShowPromoEnabled(): Boolean

    fun getIntervalBetweenShowPromo(): Int
}
