/*
 * Send and back click callbacks, handed to each greeting card row's binding.
 */
package solnoto.fm.ui.greetingcards

interface GreetingCardPresenter {
    fun onSendClick()
    fun onBackClick()
}
