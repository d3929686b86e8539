/*
 * Creates the app's view models on request. The requested class is matched against four supported
 * types, and each match is built by the greeting-cards module or the favorite-stations module
 * reached through the App instance.
 */
package app.di

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import solnoto.fm.App
import solnoto.fm.ui.greetingcards.record.RecordViewModel
import solnoto.fm.ui.greetingcards.selecttrack.SelectTrackViewModel
import solnoto.fm.ui.greetingcards.sendcard.SendGreetingCardViewModel
import solnoto.fm.ui.stations.stream.FirstFavoriteViewModel

class ViewModelFactory(context: Context) : ViewModelProvider.Factory {

    /**
     * This cast requires the application context to be App; any other Application class makes
     * construction throw ClassCastException.
     */
    private val app: App = context.applicationContext as App

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The branches are tested in order and the first class it is assignable to wins. Any
        // unlisted class throws IllegalArgumentException, so a new view model type needs its own
        // branch here.
        return when {
            modelClass.isAssignableFrom(RecordViewModel::class.java) -> app.getGreetingCardsModule().createRecordScreen()
            modelClass.isAssignableFrom(SendGreetingCardViewModel::class.java) -> app.getGreetingCardsModule().createSendCardScreen()
            modelClass.isAssignableFrom(SelectTrackViewModel::class.java) -> app.getGreetingCardsModule().createSelectTrackScreen()
            modelClass.isAssignableFrom(FirstFavoriteViewModel::class.java) -> app.favoriteStationsModule().getFirstFavoriteViewModel()
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        } as T
    }
}
