package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.support.v4.media.session.PlaybackStateCompat;

import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;

import fm.solnoto.core.service.player.SolnotoFmPlaybackService;
import solnoto.fm.R;

/**
 * The station the user plays from the start: the first card of the grid is tapped, its player
 * opens and the playback service plays its stream, which the radio stand-in sends live.
 */
final class PlayedStation {

    final JsonObject station;
    final AppHost.Screen player;

    private PlayedStation(JsonObject station, AppHost.Screen player) {
        this.station = station;
        this.player = player;
    }

    static PlayedStation play(AppHost host) throws Exception {
        host.runService(SolnotoFmPlaybackService.class, "android.media.browse.MediaBrowserService");
        RecyclerView grid = host.start().get(1).activity.findViewById(R.id.fragment_stations_recycler_view);
        host.settleUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        host.settle();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JsonObject station = station(tap.getIntExtra("stationId", -1));
        AppHost.Screen player = host.open(tap);
        host.deliverStartedServices();
        host.settleUntil(() -> host.playbackState() == PlaybackStateCompat.STATE_PLAYING && host.heard() > 0);
        return new PlayedStation(station, player);
    }

    static JsonObject station(int id) throws Exception {
        JsonObject catalogue = JsonParser.parseReader(new FileReader("stubs/radiobackend/catalogue.json")).getAsJsonObject();
        for (JsonElement station : catalogue.getAsJsonArray("stations")) {
            if (station.getAsJsonObject().get("id").getAsInt() == id) {
                return station.getAsJsonObject();
            }
        }
        throw new AssertionError("No station " + id + " in the catalogue");
    }
}
