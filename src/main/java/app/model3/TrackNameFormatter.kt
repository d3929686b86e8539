/*
 * Joins artist and track, e.g. "A" and "B" give "A - B".
 */
package app.model3

object TrackNameFormatter {

    fun formatTrack(
        artist: String,
        trackName: String
    ): String {
        return "$artist - $trackName"
    }
}
