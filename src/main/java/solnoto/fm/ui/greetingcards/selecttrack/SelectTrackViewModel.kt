/*
 * Holds the state of a greeting-card track picker. loadTracks subscribes to the available-tracks
 * stream and pushes each list into tracks on the main thread. onTrackSelected decides whether a
 * tap starts, restarts or stops playback. isLoading stays true from a play request until the
 * player's completion callback or a stop clears it, and a second tap on the same track reads it.
 * requestPlay stops playback and emits a one-shot Event with the track, and onCleared disposes the
 * subscription and pauses the player.
 */
package solnoto.fm.ui.greetingcards.selecttrack

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.AnalyticsEvent
import app.stats.StatisticsReporter
import event.Event
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import cards.GetAvailableTracksForCardsUseCase
import greetingcard.Track2
import playback.greetingcard.GreetingCardPauser
import playback.greetingcard.GreetingCardPlayer

class SelectTrackViewModel(
    private val getAvailableTracksForCardsUseCase: GetAvailableTracksForCardsUseCase,
    private val playGreetingCardTrackUseCase: GreetingCardPlayer,
    private val pausePlaybackGreetingCardTrackUseCase: GreetingCardPauser,
    private val analyticsInteractor: StatisticsReporter
) : ViewModel() {
    private var tracksDisposable: Disposable? = null
    private val tracksLiveData: MutableLiveData<List<Track2>> = MutableLiveData()
    private val selectedTrackLiveData: MutableLiveData<Track2?> = MutableLiveData()
    private val isLoadingLiveData: // keep current playback state
    MutableLiveData<Boolean> = MutableLiveData(false)
    private val playEventLiveData: MutableLiveData<Event<Track2>> = MutableLiveData()

    val tracks = tracksLiveData as LiveData<List<Track2>>
    val selectedTrack = selectedTrackLiveData as LiveData<Track2?>
    val isLoading = isLoadingLiveData as LiveData<Boolean>

    val playEvent: LiveData<Event<Track2>>
        get() = playEventLiveData

    private fun subscribeToTracks() {
        // The error handler is empty, so a failed stream leaves tracks at its last emitted value.
        tracksDisposable =
                getAvailableTracksForCardsUseCase.execute()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ tracks -> setTracks(tracks) }, { })
    }

    private fun setTracks(tracks: List<Track2>) {
        tracksLiveData.value = tracks
    }

    private fun stopPlayback() {
        isLoadingLiveData.value = false
        pausePlaybackGreetingCardTrackUseCase.pause()
    }

    private fun playTrack(track: Track2) {
        analyticsInteractor.logRecord(AnalyticsEvent("listen_track"))
        isLoadingLiveData.value = true
        // The completion lambda clears isLoading once the player reports back, so a later tap on
        // the same track plays it again instead of stopping it.
        playGreetingCardTrackUseCase.play(track) { resetLoading() }
    }

    private fun resetLoading() {
        isLoadingLiveData.value = false
    }

    fun requestPlay(track: Track2) {
        stopPlayback()
        playEventLiveData.value = Event(track)
    }

    fun onTrackSelected(track: Track2) {
        val selectedTrack = selectedTrack.value
        // Example: tapping A while A is loading stops it, tapping A after it finished replays it,
        // and tapping B selects B and plays it; the match uses Track2's equals.
        if (selectedTrack == track) {
            val isLoading = isLoading.value ?: false
            if (isLoading) {
                // stop current
                stopPlayback()
            } else {
                // play same track again
                playTrack(track)
            }
        } else {
            // another track selected
            selectedTrackLiveData.value = track
            playTrack(track)
        }
    }

    override fun onCleared() {
        super.onCleared()
        tracksDisposable?.dispose()
        stopPlayback()
    }

    fun loadTracks() {
        subscribeToTracks()
    }
}
