package greetingcard

import android.net.Uri

/**
 * A track of the greeting-card catalogue: the rows of the track list and the music of a card.
 */
data class Track2(
    val id: Int,
    val title: String,
    val subtitle: String,
    val coverUri: Uri,
    val uri: Uri
)
