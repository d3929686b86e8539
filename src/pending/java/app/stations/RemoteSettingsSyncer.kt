package app.stations

import app.config.RemoteConfigInteractor
import app.settings.SettingsInteractor

class RemoteSettingsSyncer(
    private val remoteConfigInteractor: RemoteConfigInteractor,
    private val settingsInteractor: SettingsInteractor
) : SettingsSyncer {

    // Turns the local setting off when the remote config no longer allows it
    override fun syncAndGetEnabled(): Boolean {
        // The remote flag can only switch the setting off and never on. When the remote config
        // allows it, the stored choice stays.
        if (!remoteConfigInteractor.enableBluetooth() && settingsInteractor.isBluetoothEnabled()) {
            settingsInteractor.setBluetoothEnabled(false)
        }
        // Reads again so the value reflects any change just made.
        return settingsInteractor.isBluetoothEnabled()
    }
}
