/*
 * Forwards a small random sample of analytics events to the Facebook internal app events logger.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.InternalAppEventsLogger
import kotlin.random.Random

class EventLogger(context: Context) {

    private val facebookLogger = InternalAppEventsLogger(context)

    /**
     * An event passes only if this process was sampled and its name contains gps. A null name
     * never passes.
     */
    fun logEvent(eventName: String?, parameters: Bundle?) {
        if (sampleEnabled) {
            if (isGpsEvent(eventName)) {
                facebookLogger.logEventImplicitly(eventName, parameters)
            }
        }
    }

    private fun isGpsEvent(name: String?): Boolean {
        return name?.contains("gps") ?: false
    }

    companion object {
        /**
         * Drawn once per process when the companion loads, so about one process in ten thousand
         * logs anything.
         */
        private val sampleEnabled = Random.nextDouble() <= 0.0001
    }
}
