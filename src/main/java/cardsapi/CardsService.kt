package cardsapi

import android.net.Uri
import app.network.RecordingApi
import app.track2.TrackEntry
import audio.AudioRecord
import greetingcard.CardLink
import greetingcard.GreetingCard
import greetingcard.Track2
import io.reactivex.Single

/**
 * The cards server as the greeting-card screens see it: its tracks, a sent card's link, and a
 * received card.
 */
class CardsService(private val api: RecordingApi) {

    fun getTracks(): Single<List<Track2>> = api.listRecordings().map { list ->
        list.map { Track2(it.id, it.title, it.artist, it.cover, it.stream) }
    }

    /**
     * Uploads the record's file with the chosen track's id (the entry's title is the file path and
     * its duration field carries the track id, as RecordingRepository sends them).
     */
    fun send(card: GreetingCard): Single<CardLink> =
        api.uploadRecording(TrackEntry(card.record.uri.path!!, card.track.id)).map { CardLink(it.uri) }

    /**
     * The card a link names: its voice message (on the cards server, of a length it does not
     * give) and its track.
     */
    fun getCard(link: CardLink): Single<GreetingCard> = api.getCard(link.url.toString()).map {
        val track = it.track
        GreetingCard(AudioRecord(Uri.parse(it.recordUrl), 0), Track2(track.id, track.title, track.artist, track.cover, track.stream))
    }
}
