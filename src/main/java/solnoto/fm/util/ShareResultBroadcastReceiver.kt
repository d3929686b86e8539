/*
 * Logs the outcome of a share chooser. When the broadcast arrives with both a context and an
 * intent, it reads the chosen component plus the station alias and track name extras. It then
 * records a share_track_result analytics event through the app container.
 */
package solnoto.fm.util

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import ct.AppContainer
import analytics.AnalyticsEvent

class ShareResultBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && context != null) {
            val choiceComponent =
                intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
            // A missing extra or an absent chosen component is logged as the literal string
            // "null", so every event carries all three params.
            AppContainer.get(context).provideAnalytics().logRecord(
                AnalyticsEvent("share_track_result")
                    .withParam("station_alias", intent.getStringExtra("station_alias") ?: "null")
                    .withParam("track_name", intent.getStringExtra("track_name") ?: "null")
                    .withParam("answer", choiceComponent?.className ?: "null")
            )
        }
    }

    companion object
}
