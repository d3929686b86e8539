package app.audio

import app.settings.SettingsStore
import app.stations2.StationPrefs
import cf.StationForPlay

/**
 * Picks the station to play at start-up: the last one played, when the user has auto-play on.
 */
class AutoPlayStationUseCase(
    private val settings: SettingsStore,
    private val stationPrefs: StationPrefs
) {

    /**
     * Null when auto-play is off or nothing has been played yet (no stored station id).
     */
    fun getStation(): StationForPlay? {
        val stationId = stationPrefs.getLastPlayingStationId()
        if (!settings.isAutoPlayEnabled() || stationId == -1) {
            return null
        }
        return StationForPlay(stationId, stationPrefs.getLastPlayingStationType())
    }
}
