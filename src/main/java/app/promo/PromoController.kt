/*
 * Decides which startup promo, if any, to show, based on the stored launch count, the device
 * maker, remote config and an access check, and records each user answer. createPromoDialog treats
 * the stored count plus one as the current launch number, so its result matches a launch only if
 * it runs before incrementStartCount in that launch. It builds at most one dialog, checking in
 * this order: greeting card, geo-permission prompt, background-work prompt. Each dialog's listener
 * logs analytics, and a decline on either prompt stores a later launch number at which to ask
 * again.
 */
package app.promo

import abtest.AbTestInteractor
import analytics.AnalyticsEvent
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.ui.dialog.ConfirmDialogFragment
import app.ui.dialog.PromptDialogFragment
import manufacturer.ManufacturerRepository
import promo2.GreetingCardDialog
import remoteconfig.RemoteConfigInteractor
import settings.SettingsInteractor
import app.stations2.StationPrefs
import app.stats.StatisticsReporter
import subscription.SubscriptionInteractor
import ads.access.AccessCheck
import solnoto.fm.ui.main.PermissionRequester

class PromoController(
    private val context: Context,
    private val manufacturerRepository: ManufacturerRepository,
    private val subscriptionInteractor: SubscriptionInteractor,
    private val settingsInteractor: SettingsInteractor,
    private val stationsSharedPreferences: StationPrefs,
    private val remoteConfigInteractor: RemoteConfigInteractor,
    private val analyticsInteractor: StatisticsReporter,
    private val abTestInteractor: AbTestInteractor,
    private val vigoPermissionManager: PermissionRequester,
    private val checkNeedShowInfoUseCase: AccessCheck
) : FeatureStartAppInteractor {

    /**
     * Reads the app's display label for the intent extra, and falls back to "Unknown" when the
     * package manager cannot find this package.
     */
    private fun loadAppLabel(context: Context): String {
        val packageManager = context.packageManager
        val applicationInfo =
            try {
                packageManager.getApplicationInfo(context.applicationInfo.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        return if (applicationInfo != null) packageManager.getApplicationLabel(applicationInfo)
            .toString() else "Unknown"
    }

    /**
     * True only on Xiaomi devices, and only when the launch number equals either the remotely
     * configured start count or the one kept in settings. For example, with remote 3 and settings
     * 8, the prompt is offered on launch 3 and on launch 8.
     */
    private fun isBackgroundFeatureAvailable(numberOfStart: Int): Boolean = when {
        !manufacturerRepository.isXiaomi() -> {
            false
        }
        numberOfStart == remoteConfigInteractor.backgroundFeatureStartCount() -> {
            true
        }
        numberOfStart == settingsInteractor.getBackgroundFeatureCount() -> {
            true
        }
        else -> {
            false
        }
    }

    /**
     * Launch number 1 means a stored count of 0, so the greeting card can appear only on the very
     * first launch, and only when the access check allows it.
     */
    private fun isFullscreenBannerAvailable(numberOfStart: Int): Boolean {
        return checkNeedShowInfoUseCase.isAvailable() && numberOfStart == FIRST_START_COUNTER
    }

    /**
     * Has the same shape as the background check, but is gated by the remote geo-permission switch
     * instead of the device maker.
     */
    private fun isGeoPermissionAvailable(numberOfStart: Int): Boolean = when {
        !remoteConfigInteractor.isGeoPermissionEnabled() -> {
            false
        }
        numberOfStart == remoteConfigInteractor.geoPermissionStartCount() -> {
            true
        }
        numberOfStart == settingsInteractor.getGeoPermissionCount() -> {
            true
        }
        else -> {
            false
        }
    }

    /**
     * Reads the stored launch count, adds one and writes it back, so each call adds exactly one.
     */
    override fun incrementStartCount() {
        val startCount = settingsInteractor.getStartCount() + 1
        settingsInteractor.saveStartCount(startCount, 221)
    }

    override fun isFirstLaunch(): Boolean {
        // Zero means incrementStartCount has never completed.
        return settingsInteractor.getStartCount() == 0
    }

    override fun createPromoDialog(activity: Activity, resources: Resources): DialogFragment? {
        val startCount = settingsInteractor.getStartCount()
        val numberOfStart = startCount + 1
        val isGeoPermissionAvailable = isGeoPermissionAvailable(numberOfStart)
        val isBackgroundFeatureAvailable = isBackgroundFeatureAvailable(numberOfStart)
        // When both prompts fall on the same launch, only the geo prompt is shown below, so a
        // promo start one launch later is saved. For example, stored count 4 gives launch 5, which
        // saves 6.
        if (isBackgroundFeatureAvailable && isGeoPermissionAvailable) {
            settingsInteractor.savePromoStartCount(startCount + 2)
        }
        return if (isFullscreenBannerAvailable(numberOfStart)) {
            GreetingCardDialog().apply {
                setListener(object : GreetingCardDialog.GreetingCardListener {
                    override fun onGreetingCardOpened() {
                        analyticsInteractor.logRecord(
                            AnalyticsEvent(
                                "click_create_card_in_banner",
                                "fullscreen_banner"
                            )
                        )
                    }

                    // Declining the banner records nothing and saves no count; the banner closes.
                    override fun onDecline() {
                        dismiss()
                    }

                    override fun onShown() {
                        analyticsInteractor.logRecord(AnalyticsEvent("show_fullscreen_info_banner"))
                    }
                })
            }
        } else if (isGeoPermissionAvailable) {
            PromptDialogFragment().apply {
                setListener(object : PromptDialogFragment.PromptListener {
                    // Logs the acceptance together with the A/B text variant before asking the
                    // system, then logs the outcome in the grant or deny callback.
                    override fun onConfirm() {
                        analyticsInteractor.logRecord(
                            AnalyticsEvent("accept_from_vigo_introduction")
                                .withParam(
                                    "alternative_text_in_vigo",
                                    abTestInteractor.getAlternativeText()
                                )
                        )
                        vigoPermissionManager.requestPermission(
                            activity,
                            {
                                analyticsInteractor.logRecord(AnalyticsEvent("accept_geo_permission"))
                            },
                            {
                                analyticsInteractor.logRecord(AnalyticsEvent("decline_geo_permission"))
                            }
                        )
                    }

                    override fun onDecline() {
                        // Uses the public method, so this back-off rule can also be triggered from
                        // outside the dialog.
                        declineVigoIntroduction(numberOfStart)
                    }
                })
            }
        } else if (isBackgroundFeatureAvailable) {
            ConfirmDialogFragment().apply {
                setListener(object : ConfirmDialogFragment.ConfirmListener {
                    override fun onConfirm() {
                        analyticsInteractor.logEvent(
                            "background_feature_go",
                            bundleOf("device_manufacturer" to manufacturerRepository.getManufacturer())
                        )
                        // Opens the MIUI hidden-apps settings screen for this package through an
                        // explicit component. FLAG_ACTIVITY_NEW_TASK is needed because the stored
                        // Context may not be an Activity.
                        val intent = Intent()
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.component = ComponentName(
                            "com.miui.powerkeeper",
                            "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                        )
                        intent.putExtra("package_name", this@PromoController.context.packageName)
                        intent.putExtra("package_label", loadAppLabel(this@PromoController.context))
                        this@PromoController.context.startActivity(intent)
                    }

                    override fun onDecline() {
                        analyticsInteractor.logEvent(
                            "background_feature_later",
                            bundleOf("device_manufacturer" to manufacturerRepository.getManufacturer())
                        )
                        // The back-off grows every five launches. Launch 3 adds 0 extra steps and
                        // saves 8; launch 8 adds 1 and saves 18; launch 18 adds 3 and saves 38.
                        // coerceAtLeast keeps the multiplier from going negative.
                        val additionArgument = ((numberOfStart - 1) / 5).coerceAtLeast(0)
                        settingsInteractor.savePromoStartCount(numberOfStart + PromoController.STEP + PromoController.STEP * additionArgument)
                    }
                })
            }
        } else {
            null
        }
    }

    companion object {
        /**
         * Base gap, in launches, before asking again after a decline.
         */
        private const val STEP = 5
        /**
         * Launch number seen when no start has been counted yet.
         */
        private const val FIRST_START_COUNTER = 1
    }

    /**
     * Logs the geo prompt decline with its A/B text variant and stores the next launch at which to
     * ask again, using the same growing back-off as the background prompt. For example, declining
     * on launch 6 saves 6 + 5 + 5 = 16.
     */
    fun declineVigoIntroduction(numberOfStart: Int) {
        analyticsInteractor.logRecord(
            AnalyticsEvent("decline_from_vigo_introduction").withParam(
                "alternative_text_in_vigo",
                abTestInteractor.getAlternativeText()
            )
        )
        val additionArgument = ((numberOfStart - 1) / STEP).coerceAtLeast(0)
        settingsInteractor.saveDeclinedStartCount(numberOfStart + STEP + STEP * additionArgument)
    }
}
