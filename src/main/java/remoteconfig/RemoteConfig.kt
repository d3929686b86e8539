/*
 * Abstracts the app's remotely tunable settings, such as ad, rating-dialog, promo, analytics,
 * subscription and feature flags, so callers read them without knowing the backing store. In
 * FirebaseRemoteConfigSource each getter reads the currently activated value, and the two fetch
 * methods refresh that set.
 */
package remoteconfig

import abtest.AbTestType

interface RemoteConfig {

    fun isNativeAdsEnabled(): Boolean

    fun getNativeItemLimit(): Int

    fun getNativeRefreshTime(): Long

    fun getNativeFirstPosition(): Int

    fun isAppRateEnabled(): Boolean

    fun getAppRateLaunchTimes(): Int

    fun getAppRateInstallDays(): Int

    fun getAppRateRemindIntervalDays(): Int

    fun getAppRateAlertDialogMessageInChatWithDev(): String

    fun getAppRateOpenGooglePlayQuestion(): String

    fun getAppRateOpenGooglePlayAnswerPositive(): String

    fun getAppRateOpenGooglePlayAnswerNegative(): String

    fun getAppRateWriteToChatQuestion(): String

    fun getAppRateWriteToChatAnswerPositive(): String

    fun getAppRateWriteToChatAnswerNegative(): String

    fun getAppRateIsLikeQuestion(): String

    fun getAppRateIsLikeAnswerPositive(): String

    fun getAppRateIsLikeAnswerNegative(): String

    /**
     * In FirebaseRemoteConfigSource this is derived from getBannerAdRefreshTime and is true for
     * any value of 0 or less, so both methods read the same setting.
     */
    fun isBannerAdRefreshDisabled(): Boolean

    fun getBannerAdRefreshTime(): Int

    fun isShowPromoEnabled(): Boolean

    fun getIntervalBetweenShowPromo(): Int

    fun isAnalyticsSavingDurationEnabled(): Boolean

    fun isInAppUpdateEnabled(): Boolean

    fun isSuggestStationEnabled(): Boolean

    fun getSuggestStationPosition(): Int

    fun isLoggerEnabled(): Boolean

    fun isInternalAppRateWhenFavoriteAdded(): Boolean

    fun getAmplitudeApiKey(): String

    fun getAudioRecordSamplingRate(): Int

    fun getAudioRecordBitRate(): Int

    fun getPeriodBetweenRequestsForCurrentTracksInSeconds(): Int

    fun isRewardedEnabled(): Boolean

    fun getRewardedSettingsDescription(): String

    fun getRewardedDurationInHours(): Int

    fun isQuarantineCardBannerEnabled(): Boolean

    fun isQuarantineFeatureBannerEnabled(): Boolean

    fun isCdnMonitoringEnabled(): Boolean

    fun isAnalyticsPlaybackTrackingEnabled(): Boolean

    fun getMaxStoredLogsBeforeSend(): Int

    fun isPremiumStationEnabled(): Boolean

    fun getPremiumStationRewardedButtonText(): String

    fun isDisableAdsDialogEnabled(): Boolean

    fun isNewUserFirstDayAdsBlockEnabled(): Boolean

    fun isBannerOnStationsListEnabled(): Boolean

    fun getAnalyticsIntervalSavePlaybackDuration(): Int

    fun getAdsInterstitialMaxPreloadCount(): Int

    /**
     * This flag and isDownloadFeatureDisabled are inverted relative to the is...Enabled ones: true
     * turns the feature off.
     */
    fun isSubscribeFeatureDisabled(): Boolean

    fun isDownloadFeatureDisabled(): Boolean

    /**
     * Returns a percentage per test type; the shown implementation picks the key from the type's
     * suffix.
     */
    fun getAbTestPercent(abTestType: AbTestType): Int

    fun getSubscribeButtonVariant(): String

    fun isOnboardingSubscriptionsEnabled(): Boolean

    /**
     * The shown implementation parses the collection getters from a single delimited string each.
     */
    fun getOnboardingSubscriptions(): Array<String>

    fun getPayedStationStatus(): String

    fun getPayedStationDescription(): String

    fun isVigoPollPopupEnabled(): Boolean

    fun getVigoPresentationShowOnNumberOnStartApp(): Int

    fun getBackgroundFeatureShowOnNumberOnStartApp(): Int

    fun isVigoIntegrationEnabled(): Boolean

    fun isOpenAppAdsEnabled(): Boolean

    fun getOpenAppAdsDelayInMinutes(): Int

    fun getSplashScreenDelay(): Long

    fun getAvailablePrivileges(): List<String>

    /**
     * Completes asynchronously: the callback receives success with an activation flag, or failure
     * with the error.
     */
    fun fetchAndActivate(onCompleteCallback: (isSuccessful: Result<Boolean>) -> Unit)

    /**
     * Starts a refresh without reporting its outcome; a caller that needs to know when new values
     * apply should use fetchAndActivate.
     */
    fun fetchLatest()
}
