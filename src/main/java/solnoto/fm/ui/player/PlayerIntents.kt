package solnoto.fm.ui.player

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.DialogFragment

/**
 * The screens the player opens. The timer and recently-played screens are found by class name,
 * so while one of them is not declared in the app its button opens nothing. The paywall of a paid
 * station and the disable-ads offer are ad dialogs, which this app does not rebuild: there is none
 * to show.
 */
object PlayerIntents {

    fun stationSwitch(stationId: Int, currentStationId: Int): DialogFragment? = null

    fun disableAdsDialog(): DialogFragment? = null

    fun timer(context: Context): Intent? =
        screen(context, "solnoto.fm.ui.timer.TimerActivity")

    fun recentlyTracks(context: Context, station: Parcelable): Intent? =
        screen(context, "solnoto.fm.ui.recentlytracks.RecentlyTracksActivity")?.putExtra("station", station)

    private fun screen(context: Context, className: String): Intent? =
        Intent().setClassName(context, className)
            .takeIf { it.resolveActivity(context.packageManager) != null }
}
