package solnoto.fm.ui.player

import androidx.fragment.app.DialogFragment
import solnoto.fm.ui.rewarded.RewardedVideoDialog
import solnoto.fm.ui.subscription.OpenedFrom

/**
 * The offers the player opens. A paid station's offer is the rewarded-video dialog for that
 * station, as the stations grid opens it. The disable-ads offer is the rewarded-premium dialog,
 * opened from the disable-ads entry.
 */
object PlayerIntents {

    fun stationSwitch(stationId: Int, currentStationId: Int): DialogFragment = RewardedVideoDialog.newInstance(stationId, null)

    fun disableAdsDialog(): DialogFragment? = RewardedVideoDialog.newInstance(null, OpenedFrom.DisableAds)
}
