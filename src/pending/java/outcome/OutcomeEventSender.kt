/*
 * Suspending senders for named, weighted, unique and session-end outcome events, each returning
 * the resulting event or null.
 */
package outcome

interface OutcomeEventSender {

    suspend fun sendOutcomeEvent(name: String): OutcomeEvent?

    suspend fun sendOutcomeEventWithValue(name: String, weight: Float): OutcomeEvent?

    suspend fun sendUniqueOutcomeEvent(name: String): OutcomeEvent?

    suspend fun sendSessionEndOutcomeEvent(duration: Long): OutcomeEvent?
}
