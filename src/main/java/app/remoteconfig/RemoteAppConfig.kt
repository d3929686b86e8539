/*
 * Serves every AppConfig value from the process-wide Firebase Remote Config instance, each getter
 * reading one key by name with getBoolean, getLong or getString. Construction sets a four-hour
 * minimum fetch interval and registers the bundled XML defaults, so values can be read before any
 * fetch. fetch and fetchAndActivate pull and activate server values, and after activation the same
 * getters return the new values without further calls. Numeric keys are read as Long and mostly
 * narrowed to Int, and list keys are split from one delimited string.
 */
package app.remoteconfig

import android.content.res.Resources
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import fm.solnoto.core.R
import abtest.AbTestType
import strings.splitToArray
import strings.splitToList
import kotlin.time.Duration.Companion.hours

class RemoteAppConfig(private val resources: Resources) : AppConfig {
    /**
     * getInstance returns the shared instance for the default Firebase app, so the settings
     * applied in init affect every other user of that instance too.
     */
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        // Within four hours of the last successful fetch, later fetches are answered from cached
        // values instead of the network; 4.hours.inWholeSeconds is 14400.
        val configSettings = FirebaseRemoteConfigSettings
            .Builder()
            .setMinimumFetchIntervalInSeconds(4.hours.inWholeSeconds)
            .build()

        // Both calls return Tasks that are not awaited, so the constructor can finish before the
        // settings and defaults are in place.
        remoteConfig.setConfigSettingsAsync(configSettings)
        // Each key read below needs an entry in this XML resource; otherwise the getter falls back
        // to the library's static default, such as 0 for getLong or false for getBoolean.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    override fun fetch() {
        // The returned Task is dropped, so success or failure is never observed here; fetched
        // values are still activated when the fetch succeeds.
        remoteConfig.fetchAndActivate()
    }

    override fun getAudioRecordSamplingRate(): Int {
        // toInt keeps only the low 32 bits of the Long, so a value above Int.MAX_VALUE wraps:
        // 2147483648 becomes -2147483648. The other Int getters narrow the same way.
        return remoteConfig.getLong("audio_record_sampling_rate").toInt()
    }

    override fun getMaxStoredLogsBeforeSend(): Int {
        return remoteConfig.getLong("max_stored_logs_before_send").toInt()
    }

    override fun getAvailablePrivileges(): List<String> {
        // The whole list is stored as one string separated by semicolons, so a value of a;b yields
        // two entries; splitToList does the splitting.
        val requiredConfig = remoteConfig.getString("available_privileges")
        return requiredConfig.splitToList(";")
    }

    override fun getAbTestPercent(testTypes: AbTestType): Int {
        // The key is a fixed prefix plus the test type's suffix, so every AbTestType needs its own
        // key in the defaults and on the server; a suffix of _x would read ab_test_percent_x.
        return remoteConfig.getLong("ab_test_percent${testTypes.getKeySuffix()}").toInt()
    }

    override fun isVigoIntegrationEnabled(): Boolean {
        return remoteConfig.getBoolean("vigo_integration_enabled")
    }

    override fun isUseOpenAppAds(): Boolean {
        return remoteConfig.getBoolean("use_open_app_ads")
    }

    override fun isAppRateEnabled(): Boolean {
        return remoteConfig.getBoolean("app_rate_enabled")
    }

    override fun getNativeRefreshTime(): Long {
        // Returned as a Long without narrowing. The key is camelCase, like bannerAdRefreshTime,
        // nativeItemLimit and nativeFirstPosition, and must be spelled exactly that way in the
        // defaults and on the server.
        return remoteConfig.getLong("nativeRefreshTime")
    }

    override fun getOpenAppAdsDelayInMinutes(): Int {
        return remoteConfig.getLong("open_app_ads_delay_in_minutes").toInt()
    }

    override fun isUseNativeAds(): Boolean {
        return remoteConfig.getBoolean("use_native_ads")
    }

    override fun fetchAndActivate(callback: (Result<Boolean>) -> Unit) {
        // Firebase yields true when this call activated newly fetched values and false when they
        // were already active; listeners added without an executor run on the main thread.
        remoteConfig.fetchAndActivate()
            .addOnSuccessListener { callback.notifyBooleanResult(it) }
            .addOnFailureListener { callback.notifyFailure(it) }
    }

    override fun getAppRateOpenGooglePlayAnswerPositive(): String {
        return remoteConfig.getString("app_rate_open_google_play_answer_positive")
    }

    override fun getAppRateRemindIntervalDays(): Int {
        return remoteConfig.getLong("app_rate_remind_interval_days").toInt()
    }

    override fun getAppRateOpenGooglePlayAnswerNegative(): String {
        return remoteConfig.getString("app_rate_open_google_play_answer_negative")
    }

    override fun getAppRateWriteToChatAnswerPositive(): String {
        return remoteConfig.getString("app_rate_write_to_chat_answer_positive")
    }

    override fun isAnalyticsPlaybackTrackingEnabled(): Boolean {
        return remoteConfig.getBoolean("analytics_playback_tracking_enabled")
    }

    override fun isLoggerEnabled(): Boolean {
        return remoteConfig.getBoolean("logger_is_enabled")
    }

    override fun isQuarantineCardBannerEnabled(): Boolean {
        return remoteConfig.getBoolean("quarantine_card_banner_enabled")
    }

    override fun getAdsInterstitialMaxPreloadCount(): Int {
        return remoteConfig.getLong("ads_interstitial_max_preload_count").toInt()
    }

    override fun getVigoPresentationShowOnNumberOnStartApp(): Int {
        return remoteConfig.getLong("vigo_presentation_show_on_number_on_start_app").toInt()
    }

    override fun getAmplitudeApiKey(): String {
        return remoteConfig.getString("amplitude_api_key")
    }

    override fun getIntervalBetweenShowPromo(): Int {
        return remoteConfig.getLong("interval_between_show_promo").toInt()
    }

    override fun isShowPromoEnabled(): Boolean {
        return remoteConfig.getBoolean("show_promo_enabled")
    }

    override fun getSuggestStationPosition(): Int {
        return remoteConfig.getLong("suggest_station_position").toInt()
    }

    override fun getBannerAdRefreshTime(): Int {
        return remoteConfig.getLong("bannerAdRefreshTime").toInt()
    }

    override fun isInAppUpdate(): Boolean {
        return remoteConfig.getBoolean("in_app_update")
    }

    override fun getRewardedDurationInHours(): Int {
        return remoteConfig.getLong("rewarded_duration_in_hours").toInt()
    }

    override fun getAppRateOpenGooglePlayQuestion(): String {
        return remoteConfig.getString("app_rate_open_google_play_question")
    }

    override fun isAnalyticsSavingDurationEnabled(): Boolean {
        return remoteConfig.getBoolean("analytics_saving_duration_enabled")
    }

    override fun isPremiumStationEnable(): Boolean {
        return remoteConfig.getBoolean("premium_station_enable")
    }

    override fun getRewardedSettingsDescription(): String {
        return remoteConfig.getString("rewarded_settings_description")
    }

    override fun getAppRateAlertDialogMessageInChatWithDev(): String {
        return remoteConfig.getString("app_rate_alert_dialog_message_in_chat_with_dev")
    }

    override fun getAnalyticsIntervalSavePlaybackDuration(): Int {
        return remoteConfig.getLong("analytics_interval_save_playback_duration").toInt()
    }

    override fun isUseInternalAppRateWhenFavoriteAdded(): Boolean {
        return remoteConfig.getBoolean("use_internal_app_rate_when_favorite_added")
    }

    override fun getAppRateIsLikeAnswerPositive(): String {
        return remoteConfig.getString("app_rate_is_like_answer_positive")
    }

    override fun getPeriodBetweenRequestsForCurrentTracksInSeconds(): Int {
        return remoteConfig.getLong("period_between_requests_for_current_tracks_in_seconds").toInt()
    }

    override fun getSplashScreenDelay(): Long {
        return remoteConfig.getLong("splash_screen_delay")
    }

    override fun getAudioRecordBitRate(): Int {
        return remoteConfig.getLong("audio_record_bit_rate").toInt()
    }

    override fun isRewardedEnabled(): Boolean {
        return remoteConfig.getBoolean("rewarded_enabled")
    }

    override fun getAppRateIsLikeQuestion(): String {
        return remoteConfig.getString("app_rate_is_like_question")
    }

    override fun isDisableAllSubscribeFeature(): Boolean {
        return remoteConfig.getBoolean("disable_all_subscribe_feature")
    }

    override fun getPremiumStationRewardedButtonText(): String {
        return remoteConfig.getString("premium_station_rewarded_button_text")
    }

    override fun isBannerAdRefreshDisabled(): Boolean {
        // A refresh time of 0 or below turns refresh off, so 0 or -1 gives true and 60 gives
        // false. The value passes through toInt first, so a stored Long whose low 32 bits form a
        // non-positive Int also counts as disabled.
        return getBannerAdRefreshTime() <= 0
    }

    override fun isBannerOnStationsListEnabled(): Boolean {
        return remoteConfig.getBoolean("banner_on_stations_list_enable")
    }

    override fun getAppRateWriteToChatQuestion(): String {
        return remoteConfig.getString("app_rate_write_to_chat_question")
    }

    override fun isCdnMonitoringEnabled(): Boolean {
        return remoteConfig.getBoolean("cdn_monitoring_enabled")
    }

    override fun getAppRateWriteToChatAnswerNegative(): String {
        return remoteConfig.getString("app_rate_write_to_chat_answer_negative")
    }

    override fun getAppRateIsLikeAnswerNegative(): String {
        return remoteConfig.getString("app_rate_is_like_answer_negative")
    }

    override fun isDisableAdsDialogEnabled(): Boolean {
        return remoteConfig.getBoolean("disable_ads_dialog_enable")
    }

    override fun isNewUserFirstDayAdsBlockEnabled(): Boolean {
        return remoteConfig.getBoolean("new_user_first_day_ads_block_enabled")
    }

    override fun isSuggestStationEnabled(): Boolean {
        return remoteConfig.getBoolean("suggest_station_enable")
    }

    override fun getAppRateInstallDays(): Int {
        return remoteConfig.getLong("app_rate_install_days").toInt()
    }

    override fun isOnboardingSubscriptionsEnabled(): Boolean {
        return remoteConfig.getBoolean("onboarding_subscriptions_enable")
    }

    override fun getAppRateLaunchTimes(): Int {
        return remoteConfig.getLong("app_rate_launch_times").toInt()
    }

    override fun getOnboardingSubscriptions(): Array<String> {
        // The list is comma-separated, unlike getAvailablePrivileges, which uses semicolons; a
        // value of a,b gives a two-element array.
        return remoteConfig.getString("onboarding_subscriptions").splitToArray(",")
    }

    override fun getNativeItemLimit(): Int {
        return remoteConfig.getLong("nativeItemLimit").toInt()
    }

    override fun isDisableAllDownloadFeature(): Boolean {
        return remoteConfig.getBoolean("disable_all_download_feature")
    }

    override fun isVigoPollPopupEnabled(): Boolean {
        return remoteConfig.getBoolean("vigo_poll_popup_enabled")
    }

    override fun getPayedStationStatus(): String {
        // The status string is returned exactly as stored, and no set of allowed values is checked
        // here.
        return remoteConfig.getString("payed_station_status")
    }

    override fun getPayedStationDescription(): String {
        return remoteConfig.getString("payed_station_description")
    }

    override fun getBackgroundFeatureShowOnNumberOnStartApp(): Int {
        return remoteConfig.getLong("background_feature_show_on_number_on_start_app").toInt()
    }

    override fun isQuarantineFeatureBannerEnabled(): Boolean {
        return remoteConfig.getBoolean("quarantine_feature_banner_enabled")
    }

    override fun getNativeFirstPosition(): Int {
        return remoteConfig.getLong("nativeFirstPosition").toInt()
    }

    override fun getSubscribeButtonVariant(): String {
        return remoteConfig.getString("subscribe_button_variant")
    }


    /**
     * Adapts the Firebase success value to the callback's Result shape, so callers handle success
     * and failure through one function.
     */
    private fun ((Result<Boolean>) -> Unit).notifyBooleanResult(
        result: Boolean
    ) {
        invoke(Result.success(result))
    }

    /**
     * Wraps the exception from the failed Task in Result.failure. A Task completes once, so each
     * fetchAndActivate call reaches the callback through exactly one of these two helpers.
     */
    private fun ((Result<Boolean>) -> Unit).notifyFailure(
        e: Exception
    ) {
        invoke(Result.failure(e))
    }


    companion object
}
