package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import solnoto.fm.R;
import solnoto.fm.ui.player.PlayerActivity;

/**
 * A tap on a station card in the grid opens the player for that station, which shows what the
 * station plays now and has the playback service play the station's stream, with the player
 * notification showing the station; its play button pauses and resumes it.
 */
@RunWith(RobolectricTestRunner.class)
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
            // The default quality is the medium one.
            String streamUrl = System.getProperty("radio.api.url")
                    + "/media/stream/" + station.get("alias").getAsString() + "/aac_64.wav";
            assertEquals(DataSource.toDataSource(streamUrl), played.stream().getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, played.stream().getState());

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
            assertEquals(ShadowMediaPlayer.State.PAUSED, played.stream().getState());
            playPause.performClick();
            host.deliverStartedServices();
            assertEquals(ShadowMediaPlayer.State.STARTED, played.stream().getState());
        }
    }
}
