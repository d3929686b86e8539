package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.analytics.EventDatabase;
import app.analytics.EventLogger;
import app.analytics.EventSender;
import app.analytics.NullSender;
import app.callback.IntListener;
import ct.AppContainer;
import fm.solnoto.core.service.player.SolnotoFmPlaybackService;
import solnoto.fm.App;
import solnoto.fm.R;
import util.UserIdentity;

/**
 * The event logger from the app's start: playing a station and pausing it records the session's
 * time in the statistics, and turns the station's total of an earlier day into a playback event in
 * the logger's database, which the next start sends to the events server.
 */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {

    @Test
    public void playedStationIsRecordedAndItsEventReachesTheEventsServer() throws Exception {
        try (AppHost host = new AppHost()) {
            Application app = RuntimeEnvironment.getApplication();
            host.runService(SolnotoFmPlaybackService.class, "android.media.browse.MediaBrowserService");
            List<AppHost.Screen> screens = host.start();
            String uid = UserIdentity.getUserId(app);
            RecyclerView grid = screens.get(1).activity.findViewById(R.id.fragment_stations_recycler_view);
            grid.getChildAt(0).performClick();
            host.settle();
            Intent tap = shadowOf(app).getNextStartedActivity();
            JsonObject station = station(tap.getIntExtra("stationId", -1));
            String name = station.get("title").getAsString();
            // The station's total of yesterday is still stored; today's first session sends it on.
            SharedPreferences stats = app.getSharedPreferences("fm_solnoto_analytics", 0);
            stats.edit().putLong("start_" + name + "_online", System.currentTimeMillis() - Duration.ofDays(1).toMillis())
                    .putLong("duration_" + name + "_online", 30).commit();
            AppHost.Screen player = host.open(tap);
            host.deliverStartedServices();
            host.settleUntil(() -> host.playbackState() == PlaybackStateCompat.STATE_PLAYING);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            player.activity.findViewById(R.id.player_play).performClick();
            host.deliverStartedServices();

            assertTrue(stats.getAll().toString(), stats.getLong("duration_" + name + "_online", 0) >= 5);
            boolean stored = false;
            for (int wait = 0; wait < 10 && !stored; wait++) {
                host.settle();
                try (Cursor events = new EventDatabase(app, app.getPackageName()).queryEvents()) {
                    while (events.moveToNext()) {
                        stored |= events.getString(events.getColumnIndex("params")).contains("\"StationAlias\":\"" + name + "\"");
                    }
                }
            }
            assertTrue(stats.getAll().toString(), stored);

            // The next start sends what the last run logged.
            new AppContainer((App) app).provideAnalytics();
            boolean reached = false;
            for (int wait = 0; wait < 10 && !reached; wait++) {
                host.settle();
                for (JsonObject event : host.backend().loggedEvents(uid)) {
                    reached |= event.get("action").getAsString().equals("playback")
                            && event.has("paramStationAlias") && event.get("paramStationAlias").getAsString().equals(name);
                }
            }
            assertTrue(reached);
            for (JsonObject event : host.backend().loggedEvents(uid)) {
                assertEquals("userAction", event.get("category").getAsString());
                assertEquals(app.getPackageName(), event.get("appId").getAsString());
                assertEquals(uid, event.get("userId").getAsString());
                assertTrue(event.toString(), event.has("paramSdkVersion"));
            }
        }
    }

    // The logger's senders may be written outside its package: such a sender, set as the app
    // sets its network sender, gets the events logged before.
    @Test
    public void senderFromAnotherPackageGetsTheLoggedEvents() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        EventSender sender = new EventSender() {
            @Override
            public void send(String json) {
                sent.add(json);
            }

            @Override
            public boolean isConnected() {
                return true;
            }

            @Override
            public void addListener(IntListener listener) {
            }

            @Override
            public void removeListener(IntListener listener) {
            }
        };
        EventLogger logger = new EventLogger(RuntimeEnvironment.getApplication(), new NullSender(), "radio", "1.0", 0, "key");
        logger.logEvent("player", "play", null);
        logger.setSender(sender);
        for (int i = 0; i < 500 && sent.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(sent.toString(), !sent.isEmpty() && sent.get(0).contains("\"action\":\"play\""));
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
