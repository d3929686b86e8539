/*
 * Implements FmLogger with methods that do nothing, so callers can log without checking whether
 * logging is enabled. Every save, lifecycle and tracking call returns at once, and buildLogUrl
 * returns an empty string instead of a URL.
 */
package analytics4

import app.analytics.EventSender
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2
import analytics.StartEvent
import analytics.StatsEvent

internal class NoOpEventListener : FmLogger {
    override fun saveEvent(parameter: AnalyticsEvent2) = Unit

    override fun saveStatsEvent(parameter: StatsEvent?) = Unit

    override fun saveRecord(event: AnalyticsEvent) = Unit

    override fun saveSession(event: StartEvent) = Unit

    override fun setTrackingInfo(transferManager: EventSender) = Unit

    override fun buildLogUrl(token: String): String = ""

    override fun onStart() = Unit

    override fun onStop() = Unit

    override fun onError() = Unit

    override fun onReady() = Unit

    override fun onClose() = Unit

    /**
     * Written with an empty block body, but it does nothing, like the others.
     */
    override fun trackDebug(
        debugTag: String,
        debugMassage: String
    ) {
    }

    override fun trackPromoSubscribeClick(promoId: Int) = Unit

    override fun trackPromoShown(promoId: Int) = Unit
}
