package solnoto.fm.ui.greetingcards

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.bindings.BindingAdapters
import com.google.android.material.button.MaterialButton
import greetingcard.CardLink
import greetingcard.GreetingCard
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import solnoto.fm.App
import solnoto.fm.R

/**
 * A received greeting card, opened from its link (the intent data): the card is fetched from the
 * cards server, its track shown, and Listen plays it as the send step does, the voice message and
 * then the track. Leaving the screen pauses the card. A card that can't be had (unknown, or no
 * connection) says so.
 */
class OpenGreetingCardActivity : AppCompatActivity() {

    private val cards by lazy { (application as App).greetingCardsModule }
    private lateinit var card: GreetingCard
    private var playing = false
    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_greeting_card)
        findViewById<View>(R.id.open_card_play).setOnClickListener { togglePlayback() }
        val link = intent.data
        if (link == null) {
            showUnavailable()
        } else {
            loading = cards.cardsService.getCard(CardLink(link))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showCard(it) }, { showUnavailable() })
        }
    }

    private fun showCard(card: GreetingCard) {
        this.card = card
        findViewById<TextView>(R.id.open_card_title).text = card.track.title
        findViewById<TextView>(R.id.open_card_artist).text = card.track.subtitle
        BindingAdapters.bindImageUri(findViewById<ImageView>(R.id.open_card_cover), card.track.coverUri)
        findViewById<View>(R.id.open_card_status).visibility = View.GONE
        findViewById<View>(R.id.open_card_content).visibility = View.VISIBLE
    }

    private fun showUnavailable() {
        findViewById<TextView>(R.id.open_card_status).setText(R.string.greeting_card_unavailable)
    }

    private fun togglePlayback() {
        if (!playing) {
            cards.cardsSender.send(card) { showPlaying(false) }
            showPlaying(true)
        } else {
            cards.cardsSelector.pause()
            showPlaying(false)
        }
    }

    private fun showPlaying(playing: Boolean) {
        this.playing = playing
        val button = findViewById<MaterialButton>(R.id.open_card_play)
        button.setText(if (playing) R.string.greeting_card_pause else R.string.greeting_card_listen)
        button.setIconResource(if (playing) R.drawable.ic_greeting_card_pause else R.drawable.ic_greeting_card_play)
    }

    override fun onStop() {
        super.onStop()
        cards.cardsSelector.pause()
        showPlaying(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        loading?.dispose()
    }
}
