/*
 * Persists a released flag for a playback callback as a counter in shared preferences, which
 * counts as released once the stored count reaches 2.
 */
package data

import app.playback2.PlaybackCallback
import android.content.SharedPreferences

class NotifiedFeaturesStore(
    private val sharedPreferences: SharedPreferences
) : PlaybackCallback {

    companion object Defaults {
        private const val defaultNumberOfNotifiedFeatures = 2
        private const val keyNumberOfNotifiedFeatures = "number_of_notified_features"
    }

    override fun isReleased(): Boolean {
        // A missing key reads as 0, so a fresh install starts unreleased.
        val numberOfNotifications = sharedPreferences.getInt(keyNumberOfNotifiedFeatures, 0)
        return numberOfNotifications >= defaultNumberOfNotifiedFeatures
    }

    override fun release() {
        sharedPreferences.edit().run {
            putInt(keyNumberOfNotifiedFeatures, defaultNumberOfNotifiedFeatures)
            commit()
        }
    }
}
