/*
 * Implements AnalyticsListener with methods that all do nothing, so callers can invoke analytics
 * without any effect. The only method that returns a value, encodeToken, gives back an empty
 * string whatever token it receives.
 */
package analytics

import tracking.AnalyticsEvent
import tracking.AnalyticsEventData
import tracking.AnalyticsParameter
import tracking.UserArrayParameter
import transfer.TransferManager

class NoOpAnalyticsListener : AnalyticsListener {
    /**
     * The transfer manager is neither stored nor used.
     */
    override fun setTransferManager(transferManager: TransferManager) {
    }

    override fun onAppStart() {
    }

    override fun onAppStop() {
    }

    override fun onSessionStart() {
    }

    override fun onSessionEnd() {
    }

    override fun logParameter(parameter: UserArrayParameter) {
    }

    override fun setParameter(parameter: AnalyticsParameter) {
    }

    override fun logEvent(event: AnalyticsEvent) {
    }

    override fun onPromoShown(promoId: Int) {
    }

    override fun onPromoClicked(promoId: Int) {
    }

    override fun flush() {
    }

    override fun encodeToken(token: String): String {
        return ""
    }

    override fun logEventData(event: AnalyticsEventData) {
    }

    override fun logDebug(debugTag: String, debugMassage: String) {
    }
}
