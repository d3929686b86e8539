package solnoto.fm.ui.stations.stream

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import extensions.app
import solnoto.fm.ui.recentlytracks.RecentTracksViewModel

/**
 * Builds the stations tabs' view-model from the app's stream stations module, and the recent-tracks
 * screen's from the app's recent-tracks component.
 */
class TracksViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FirstFavoriteViewModel::class.java)) {
            return context.app().favoriteStationsModule().getFirstFavoriteViewModel() as T
        }
        if (modelClass.isAssignableFrom(RecentTracksViewModel::class.java)) {
            return context.app().appContainer.recentTracksComponent().createRecentTracksScreen() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
