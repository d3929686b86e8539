/*
 * Joins artist and track name with a spaced hyphen, as in "Artist - Track".
 */
package tracking

fun formatTrackTitle(artist: String, trackName: String): String {
    return "$artist - $trackName"
}
