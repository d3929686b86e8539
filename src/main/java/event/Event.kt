package event

/**
 * A value that a LiveData hands out as a one-time event (a result, a message, a command).
 */
class Event<out T>(val content: T)
