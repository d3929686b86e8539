/*
 * Declares the player actions a screen can trigger, such as play/pause, favoriting, sharing, the
 * timer and station clicks, plus an observable nowPlaying image, and can be registered on a
 * lifecycle.
 */
package app.stations.ui

import android.content.Intent
import androidx.databinding.ObservableField
import androidx.lifecycle.DefaultLifecycleObserver
import app.station2.IconViewModel
import media.ImageInfo

interface PlayerContract : DefaultLifecycleObserver {
    val nowPlaying: ObservableField<ImageInfo>
    fun favoriteTrack()
    fun openTimer()
    fun onStationClick(stationBrowser: IconViewModel)
    fun shareTrack()
    fun onPlayPauseClick()
    fun openRecentlyTracks()
    fun onPlacement(placement: String)

    fun addStationExtra(intent: Intent)
}
