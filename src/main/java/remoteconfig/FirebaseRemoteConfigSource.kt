/*
 * Serves the app's RemoteConfig values from the shared Firebase Remote Config instance, reading
 * each setting by a fixed string key. Construction sets a minimum fetch interval and loads in-app
 * defaults from an XML resource, and neither async task is awaited. Getters only read the values
 * that are currently activated, so nothing changes until fetchAndActivate or fetchLatest pulls and
 * activates a newer set. Numeric keys are stored as Long and mostly narrowed to Int, while two
 * string keys are split into collections.
 */
package remoteconfig

import android.content.res.Resources
import fm.solnoto.core.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import strings.splitToArray
import strings.splitToList
import abtest.AbTestType

class FirebaseRemoteConfigSource(
    private val resources: Resources
) : RemoteConfig {

    /**
     * FirebaseRemoteConfig.getInstance() returns the instance tied to the default Firebase app, so
     * the settings and defaults applied in init are shared with any other code using that
     * instance.
     */
    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(FETCH_INTERVAL_SECONDS)
            .build()
        // This task and the defaults task below are started and not awaited; each takes effect
        // whenever Firebase completes it.
        remoteConfig.setConfigSettingsAsync(configSettings)
        // Keys present in remote_config_defaults give the getters their values until a fetched set
        // is activated; a key missing from both yields Firebase's static default of false, 0 or an
        // empty string.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    override fun isNativeAdsEnabled(): Boolean {
        return remoteConfig.getBoolean("use_native_ads")
    }

    override fun getNativeItemLimit(): Int {
        // Long.toInt keeps only the low 32 bits, so a configured value above Int.MAX_VALUE would
        // come back wrapped; the same narrowing applies to every Int getter in this class.
        return remoteConfig.getLong("nativeItemLimit").toInt()
    }

    override fun getNativeRefreshTime(): Long {
        // Returned as the raw Long without narrowing, as getSplashScreenDelay also is.
        return remoteConfig.getLong("nativeRefreshTime")
    }

    override fun getNativeFirstPosition(): Int {
        return remoteConfig.getLong("nativeFirstPosition").toInt()
    }

    override fun isAppRateEnabled(): Boolean {
        return remoteConfig.getBoolean("app_rate_enabled")
    }

    override fun getAppRateLaunchTimes(): Int {
        return remoteConfig.getLong("app_rate_launch_times").toInt()
    }

    override fun getAppRateInstallDays(): Int {
        return remoteConfig.getLong("app_rate_install_days").toInt()
    }

    override fun getAppRateRemindIntervalDays(): Int {
        return remoteConfig.getLong("app_rate_remind_interval_days").toInt()
    }

    override fun getAppRateAlertDialogMessageInChatWithDev(): String {
        // The rating-dialog texts are passed through exactly as stored, so wording and language
        // come entirely from the configured value.
        return remoteConfig.getString("app_rate_alert_dialog_message_in_chat_with_dev")
    }

    override fun getAppRateOpenGooglePlayQuestion(): String {
        return remoteConfig.getString("app_rate_open_google_play_question")
    }

    override fun getAppRateOpenGooglePlayAnswerPositive(): String {
        return remoteConfig.getString("app_rate_open_google_play_answer_positive")
    }

    override fun getAppRateOpenGooglePlayAnswerNegative(): String {
        return remoteConfig.getString("app_rate_open_google_play_answer_negative")
    }

    override fun getAppRateWriteToChatQuestion(): String {
        return remoteConfig.getString("app_rate_write_to_chat_question")
    }

    override fun getAppRateWriteToChatAnswerPositive(): String {
        return remoteConfig.getString("app_rate_write_to_chat_answer_positive")
    }

    override fun getAppRateWriteToChatAnswerNegative(): String {
        return remoteConfig.getString("app_rate_write_to_chat_answer_negative")
    }

    override fun getAppRateIsLikeQuestion(): String {
        return remoteConfig.getString("app_rate_is_like_question")
    }

    override fun getAppRateIsLikeAnswerPositive(): String {
        return remoteConfig.getString("app_rate_is_like_answer_positive")
    }

    override fun getAppRateIsLikeAnswerNegative(): String {
        return remoteConfig.getString("app_rate_is_like_answer_negative")
    }

    override fun isBannerAdRefreshDisabled(): Boolean {
        // Derived rather than stored: a refresh time of 0 or less counts as disabled, so 0 or -5
        // gives true and 30 gives false; an unset key reads as 0 and so also disables refresh.
        return getBannerAdRefreshTime() <= 0
    }

    override fun getBannerAdRefreshTime(): Int {
        return remoteConfig.getLong("bannerAdRefreshTime").toInt()
    }

    override fun isShowPromoEnabled(): Boolean {
        return remoteConfig.getBoolean("show_promo_enabled")
    }

    override fun getIntervalBetweenShowPromo(): Int {
        return remoteConfig.getLong("interval_between_show_promo").toInt()
    }

    override fun isAnalyticsSavingDurationEnabled(): Boolean {
        return remoteConfig.getBoolean("analytics_saving_duration_enabled")
    }

    override fun isInAppUpdateEnabled(): Boolean {
        return remoteConfig.getBoolean("in_app_update")
    }

    override fun isSuggestStationEnabled(): Boolean {
        return remoteConfig.getBoolean("suggest_station_enable")
    }

    override fun getSuggestStationPosition(): Int {
        return remoteConfig.getLong("suggest_station_position").toInt()
    }

    override fun isLoggerEnabled(): Boolean {
        return remoteConfig.getBoolean("logger_is_enabled")
    }

    override fun isInternalAppRateWhenFavoriteAdded(): Boolean {
        return remoteConfig.getBoolean("use_internal_app_rate_when_favorite_added")
    }

    override fun getAmplitudeApiKey(): String {
        return remoteConfig.getString("amplitude_api_key")
    }

    override fun getAudioRecordSamplingRate(): Int {
        return remoteConfig.getLong("audio_record_sampling_rate").toInt()
    }

    override fun getAudioRecordBitRate(): Int {
        return remoteConfig.getLong("audio_record_bit_rate").toInt()
    }

    override fun getPeriodBetweenRequestsForCurrentTracksInSeconds(): Int {
        return remoteConfig.getLong("period_between_requests_for_current_tracks_in_seconds").toInt()
    }

    override fun isRewardedEnabled(): Boolean {
        return remoteConfig.getBoolean("rewarded_enabled")
    }

    override fun getRewardedSettingsDescription(): String {
        return remoteConfig.getString("rewarded_settings_description")
    }

    override fun getRewardedDurationInHours(): Int {
        return remoteConfig.getLong("rewarded_duration_in_hours").toInt()
    }

    override fun isQuarantineCardBannerEnabled(): Boolean {
        return remoteConfig.getBoolean("quarantine_card_banner_enabled")
    }

    override fun isQuarantineFeatureBannerEnabled(): Boolean {
        return remoteConfig.getBoolean("quarantine_feature_banner_enabled")
    }

    override fun isCdnMonitoringEnabled(): Boolean {
        return remoteConfig.getBoolean("cdn_monitoring_enabled")
    }

    override fun isAnalyticsPlaybackTrackingEnabled(): Boolean {
        return remoteConfig.getBoolean("analytics_playback_tracking_enabled")
    }

    override fun getMaxStoredLogsBeforeSend(): Int {
        return remoteConfig.getLong("max_stored_logs_before_send").toInt()
    }

    override fun isPremiumStationEnabled(): Boolean {
        return remoteConfig.getBoolean("premium_station_enable")
    }

    override fun getPremiumStationRewardedButtonText(): String {
        return remoteConfig.getString("premium_station_rewarded_button_text")
    }

    override fun isDisableAdsDialogEnabled(): Boolean {
        return remoteConfig.getBoolean("disable_ads_dialog_enable")
    }

    override fun isNewUserFirstDayAdsBlockEnabled(): Boolean {
        return remoteConfig.getBoolean("new_user_first_day_ads_block_enabled")
    }

    override fun isBannerOnStationsListEnabled(): Boolean {
        return remoteConfig.getBoolean("banner_on_stations_list_enable")
    }

    override fun getAnalyticsIntervalSavePlaybackDuration(): Int {
        return remoteConfig.getLong("analytics_interval_save_playback_duration").toInt()
    }

    override fun getAdsInterstitialMaxPreloadCount(): Int {
        return remoteConfig.getLong("ads_interstitial_max_preload_count").toInt()
    }

    override fun isSubscribeFeatureDisabled(): Boolean {
        // Unlike the is...Enabled flags, true here switches the feature off.
        return remoteConfig.getBoolean("disable_all_subscribe_feature")
    }

    override fun isDownloadFeatureDisabled(): Boolean {
        return remoteConfig.getBoolean("disable_all_download_feature")
    }

    override fun getAbTestPercent(abTestType: AbTestType): Int {
        // Each test type has its own key, built by appending the type's suffix to ab_test_percent;
        // a suffix of _b would read ab_test_percent_b, and a key with no value reads as 0.
        return remoteConfig.getLong("ab_test_percent" + abTestType.getKeySuffix()).toInt()
    }

    override fun getSubscribeButtonVariant(): String {
        return remoteConfig.getString("subscribe_button_variant")
    }

    override fun isOnboardingSubscriptionsEnabled(): Boolean {
        return remoteConfig.getBoolean("onboarding_subscriptions_enable")
    }

    override fun getOnboardingSubscriptions(): Array<String> {
        // The stored value is one comma-separated string, split by the strings helper; the
        // separator differs from the semicolon used for privileges.
        return remoteConfig.getString("onboarding_subscriptions").splitToArray(",")
    }

    override fun getPayedStationStatus(): String {
        return remoteConfig.getString("payed_station_status")
    }

    override fun getPayedStationDescription(): String {
        return remoteConfig.getString("payed_station_description")
    }

    override fun isVigoPollPopupEnabled(): Boolean {
        return remoteConfig.getBoolean("vigo_poll_popup_enabled")
    }

    override fun getVigoPresentationShowOnNumberOnStartApp(): Int {
        return remoteConfig.getLong("vigo_presentation_show_on_number_on_start_app").toInt()
    }

    override fun getBackgroundFeatureShowOnNumberOnStartApp(): Int {
        return remoteConfig.getLong("background_feature_show_on_number_on_start_app").toInt()
    }

    override fun isVigoIntegrationEnabled(): Boolean {
        return remoteConfig.getBoolean("vigo_integration_enabled")
    }

    override fun isOpenAppAdsEnabled(): Boolean {
        return remoteConfig.getBoolean("use_open_app_ads")
    }

    override fun getOpenAppAdsDelayInMinutes(): Int {
        return remoteConfig.getLong("open_app_ads_delay_in_minutes").toInt()
    }

    override fun getSplashScreenDelay(): Long {
        return remoteConfig.getLong("splash_screen_delay")
    }

    override fun getAvailablePrivileges(): List<String> {
        // Semicolon-separated, unlike the comma-separated onboarding list, and returned as a List
        // rather than an Array.
        return remoteConfig.getString("available_privileges").splitToList(";")
    }

    /**
     * Reports its outcome through Result. On success it carries Firebase's flag telling whether
     * this call activated newly fetched values, which is false when those values were already
     * active. On failure it carries the exception from the fetch or activation. Task listeners
     * added without an executor run on the main thread.
     */
    override fun fetchAndActivate(onCompleteCallback: (isSuccessful: Result<Boolean>) -> Unit) {
        remoteConfig
            .fetchAndActivate()
            .addOnSuccessListener { onCompleteCallback.invoke(Result.success(it)) }
            .addOnFailureListener { onCompleteCallback.invoke(Result.failure(it)) }
    }

    override fun fetchLatest() {
        // Fire-and-forget variant: the task's outcome is ignored, and getters see new values only
        // after activation finishes in the background.
        remoteConfig.fetchAndActivate()
    }

    companion object {
        /**
         * Fetches made inside this window are answered from the cached values, so calling
         * fetchAndActivate or fetchLatest more often does not reach the server.
         */
        private const val FETCH_INTERVAL_SECONDS: Long = 14400 // 4 hours
    }
}
