package config

import settings.FeatureSettingsStore

/**
 * Stores the user's "do not show" answer for the native (greeting card) banner.
 */
class DataProvider(private val settings: FeatureSettingsStore) {

    fun doNotShowNativeBanner() = settings.refreshSettings(true)
}
