package app.stations.ui

import android.content.Intent
import androidx.databinding.ObservableField
import androidx.lifecycle.DefaultLifecycleObserver
import browser.IconViewModel
import media.ImageInfo

/**
 * Presenter contract; extending DefaultLifecycleObserver lets it be registered on a lifecycle to
 * receive its events.
 */
interface PlayerContract : DefaultLifecycleObserver {
    val nowPlaying: ObservableField<ImageInfo>
    fun onPlayClicked()
    fun onNextStation()
    fun selectStation(stationBrowser: IconViewModel)
    fun toggleFavorite()
    fun refreshRecents()
    fun onBackPressed()
    fun showAd(placement: String)
    fun openPlaylist()

    /**
     * Takes an Intent so launch or new-intent data can be routed into the presenter.
     */
    fun handleIntent(intent: Intent)
}
