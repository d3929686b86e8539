package event

/**
 * A value that a LiveData hands out as a one-time event (a result, a message, a command).
 */
class Event<out T>(val content: T) {

    private var handled = false

    /**
     * The content the first time it is asked for, null afterwards, so an event read once is not
     * handled again when an observer is added later.
     */
    fun getContentIfNotHandled(): T? {
        if (handled) {
            return null
        }
        handled = true
        return content
    }
}
