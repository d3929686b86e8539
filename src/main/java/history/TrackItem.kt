package history

import android.net.Uri
import tracks.BannerImage

/**
 * One track of a station's history: [postTime] is when it was played (null for a stored local
 * track), [image] its cover.
 */
data class TrackItem(
    override val title: String,
    override val artist: String,
    val postTime: Long?,
    val image: Uri?
) : BannerImage {

    override val duration: Long?
        get() = postTime

    override fun getImageUri(): Uri? = image
}
