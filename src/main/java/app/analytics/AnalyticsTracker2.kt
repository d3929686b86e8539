/*
 * Contract for logging events, whose names must be 1–40 characters, and setting user properties.
 */
package app.analytics

import android.os.Bundle
import androidx.annotation.Size

interface AnalyticsTracker2 {
    fun logEvent(@Size(min = 1L, max = 40L) event: String, bundle: Bundle?)
    fun setUserProperty(key: String, value: String)
}
