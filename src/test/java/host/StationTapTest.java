package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileReader;
import java.util.List;

import fm.solnoto.core.service.player.SolnotoFmPlaybackService;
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
        ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
        try (AppHost host = new AppHost()) {
            host.runService(SolnotoFmPlaybackService.class, "android.media.browse.MediaBrowserService");
            List<AppHost.Screen> screens = host.start();
            RecyclerView grid = screens.get(1).activity.findViewById(R.id.fragment_stations_recycler_view);
            for (int wait = 0; wait < 10 && grid.getChildCount() == 0; wait++) host.settle();
            grid.getChildAt(0).performClick();
            host.settle();

            Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PlayerActivity.class.getName(), tap.getComponent().getClassName());
            JsonObject station = station(tap.getIntExtra("stationId", -1));
            String streamUrl = System.getProperty("radio.api.url")
                    + station.getAsJsonObject("streams").get("mp3_256").getAsString();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(streamUrl), new ShadowMediaPlayer.MediaInfo(600_000, 0));
            AppHost.Screen player = host.open(tap);

            boolean shown = false;
            for (JsonElement track : station.getAsJsonArray("tracks")) {
                shown |= player.texts.contains(track.getAsJsonObject().get("title").getAsString());
            }
            assertTrue(station + " " + player.texts, shown);
            host.deliverStartedServices();
            assertEquals(DataSource.toDataSource(streamUrl), created[0].getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());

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

            // Pause and play switch the player's state.
            View playPause = player.activity.findViewById(R.id.player_play);
            playPause.performClick();
            host.deliverStartedServices();
            assertEquals(ShadowMediaPlayer.State.PAUSED, created[0].getState());
            playPause.performClick();
            host.deliverStartedServices();
            assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
        }
    }

    private static JsonObject station(int id) throws Exception {
        JsonObject catalogue = JsonParser.parseReader(new FileReader("stubs/radiobackend/catalogue.json")).getAsJsonObject();
        for (JsonElement station : catalogue.getAsJsonArray("stations")) {
            if (station.getAsJsonObject().get("id").getAsInt() == id) {
                return station.getAsJsonObject();
            }
        }
        throw new AssertionError("No station " + id + " in the catalogue");
    }
}
