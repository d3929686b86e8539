package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.URL;
import java.time.Duration;
import java.util.List;

import solnoto.fm.R;
import solnoto.fm.ui.deeplink.DeepLinkActivity;
import solnoto.fm.ui.greetingcards.GreetingCardActivity;

/**
 * A greeting card: a voice message is recorded, a track is chosen from the cards list, the card is
 * sent, and the link the cards server made for it is shared; the link, opened, shows the card's
 * track and plays the message, then the track (a link to a card the server lacks says so).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreetingCardTest {

    @Test
    public void recordedMessageAndChosenTrackBecomeASentCardWhoseLinkOpensIt() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity cards = host.open(new Intent(RuntimeEnvironment.getApplication(), GreetingCardActivity.class)).activity;

            // The list holds the catalogue's tracks.
            RecyclerView tracks = recordAndListTracks(host, cards);
            assertTrue(host.look(cards).texts.contains("Summer Signal"));
            // A tap plays the track, its station's live stream, and offers to choose it.
            tracks.getChildAt(4).performClick();
            host.settle();
            tracks.getChildAt(0).performClick();
            host.settle();
            assertEquals(List.of("/media/stream/rock/aac_32.wav", "/media/stream/pop/aac_32.wav"), host.backend().mediaRequests());
            View choose = tracks.getChildAt(0).findViewById(R.id.greeting_card_track_select);
            assertEquals(View.VISIBLE, choose.getVisibility());
            host.look(cards);
            choose.performClick();
            host.settle();

            // The card was uploaded: sending shares its link.
            host.settleUntil(() -> cards.findViewById(R.id.greeting_card_send).isEnabled());
            assertTrue(host.look(cards).texts.contains(cards.getString(R.string.greeting_card_sent)));
            cards.findViewById(R.id.greeting_card_send).performClick();
            host.settle();
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            String link = share.getStringExtra(Intent.EXTRA_TEXT);
            assertEquals("https://cards.radio.example/cards/1", link);
            host.look(cards);

            // The link opens the card: its track; Listen plays the recorded message, then the track.
            Activity opened = host.open(follow(link)).activity;
            host.settleUntil(() -> opened.findViewById(R.id.open_card_content).getVisibility() == View.VISIBLE);
            assertTrue(host.look(opened).texts.containsAll(List.of("Summer Signal", "Paper Lanterns")));
            long before = host.heard();
            opened.findViewById(R.id.open_card_play).performClick();
            host.settleUntil(() -> host.backend().mediaRequests().size() == 4 && host.heard() > before);
            assertTrue(host.heard() > before);
            assertEquals(List.of("/cards/1/record", "/media/stream/pop/aac_32.wav"), host.backend().mediaRequests().subList(2, 4));
            // The track plays with the audio focus that it asked for once the message had ended.
            AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
            assertNotSame(shadowOf(audio).getLastAbandonedAudioFocusRequest(), shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest);
            String record = System.getProperty("radio.cards.url") + "/cards/1/record";
            assertEquals(44 + 2 * 8 * 2000, new URL(record).openStream().readAllBytes().length);

            // A link to a card the server does not have says so.
            Activity missing = host.open(follow("https://cards.radio.example/cards/2")).activity;
            host.settle();
            assertTrue(host.look(missing).texts.contains(missing.getString(R.string.greeting_card_unavailable)));
        }
    }

    // The cards server is gone when the chosen card is uploaded: the send screen stays, still
    // preparing the card with Send off, and nothing is left uncaught on the main thread.
    @Test
    public void aCardTheServerCannotTakeLeavesTheSendScreenWaiting() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity cards = host.open(new Intent(RuntimeEnvironment.getApplication(), GreetingCardActivity.class)).activity;
            RecyclerView tracks = recordAndListTracks(host, cards);
            tracks.getChildAt(0).performClick();
            host.settle();

            List<Throwable> uncaught = host.uncaught();
            host.backend().stop();
            tracks.getChildAt(0).findViewById(R.id.greeting_card_track_select).performClick();
            host.settle();

            assertEquals(List.of(), uncaught);
            assertFalse(cards.isFinishing());
            assertFalse(cards.findViewById(R.id.greeting_card_send).isEnabled());
            assertFalse(host.look(cards).texts.contains(cards.getString(R.string.greeting_card_sent)));
        }
    }

    /** Records about two seconds on the card screen, then opens its track list once it holds tracks. */
    private static RecyclerView recordAndListTracks(AppHost host, Activity cards) throws Exception {
        cards.findViewById(R.id.image_icon).performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        cards.findViewById(R.id.image_icon).performClick();
        host.look(cards);
        cards.findViewById(R.id.button_select_track).performClick();
        host.settle();
        RecyclerView tracks = cards.findViewById(R.id.tracks_list);
        host.settleUntil(() -> tracks.getChildCount() > 0);
        return tracks;
    }

    /** What the deep-link entry starts for a link that a browser hands on. */
    private static Intent follow(String link) {
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
