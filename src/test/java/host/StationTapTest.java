package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import solnoto.fm.R;
import solnoto.fm.ui.player.PlayerActivity;
import solnoto.fm.ui.rewarded.RewardedErrorDialog;
import solnoto.fm.ui.rewarded.RewardedVideoDialog;

/**
 * A tap on a station card in the grid opens the player for that station, which shows what the
 * station plays now and has the playback service play the station's stream, with the player
 * notification showing the station; its play button pauses and resumes it. Each of its views shows whole,
 * in each variant of its layout. Without a subscription, a switch onto the paid station (Next, or a
 * swipe of the cover) pauses and opens the offer the grid opens for it; onto a free one it plays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationTapTest {

    @Test
    public void tappedStationOpensThePlayerThatPlaysItsStream() throws Exception {
        try (AppHost host = new AppHost()) {
            PlayedStation played = PlayedStation.play(host);
            JsonObject station = played.station;
            AppHost.Screen player = played.player;
            assertTrue(player.activity instanceof PlayerActivity);
            boolean shown = false;
            for (JsonElement track : station.getAsJsonArray("tracks")) {
                shown |= player.texts.contains(track.getAsJsonObject().get("title").getAsString());
            }
            assertTrue(station + " " + player.texts, shown);
            // The default quality is the medium one; the stand-in's live stream plays.
            String streamPath = "/media/stream/" + station.get("alias").getAsString() + "/aac_64.wav";
            assertTrue(host.backend().mediaRequests().toString(), host.backend().mediaRequests().contains(streamPath));
            assertEquals(PlaybackStateCompat.STATE_PLAYING, host.playbackState());
            assertTrue(host.heard() > 0);

            // The player notification shows the station.
            NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            String title = null;
            for (int wait = 0; wait < 10 && !station.get("title").getAsString().equals(title); wait++) {
                List<Notification> posted = shadowOf(notifications).getAllNotifications();
                assertEquals(1, posted.size());
                title = String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
                host.settle();
            }
            assertEquals(station.get("title").getAsString(), title);
            // It shows it playing: its button pauses.
            List<String> actions = new ArrayList<>();
            for (Notification.Action action : shadowOf(notifications).getAllNotifications().get(0).actions) {
                actions.add(String.valueOf(action.title));
            }
            assertTrue(actions.toString(), actions.contains("pause"));

            // The row of player controls lies inside the screen.
            int width = player.activity.getWindow().getDecorView().getWidth();
            for (int id : new int[] {R.id.button_previous, R.id.player_favorite, R.id.player_play, R.id.player_share, R.id.button_next}) {
                View button = player.activity.findViewById(id);
                int[] at = new int[2];
                button.getLocationOnScreen(at);
                assertTrue(at[0] + "+" + button.getWidth(), at[0] >= 0 && at[0] + button.getWidth() <= width);
            }

            // Pause and play switch the player's state.
            View playPause = player.activity.findViewById(R.id.player_play);
            playPause.performClick();
            host.deliverStartedServices();
            assertEquals(PlaybackStateCompat.STATE_PAUSED, host.playbackState());
            playPause.performClick();
            host.deliverStartedServices();
            host.settleUntil(() -> host.playbackState() == PlaybackStateCompat.STATE_PLAYING);
            assertEquals(PlaybackStateCompat.STATE_PLAYING, host.playbackState());

            // Each shown view of the player, the banner's among them, lies on the screen over no other, in each
            // of the layout's variants (the cover's backdrop aside).
            for (String screen : new String[] {"", "+land", "+w600dp-h960dp-port", "+large-land"}) {
                if (!screen.isEmpty()) RuntimeEnvironment.setQualifiers(screen);
                AppHost.Screen shownPlayer = screen.isEmpty() ? host.look(player.activity) : host.open(player.activity.getIntent());
                ViewGroup layout = (ViewGroup) shownPlayer.activity.findViewById(R.id.banner_container).getParent();
                assertTrue(screen, shownPlayer.activity.findViewById(R.id.banner_container).isShown());
                List<Rect> seen = new ArrayList<>();
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View view = layout.getChildAt(i);
                    Rect at = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    if (!view.isShown() || at.isEmpty() || (at.width() == layout.getWidth() && at.height() == layout.getHeight())) continue;
                    assertTrue(screen + at, new Rect(0, 0, layout.getWidth(), layout.getHeight()).contains(at));
                    for (Rect other : seen) assertFalse(screen + at + " over " + other, Rect.intersects(at, other));
                    seen.add(at);
                }
            }
        }
    }

    @Test
    public void switchOntoThePaidStationPausesAndOpensItsOfferOntoAFreeOnePlays() throws Exception {
        try (AppHost host = new AppHost()) {
            PlayedStation played = PlayedStation.play(host);
            AppCompatActivity player = (AppCompatActivity) played.player.activity;
            // The paid stations' offers the player opens, by station.
            List<Integer> offers = new ArrayList<>();
            player.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(FragmentManager manager, Fragment fragment, Bundle state) {
                    if (fragment instanceof RewardedVideoDialog) offers.add(fragment.requireArguments().getInt("payed_station_id"));
                }
            }, false);
            View next = player.findViewById(R.id.button_next);
            // Pop, Rock, then Relax, the stand-in's paid station: it pauses and opens the offer for it
            // (no video is ever available, so the offer says so).
            for (int tap = 0; tap < 2; tap++) {
                next.performClick();
                host.settle();
                host.deliverStartedServices();
            }
            assertEquals(List.of(3), offers);
            assertTrue(IntervalRecordingTest.shown(player, RewardedErrorDialog.class) != null);
            assertEquals(PlaybackStateCompat.STATE_PAUSED, host.playbackState());

            // Club is free: it plays.
            next.performClick();
            host.settle();
            host.deliverStartedServices();
            long before = host.heard();
            host.settleUntil(() -> host.playbackState() == PlaybackStateCompat.STATE_PLAYING && host.heard() > before);
            List<String> requests = host.backend().mediaRequests();
            assertEquals("/media/stream/club/aac_64.wav", requests.get(requests.size() - 1));
            assertEquals(PlaybackStateCompat.STATE_PLAYING, host.playbackState());
            assertTrue(host.heard() > before);

            // A swipe of the cover back onto Relax opens its offer again.
            ViewPager2 cover = player.findViewById(R.id.view_pager_cover);
            cover.beginFakeDrag();
            cover.fakeDragBy(cover.getWidth() * 0.6f);
            cover.endFakeDrag();
            host.settle();
            host.deliverStartedServices();
            assertEquals(List.of(3, 3), offers);
            assertEquals(PlaybackStateCompat.STATE_PAUSED, host.playbackState());
        }
    }
}
