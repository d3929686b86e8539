package app.suggest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import event.Event
import solnoto.fm.R

/**
 * A [ViewModel] to store and survive anything on [SuggestStationDialogFragment].
 *
 * This is responsible for user station search request [searchText], search results [searchResult],
 * commands to dismiss suggest station dialog fragment [dismissEvent] and messages that need
 * to be displayed on [SuggestStationDialogFragment] [messageEvent].
 */
class SuggestStationViewModel : ViewModel() {

    /**
     * This is a 'live' [String] that stores the search text entered by the user.
     */
    val searchText = MutableLiveData<String>()


    /**
     * This is a MutableLiveData.
     * It changes value and sends event whenever a non-empty search request is submitted.
     */
    private val searchResultData = MutableLiveData<Event<String>>()
    /**
     * [searchResultData] accessor.
     */
    val searchResult: LiveData<Event<String>> = searchResultData

    /**
     * This is a MutableLiveData.
     * It changes value and sends event whenever the suggest station dialog fragment
     * needs to be dismissed after a submitted search.
     */
    private val dismissEventData = MutableLiveData<Event<Any>>()
    /**
     * [dismissEventData] accessor.
     */
    val dismissEvent: LiveData<Event<Any>> = dismissEventData

    /**
     * Helper func that send [dismissEvent].
     */
    private fun postDismissEvent() {
        // setValue must run on the main thread; the new Any() only makes a fresh event.
        dismissEventData.setValue(Event(Any()))
    }

    /**
     * Event which fires when it's necessary to display text to user.
     * Currently used only for the empty search error.
     */
    private val messageEventData = MutableLiveData<Event<Int>>()
    /**
     * [messageEventData] accessor.
     */
    val messageEvent: LiveData<Event<Int>> = messageEventData

    /**
     * Helper func that send [messageEvent].
     */
    private fun postMessageEvent() {
        // Carries a string resource id, shown by the fragment as a Snackbar.
        messageEventData.setValue(Event(R.string.error_empty_search))
    }

    /**
     * This function validates [text] string.
     * Returns true if [text] length is more than 0 symbols.
     * Returns false otherwise.
     */
    private fun isNotEmpty(text: String?): Boolean {
        // Whitespace-only text counts as non-empty and passes.
        return text != null && text.isNotEmpty()
    }

    /**
     * This func validate data user inputted in [SuggestStationDialogFragment].
     * Check if [searchText] has any length(more than 0 characters).
     * If condition is met, then we assume user is ready to submit search
     * and move on, we send search result and send command to dismiss suggest
     * station fragment.
     * Otherwise, we send message event with [R.string.error_empty_search].
     */
    fun submitSearch() {
        val value = searchText.value
        if(isNotEmpty(value)) {
            // The non-null assertion holds because isNotEmpty just rejected null; the result is
            // sent before dismissing so observers get it while the dialog is still open.
            searchResultData.setValue(Event(value!!))
            postDismissEvent()
        } else {
            postMessageEvent()
        }
    }
}
