package config

import settings.FeatureSettingsStore

/**
 * Whether the stations list shows the native (greeting card) banner.
 */
class RemoteConfigProvider(private val settings: FeatureSettingsStore) {

    /**
     * The remote flag must allow the banner and the user must not have opted out.
     */
    fun needShowNativeBanner(): Boolean = settings.isRemoteEnabled() && settings.isSettingEnabled()
}
