package app.promo

import abtest.AbTestInteractor
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2
import analytics.StatsEvent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.remoteconfig.RemoteAppConfig
import app.settings.SharedPrefsSettings
import app.settings2.SettingsPreferences
import app.stations2.SharedPrefsStationPrefs
import app.stats.StatisticsReporter
import app.ui.dialog.ConfirmDialogFragment
import ct.AppContainer
import subscription.SubscriptionInteractor
import com.google.firebase.FirebaseApp
import manufacturer.ManufacturerRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import playersettings.CachedPlayerSettings
import remoteconfig.AppConfigInteractor
import settings.SettingsStoreInteractor
import solnoto.fm.R
import solnoto.fm.ui.main.LocationPermissionRequester

@RunWith(RobolectricTestRunner::class)
class PromoControllerTest {

    private val events = mutableListOf<String>()

    private val reporter = object : StatisticsReporter {
        override fun logPlayEvent(event: AnalyticsEvent2) {}
        override fun logStatsEvent(statsEvent: StatsEvent) {}
        override fun logRecord(analyticsEvent: AnalyticsEvent) { events += analyticsEvent.name }
        override fun logProperty(key: String?, value: String?) {}
        override fun logEvent(eventName: String, params: Bundle?) { events += eventName }
        override fun newTimer(): StatisticsReporter.StationTimer = throw UnsupportedOperationException()
    }

    @Test
    fun declinedBackgroundPromptComesBackFiveStartsLater() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        ShadowBuild.setManufacturer("Xiaomi")
        val appConfig = RemoteAppConfig(app.resources)
        val store = SharedPrefsSettings(app, 0, 0)
        // The MIUI background prompt is due on start 3.
        store.setBackgroundFeatureDelay(3)
        val controller = PromoController(
            app, ManufacturerRepository(), AppContainer.from(app).provideCheckSubscriptionUseCase() as SubscriptionInteractor, SettingsStoreInteractor(
                store, CachedPlayerSettings(SettingsPreferences(app, 0, 0)),
                AppContainer.from(app).provideCheckSubscriptionUseCase()
            ),
            SharedPrefsStationPrefs(app), AppConfigInteractor(appConfig), reporter,
            AbTestInteractor(app, appConfig), LocationPermissionRequester(app), { false }
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        assertTrue(controller.isFirstLaunch())
        controller.incrementStartCount()
        assertNull(controller.createPromoDialog(activity, activity.resources))
        controller.incrementStartCount()
        val dialog = controller.createPromoDialog(activity, activity.resources) as ConfirmDialogFragment
        dialog.show(activity.supportFragmentManager, "promo")
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireView().findViewById<View>(R.id.later_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("background_feature_later"), events)

        // Declined on start 3: shown again on start 3 + 5 = 8, not before.
        repeat(4) { controller.incrementStartCount() }
        assertNull(controller.createPromoDialog(activity, activity.resources))
        controller.incrementStartCount()
        assertTrue(controller.createPromoDialog(activity, activity.resources) is ConfirmDialogFragment)
    }
}
