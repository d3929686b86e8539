/*
 * Builds a greeting card from a recording and a track, obtains a shareable link for it and drives
 * preview playback. setCard and setTrack must be called before prepareCard, which combines them
 * into a GreetingCard and subscribes to the session stream. A link from that stream is stored and
 * turns isPlaying true. togglePlayback starts or pauses the card, with isSending tracking it, and
 * sendCard publishes the stored link as a one-shot event and pauses playback.
 */
package solnoto.fm.ui.greetingcards.sendcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.AnalyticsEvent
import audio.AudioRecord
import app.stats.StatisticsReporter
import event.Event
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import cards.CardsSelector
import cards.CardsSender
import cards.CardsSession
import greetingcard.CardLink
import greetingcard.GreetingCard
import greetingcard.Track2

class SendGreetingCardViewModel(
    private val sendGreetintCardUseCase: CardsSession,
    private val playGreetingCardUseCase: CardsSender,
    private val pausePlaybackGreetingCardUseCase: CardsSelector,
    private val analyticsInteractor: StatisticsReporter
) : ViewModel() {

    private val isPlayingLiveData = MutableLiveData(false)
    private val isSendingLiveData = MutableLiveData(false)
    private val cardLinkLiveData = MutableLiveData<Event<CardLink>>()

    private val isPlaying = isPlayingLiveData as LiveData<Boolean>
    private val isSending = isSendingLiveData as LiveData<Boolean>
    private val cardLink = cardLinkLiveData as LiveData<Event<CardLink>>

    private var greetingCardLink: AudioRecord? = null
    private var selectedTrack: Track2? = null
    private lateinit var greetingCard: GreetingCard
    private var cardLinkResult: CardLink? = null
    private var sendDisposable: Disposable? = null

    fun getSelectedTrack(): Track2? {
        return selectedTrack
    }

    private fun resetSending() {
        isSendingLiveData.value = false
    }

    private fun onCardSent(cardLink: CardLink) {
        cardLinkResult = cardLink
        isPlayingLiveData.value = true
    }

    fun togglePlayback() {
        // isSending starts false, so the first call plays. The completion callback resets it, so
        // the call after a finished playback plays again rather than pausing. greetingCard is
        // lateinit, so this throws if prepareCard has not run.
        if (isSending.value == false) {
            analyticsInteractor.logRecord(AnalyticsEvent("listen_valentine"))
            playGreetingCardUseCase.send(greetingCard) { resetSending() }
            isSendingLiveData.value = true
        } else {
            pausePlaybackGreetingCardUseCase.pause()
            isSendingLiveData.value = false
        }
    }

    fun sendCard() {
        analyticsInteractor.logRecord(AnalyticsEvent("send_valentine"))
        // Throws NullPointerException if prepareCard's subscription has not delivered a link yet.
        cardLinkLiveData.value = Event(cardLinkResult!!)
        pausePlaybackGreetingCardUseCase.pause()
    }

    fun setCard(card: AudioRecord?) {
        greetingCardLink = card
    }

    fun setTrack(track: Track2?) {
        selectedTrack = track
    }

    fun getCardLink(): LiveData<Event<CardLink>> {
        return cardLink
    }

    fun isSendingState(): LiveData<Boolean> {
        return isSending
    }

    fun onPlayingState(): LiveData<Boolean> {
        return isPlaying
    }

    fun prepareCard() {
        isPlayingLiveData.value = false
        isSendingLiveData.value = false
        // Both !! throw NullPointerException unless setCard and setTrack were given non-null
        // values first.
        greetingCard = GreetingCard(greetingCardLink!!, selectedTrack!!)
        // Each call replaces the handle; an earlier subscription is disposed first.
        sendDisposable?.dispose()
        sendDisposable = sendGreetintCardUseCase.execute(greetingCard)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cardLink -> onCardSent(cardLink) }, { isPlayingLiveData.value = false })
    }

    override fun onCleared() {
        super.onCleared()
        // Pausing here stops preview playback started by togglePlayback once the view model's
        // scope ends.
        pausePlaybackGreetingCardUseCase.pause()
        sendDisposable?.dispose()
    }
}
