package bu

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import solnoto.fm.R

/**
 * Screens and dialogs that an activity opens.
 */
object ActivityHelper {

    /**
     * Asks the user to rate the app; "Rate" opens the app's page in the store.
     */
    @JvmStatic
    fun showRateDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.rate_dialog_title)
            .setMessage(R.string.rate_dialog_message)
            .setPositiveButton(R.string.rate_dialog_rate) { _, _ -> openStorePage(activity) }
            .setNegativeButton(R.string.rate_dialog_later, null)
            .show()
    }

    private fun openStorePage(activity: Activity) {
        val uri = Uri.parse("market://details?id=" + activity.packageName)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
        }
    }
}
