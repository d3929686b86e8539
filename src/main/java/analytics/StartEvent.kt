package analytics

/**
 * A finished playback session of one station.
 */
data class StartEvent @JvmOverloads constructor(
    val startTime: Long,
    val status: String,
    val stationAlias: String,
    val duration: Long,
    val isAfterReboot: Boolean = false
) {
    /** The station's type as the session reports it: online, offline or unknown. */
    val stationType: String get() = status

    /** A session shorter than a second adds nothing to the listening totals. */
    val isIgnored: Boolean get() = duration < 1
}
