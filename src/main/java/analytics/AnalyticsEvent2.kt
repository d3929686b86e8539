package analytics

/**
 * A key/value pair attached to the analytics session.
 */
data class AnalyticsEvent2(val key: String, val value: String)
