package navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import logging.ErrorReporter
import solnoto.fm.App

/**
 * Starts the screen a deep link leads to; a screen that is not installed is reported instead of
 * ending the caller. Hands screens the app they run in.
 */
object ActivityNavigator {

    fun startActivity(sourceActivity: Activity, intent: Intent) {
        try {
            sourceActivity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ErrorReporter.report(e)
        }
    }

    fun getApp(context: Context): App = context.applicationContext as App
}
