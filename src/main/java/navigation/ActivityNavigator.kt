package navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import logging.ErrorReporter

/**
 * Starts the screen a deep link leads to; a screen that is not installed is reported instead of
 * ending the caller.
 */
object ActivityNavigator {

    fun startActivity(sourceActivity: Activity, intent: Intent) {
        try {
            sourceActivity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ErrorReporter.report(e)
        }
    }
}
