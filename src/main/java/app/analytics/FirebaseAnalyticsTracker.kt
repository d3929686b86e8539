package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends events and user properties to Firebase Analytics.
 */
class FirebaseAnalyticsTracker(context: Context) : AnalyticsTracker2 {

    private val analytics = FirebaseAnalytics.getInstance(context)

    override fun logEvent(event: String, bundle: Bundle?) {
        analytics.logEvent(event, bundle)
    }

    override fun setUserProperty(key: String, value: String) {
        analytics.setUserProperty(key, value)
    }
}
