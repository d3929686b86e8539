package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import solnoto.fm.MainActivity;
import solnoto.fm.R;
import solnoto.fm.SplashScreenActivity;
import solnoto.fm.model.NativeItem;
import solnoto.fm.model.StationItem;
import solnoto.fm.service.MusicService;

/**
 * The oldest version, opened by its splash's intent: the splash loads the Tag Manager container
 * and, after its two seconds, opens the station list with the stations the backend serves and the
 * ad network's native card; a tapped station plays its stream through the music service and shows the track on air.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldestVersionTest {

    @Test
    public void splashOpensTheStationListAndATappedStationPlaysThroughTheMusicService() throws Exception {
        ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
        System.setProperty("start.activity", SplashScreenActivity.class.getName());
        System.setProperty("start.wait", "2000");
        try (AppHost host = new AppHost()) {
            MusicService service = host.runService(MusicService.class, MusicService.ACTION_PLAY);
            List<AppHost.Screen> screens = host.start();

            assertTrue(screens.get(0).activity.isFinishing());
            MainActivity list = (MainActivity) screens.get(1).activity;
            LinearLayout stations = list.findViewById(R.id.stationsLayout);
            JsonObject catalogue = JsonParser.parseReader(new FileReader("stubs/radiobackend/catalogue.json")).getAsJsonObject();
            List<String> texts = host.look(list).texts;
            for (JsonElement station : catalogue.getAsJsonArray("stations")) {
                assertTrue(texts.toString(), texts.contains(station.getAsJsonObject().get("title").getAsString()));
            }
            // The container's native places (after the third station, then each fifth) show the network's card.
            NativeItem nativeCard = (NativeItem) stations.getChildAt(3);
            assertEquals(View.VISIBLE, nativeCard.getVisibility());
            assertTrue(texts.toString(), texts.contains("Ad"));

            // The first station's best AAC stream.
            String streamUrl = System.getProperty("radio.api.url") + "/media/stream/"
                    + catalogue.getAsJsonArray("stations").get(0).getAsJsonObject().get("alias").getAsString() + "/aac_64.wav";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(streamUrl), new ShadowMediaPlayer.MediaInfo(600_000, 0));
            StationItem first = (StationItem) stations.getChildAt(0);
            first.performClick();
            host.deliverStartedServices();

            assertEquals(DataSource.toDataSource(streamUrl), created[0].getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
            assertTrue(service.isStarted());
            // The stream's title makes the service fetch the playlist: the tile shows the track on air.
            host.settleUntil(() -> first.currentTrack.getText().length() > 0);
            List<String> playing = new ArrayList<>();
            for (JsonElement track : catalogue.getAsJsonArray("stations").get(0).getAsJsonObject().getAsJsonArray("tracks")) {
                playing.add(track.getAsJsonObject().get("artist").getAsString() + " - " + track.getAsJsonObject().get("title").getAsString());
            }
            assertTrue(host.look(list).texts.toString(), playing.contains(first.currentTrack.getText().toString()));

            // The notification's pause button stops the station: its player is released.
            service.onStartCommand(new Intent(list, MusicService.class).setAction(MusicService.ACTION_PAUSE), 0, 100);
            host.deliverStartedServices();
            assertEquals(ShadowMediaPlayer.State.END, created[0].getState());
        }
    }

    @Test
    public void stationListWithoutTheBackendShowsTheLoadError() throws Exception {
        System.setProperty("start.activity", SplashScreenActivity.class.getName());
        System.setProperty("start.wait", "2000");
        try (AppHost host = new AppHost()) {
            host.backend().stop();
            MainActivity list = (MainActivity) host.start().get(1).activity;

            TextView notify = list.findViewById(R.id.notify_text);
            host.settleUntil(() -> notify.getText().toString().equals(list.getString(R.string.notify_error_loading)));
            assertEquals(list.getString(R.string.notify_error_loading), notify.getText().toString());
            assertEquals(View.VISIBLE, notify.getVisibility());
            assertEquals(0, ((LinearLayout) list.findViewById(R.id.stationsLayout)).getChildCount());
        }
    }
}
