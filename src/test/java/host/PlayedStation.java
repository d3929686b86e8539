package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileReader;

import fm.solnoto.core.service.player.SolnotoFmPlaybackService;
import solnoto.fm.R;

/**
 * The station the user plays from the start: the first card of the grid is tapped, its player
 * opens and the playback service plays its stream.
 */
final class PlayedStation {

    final JsonObject station;
    final AppHost.Screen player;
    private final ShadowMediaPlayer[] created;

    private PlayedStation(JsonObject station, AppHost.Screen player, ShadowMediaPlayer[] created) {
        this.station = station;
        this.player = player;
        this.created = created;
    }

    /** The media player that the app created last: resuming after a pause may create another. */
    ShadowMediaPlayer stream() {
        return created[0];
    }

    static PlayedStation play(AppHost host) throws Exception {
        ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
        host.runService(SolnotoFmPlaybackService.class, "android.media.browse.MediaBrowserService");
        RecyclerView grid = host.start().get(1).activity.findViewById(R.id.fragment_stations_recycler_view);
        host.settleUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        host.settle();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JsonObject station = station(tap.getIntExtra("stationId", -1));
        // The default quality is the medium one.
        String streamUrl = System.getProperty("radio.api.url")
                + "/media/stream/" + station.get("alias").getAsString() + "/aac_64.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(streamUrl), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        AppHost.Screen player = host.open(tap);
        host.deliverStartedServices();
        return new PlayedStation(station, player, created);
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
