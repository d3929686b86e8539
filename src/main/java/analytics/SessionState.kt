package analytics

/**
 * The playback session saved while a station plays, so an unfinished one can be reported later.
 */
data class SessionState(
    val stationType: Int,
    val stationName: String,
    val elapsedSeconds: Long,
    val startTime: Long
)
