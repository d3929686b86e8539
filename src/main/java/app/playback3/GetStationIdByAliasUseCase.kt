package app.playback3

import repository.StationsRepository

/**
 * Finds the id of the stream station with the given alias among the repository's stations; null
 * when none has it or the stations cannot be loaded. Waits for the stations if they are not
 * loaded yet.
 */
class GetStationIdByAliasUseCase(private val stationsRepository: StationsRepository) {

    fun execute(alias: String): Int? =
        stationsRepository.getStreamStations()
            .onErrorReturnItem(emptyList())
            .blockingGet()
            .firstOrNull { it.getSubtitle() == alias }
            ?.getId()
}
