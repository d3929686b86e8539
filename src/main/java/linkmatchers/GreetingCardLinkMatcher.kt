package linkmatchers

import android.net.Uri

/**
 * A greeting card's link: any link on the cards host.
 */
class GreetingCardLinkMatcher : (Uri) -> Boolean {

    override fun invoke(deepLink: Uri): Boolean = deepLink.host == "cards.radio.example"
}
