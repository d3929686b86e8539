/*
 * Lists what a station screen must offer a presenter: the playing station, the loading state,
 * station and recent lists, a highlighted station by id, dialogs, activity launches and closing.
 * As a LifecycleOwner, it can scope observers.
 */
package app.stations.ui

import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import app.station2.IconViewModel
import app.station2.PlayerViewModel

interface StationsView : LifecycleOwner {

    fun showPlayingStation(playingStationBrowser: PlayerViewModel)
    fun showLoading()
    fun hideLoading()
    fun showStations(stations: List<IconViewModel>)
    fun showRecentStations(stations: List<IconViewModel>)
    fun highlightStation(stationId: Int)
    fun setRecentlyTracksVisibility(recentlyTracksVisibility: Int)
    fun showDialog(dialogFragment: DialogFragment)
    fun startActivity(intent: Intent)
    fun close()

}
