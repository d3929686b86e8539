/*
 * Creates the view models for the record, select-track and send-card screens of the greeting-card
 * flow. Everything is built on top of three roots, each made only from constructor arguments:
 * trackSource from the recorder and file manager, trackRepository from the player, and
 * cardsService from the recording API. Every other field wraps one or two of these roots, so
 * screens that ask for related pieces end up sharing the same underlying objects.
 */
package app.di

import app.network.RecordingApi
import app.recording.RecordInterruptObserver
import app.recording.RecordProvider
import app.recording.RecordSaver
import app.stats.StatisticsReporter
import audio.PlaybackManager
import audio.RecordingManager
import audio.Player2
import media.AudioRecorder
import cards.CardsSelector
import cards.CardsSender
import cards.CardsSession
import cards.GetAvailableTracksForCardsUseCase
import playback.greetingcard.GreetingCardPauser
import playback.greetingcard.GreetingCardPlayer
import util.LazyFactory
import audiofiles.AudioFilesStorage
import audiofiles.AudioSource
import cardsapi.CardsService
import audiofiles.AudioFilesManager
import solnoto.fm.ui.greetingcards.record.RecordViewModel
import solnoto.fm.ui.greetingcards.selecttrack.SelectTrackViewModel
import solnoto.fm.ui.greetingcards.sendcard.SendGreetingCardViewModel

/**
 * Wires the three greeting-card screens; a received card's screen takes cardsService, cardsSender
 * and cardsSelector. Several values refer to trackSource, trackRepository and
 * cardsService, which are declared further down. This relies on the delegate running each block
 * when the value is first read, not in declaration order.
 */
class GreetingCardsComponent(
    private val audioRecorder: AudioRecorder,
    private val audioFilesManager: AudioFilesManager,
    private val audioPlayer: Player2,
    private val cardsApiDataSource: RecordingApi,
    private val analyticsInteractor: StatisticsReporter
) {

    /**
     * recorderRepository, playerRepository and audioStorage all wrap trackSource. The three
     * recording pieces of the record screen therefore share one RecordingManager.
     */
    private val recorderRepository by LazyFactory.create {
        RecordInterruptObserver(
            trackSource
        )
    }

    private val playerRepository by LazyFactory.create { RecordProvider(trackSource) }

    private val audioStorage by LazyFactory.create { RecordSaver(trackSource) }

    /**
     * audioFilesStorage and audioSource both wrap trackRepository. They reach the record screen
     * directly, and they reach the send screen through cardsSender and cardsSelector.
     */
    private val audioFilesStorage by LazyFactory.create { AudioFilesStorage(trackRepository) }

    private val audioSource by LazyFactory.create { AudioSource(trackRepository) }

    private val greetingCardsRepository by LazyFactory.create {
        GetAvailableTracksForCardsUseCase(
            cardsService
        )
    }

    /**
     * greetingCardsRepository and cardsSession both wrap cardsService. The select-track screen and
     * the send screen therefore talk to the same CardsService.
     */
    private val cardsSession by LazyFactory.create { CardsSession(cardsService) }

    /**
     * cardsLocalSource is passed both to cardsSender and to the select-track screen. Likewise,
     * cardsRemoteSource goes both to cardsSelector and to select-track, so selection and sending
     * work on the same player and pauser instances.
     */
    private val cardsLocalSource by LazyFactory.create { GreetingCardPlayer(trackRepository) }

    private val cardsRemoteSource by LazyFactory.create { GreetingCardPauser(trackRepository) }

    val cardsSender by LazyFactory.create { CardsSender(audioFilesStorage, cardsLocalSource) }

    val cardsSelector by LazyFactory.create {
        CardsSelector(
            audioSource,
            cardsRemoteSource
        )
    }

    /**
     * The three roots read only constructor arguments. Reading them never pulls in another field
     * of this component.
     */
    private val trackSource by LazyFactory.create {
        RecordingManager(
            audioRecorder,
            audioFilesManager
        )
    }

    private val trackRepository by LazyFactory.create { PlaybackManager(audioPlayer) }

    val cardsService by LazyFactory.create { CardsService(cardsApiDataSource) }

    /**
     * Each call builds a new view model. Its arguments, however, are this component's fields, so
     * repeated calls hand over the same dependency instances.
     */
    fun createRecordScreen(): RecordViewModel {
        return RecordViewModel(
            recorderRepository,
            playerRepository,
            audioStorage,
            audioFilesStorage,
            audioSource
        )
    }

    fun createSelectTrackScreen(): SelectTrackViewModel {
        return SelectTrackViewModel(
            greetingCardsRepository,
            cardsLocalSource,
            cardsRemoteSource,
            analyticsInteractor
        )
    }

    fun createSendCardScreen(): SendGreetingCardViewModel {
        return SendGreetingCardViewModel(
            cardsSession,
            cardsSender,
            cardsSelector,
            analyticsInteractor
        )
    }

}
