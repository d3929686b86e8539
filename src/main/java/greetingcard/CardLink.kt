package greetingcard

import android.net.Uri

/**
 * The link of a sent card, as the cards server gave it.
 */
data class CardLink(val url: Uri)
