package app.di

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import navigation.navigator
import tracker.EventTracker
import solnoto.fm.App
import solnoto.fm.ui.greetingcards.record.RecordViewModel
import solnoto.fm.ui.greetingcards.selecttrack.SelectTrackViewModel
import solnoto.fm.ui.greetingcards.sendcard.SendGreetingCardViewModel
import solnoto.fm.ui.onboarding.OnboardingViewModel
import solnoto.fm.ui.recentlytracks.RecentTracksViewModel
import solnoto.fm.ui.stations.stream.FirstFavoriteViewModel
import solnoto.fm.ui.subscription.ActiveSubscriptionViewModel

/**
 * Builds each supported ViewModel by delegating to the module that owns it on the App returned by
 * the context's navigator.
 */
class ViewModelFactory(context: Context) : ViewModelProvider.Factory {

    private val app: App = context.navigator

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(RecordViewModel::class.java) -> app.getGreetingCardsModule().createRecordViewModel()
            modelClass.isAssignableFrom(SendGreetingCardViewModel::class.java) -> app.getGreetingCardsModule().createSendGreetingCardViewModel()
            modelClass.isAssignableFrom(SelectTrackViewModel::class.java) -> app.getGreetingCardsModule().createSelectTrackViewModel()
            // This branch only matters if EventTracker is a ViewModel subtype, since T is bounded
            // by ViewModel.
            modelClass.isAssignableFrom(EventTracker::class.java) -> app.getEventsModule().createEventTracker()
            modelClass.isAssignableFrom(RecentTracksViewModel::class.java) -> app.getAppSettings().createRecentTracksViewModel()
            // Unlike the create* calls around it, this getter builds a new FirstFavoriteViewModel
            // on every call.
            modelClass.isAssignableFrom(FirstFavoriteViewModel::class.java) -> app.getStreamStationsModule().getFirstFavoriteViewModel()
            modelClass.isAssignableFrom(OnboardingViewModel::class.java) -> app.getSubscriptionModule().createOnboardingViewModel()
            modelClass.isAssignableFrom(ActiveSubscriptionViewModel::class.java) -> app.getSubscriptionModule().createActiveSubscriptionViewModel()
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        } as T
    }
}
