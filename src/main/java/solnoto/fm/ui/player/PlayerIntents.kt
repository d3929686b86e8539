package solnoto.fm.ui.player

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import solnoto.fm.ui.rewarded.RewardedVideoDialog
import solnoto.fm.ui.subscription.OpenedFrom

/**
 * The screens the player opens. The timer and recently-played screens are found by class name,
 * so while one of them is not declared in the app its button opens nothing. The paywall of a paid
 * station is not rebuilt: there is none to show. The disable-ads offer is the rewarded-premium
 * dialog, opened from the disable-ads entry.
 */
object PlayerIntents {

    fun stationSwitch(stationId: Int, currentStationId: Int): DialogFragment? = null

    fun disableAdsDialog(): DialogFragment? = RewardedVideoDialog.newInstance(null, OpenedFrom.DisableAds)

    fun timer(context: Context): Intent? =
        screen(context, "solnoto.fm.ui.timer.TimerActivity")

    fun recentlyTracks(context: Context, station: Parcelable): Intent? =
        screen(context, "solnoto.fm.ui.recentlytracks.RecentlyTracksActivity")?.putExtra("station", station)

    private fun screen(context: Context, className: String): Intent? =
        Intent().setClassName(context, className)
            .takeIf { it.resolveActivity(context.packageManager) != null }
}
