/*
 * Callbacks for card clicks and retry requests, passed to each card binding.
 */
package solnoto.fm.ui.greetingcards

interface GreetingCardsListener {

    fun onCardClick()

    fun onRetry()

}
