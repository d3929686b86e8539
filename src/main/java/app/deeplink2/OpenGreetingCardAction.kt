/*
 * Deep-link action that logs an open_greeting_card analytics event, then opens
 * OpenGreetingCardActivity with the whole link as intent data and no transition animation.
 */
package app.deeplink2

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.stats.StatisticsReporter
import analytics.AnalyticsEvent
import navigation.ActivityNavigator
import solnoto.fm.ui.greetingcards.OpenGreetingCardActivity

class OpenGreetingCardAction(private val analyticsInteractor: StatisticsReporter) : (Uri, AppCompatActivity) -> Unit by(
    { deepLink, sourceActivity ->
      analyticsInteractor.logRecord(AnalyticsEvent("open_greeting_card"))
      val intent = Intent(sourceActivity, OpenGreetingCardActivity::class.java)
      /**
       * The full link URI is passed on, not just one segment of it.
       */
      intent.data = deepLink
      ActivityNavigator.startActivity(sourceActivity, intent)
      sourceActivity.overridePendingTransition(0, 0)
    }
        )
