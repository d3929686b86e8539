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
)
