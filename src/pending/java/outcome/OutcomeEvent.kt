/*
 * Read-only description of a recorded outcome: its name, timing, session, weight and any related
 * notification ids.
 */
package outcome

import session.OutcomeSession
import org.json.JSONArray

interface OutcomeEvent {

    fun getName(): String

    fun getTimestamp(): Long

    fun getSession(): OutcomeSession

    fun getSessionTime(): Long

    fun getWeight(): Float

    fun getNotificationIds(): JSONArray?

}
