package io

import androidx.appcompat.app.AppCompatActivity
import com.appodeal.ads.Appodeal

/**
 * Starts the ad network for the config's ad types; the callback tells whether it started without
 * errors, so that ads may be cached.
 */
object AdsManager {

    fun initialize(activity: AppCompatActivity, config: AppodealConfig, onInitialized: (Boolean) -> Unit) {
        Appodeal.initialize(activity, config.adTypes) { errors -> onInitialized(errors.isEmpty()) }
    }

    fun isInitialized(adType: Int): Boolean = Appodeal.isInitialized(adType)
}
