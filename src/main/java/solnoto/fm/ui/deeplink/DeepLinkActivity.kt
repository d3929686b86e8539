/*
 * Takes the URI from the launching intent, logs it as an analytics event, hands it to the deep
 * link router, then closes without showing a screen of its own.
 */
package solnoto.fm.ui.deeplink

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import analytics.AnalyticsEvent
import ct.AppContainer

/**
 * An entry point for deep links.
 */
class DeepLinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate, as the splash screen library requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        val deepLink = intent.data
        if (deepLink != null) {
            AppContainer.from(this).provideAnalytics().logRecord(AnalyticsEvent("deep link", deepLink.toString()))
            AppContainer.from(this).deepLinks().deepLinkRouter.dispatch(deepLink, this)
        }
        finish()
    }
}
