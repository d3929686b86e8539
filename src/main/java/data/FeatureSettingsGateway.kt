/*
 * Adapts feature settings to two sources: refreshes and the local enabled flag go through the
 * settings interactor, while the remote enabled flag is read from remote app configuration.
 */
package data

import settings.SettingsInteractor
import app.remoteconfig.AppConfig
import settings.FeatureSettingsStore

class FeatureSettingsGateway(
    private val remoteConfigDataSource: AppConfig,
    private val settingsInteractor: SettingsInteractor
): FeatureSettingsStore {
    override fun refreshSettings(force: Boolean) {
        settingsInteractor.refresh()
    }

    override fun isRemoteEnabled(): Boolean {
        return remoteConfigDataSource.isQuarantineCardBannerEnabled()
    }

    override fun isSettingEnabled(): Boolean {
        return settingsInteractor.isEnabled()
    }
}
