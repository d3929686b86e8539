package remoteconfig

/**
 * Remote values that SettingsInteractor.applySettings stores as local settings.
 */
data class RemoteSettings(val isPremiumStationsEnabled: Boolean, val isSuggestStationEnabled: Boolean)
