package cf

/**
 * The station the main screen opens in the player: its id and its type.
 */
data class StationForPlay(val stationId: Int, val stationType: Int)
