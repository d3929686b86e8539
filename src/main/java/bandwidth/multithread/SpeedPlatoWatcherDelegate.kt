/*
 * Holds a single callback that receives speed changes as Long values.
 */
package bandwidth.multithread

data class SpeedPlatoWatcherDelegate(
    val onSpeedChanged: (Long) -> Unit
)
