package event

import androidx.lifecycle.Observer

/**
 * Passes the content of each event to onEvent once: an event already handled is skipped.
 */
class EventObserver<T>(private val onEvent: (T) -> Unit) : Observer<Event<T>> {

    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.let(onEvent)
    }
}
