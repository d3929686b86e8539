package app.remoteconfig

import android.os.Looper
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteAppConfigTest {

    @Test
    fun fetchAndActivateReportsSuccessAndGettersServeTheShippedDefaults() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        val config: AppConfig = RemoteAppConfig(app.resources)

        var result: Result<Boolean>? = null
        config.fetchAndActivate { result = it }
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(result!!.isSuccess)
        assertEquals(0L, config.getSplashScreenDelay())
        assertEquals(44100, config.getAudioRecordSamplingRate())
        assertEquals(6, config.getSuggestStationPosition())
        assertEquals("Do you like the app?", config.getAppRateIsLikeQuestion())
        assertFalse(config.isUseNativeAds())
        assertTrue(config.isBannerAdRefreshDisabled())
        assertEquals(listOf("No ads", "Premium stations", "Best sound quality"), config.getAvailablePrivileges())
    }
}
