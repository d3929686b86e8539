package analytics

/**
 * A named list of values, such as the ids of the artists a user picked.
 */
class StatsEvent(val name: String, val value: Array<String>)
