package solnoto.fm.ui.stations.stream

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import extensions.app

/**
 * Builds the stations tabs' view-model from the app's stream stations module.
 */
class TracksViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FirstFavoriteViewModel::class.java)) {
            return context.app().favoriteStationsModule().getFirstFavoriteViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
