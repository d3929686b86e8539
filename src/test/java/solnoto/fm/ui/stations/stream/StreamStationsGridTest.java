package solnoto.fm.ui.stations.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import fm.solnoto.core.service.player.SolnotoFmPlaybackService;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.net.InetAddress;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;

import adapters.StationsListAdapter;
import app.stream2.ExtendedViewModel;
import items.Station2;
import radiobackend.RadioBackendServer;
import solnoto.fm.R;

/**
 * The home tab's stations grid against the backend stand-in: once the channel list is loaded, the
 * grid holds a card for each station of the catalogue, in its order.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamStationsGridTest {

    private RadioBackendServer backend;

    @Before
    public void startBackend() throws Exception {
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // No playback service runs here: the station manager's bind to it fails.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
            new ComponentName(RuntimeEnvironment.getApplication(), SolnotoFmPlaybackService.class));
        backend = new RadioBackendServer(Paths.get("stubs/radiobackend/catalogue.json"), Clock.systemUTC());
        int port = backend.start(0);
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        System.setProperty("radio.api.url", "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + port);
    }

    @After
    public void stopBackend() {
        System.clearProperty("radio.api.url");
        backend.stop();
    }

    @Test
    public void gridShowsTheCatalogueStations() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StreamStationsFragment2 fragment = new StreamStationsFragment2();
        activity.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, fragment)
            .commitNow();
        RecyclerView grid = fragment.requireView().findViewById(R.id.fragment_stations_recycler_view);

        // The list is loaded on a background thread and handed to the grid on the main one.
        long deadline = System.currentTimeMillis() + 60_000;
        while (grid.getChildCount() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(grid.getChildCount() >= 3);
        List<String> names = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<Station2> entries = ((StationsListAdapter<List<Station2>>) grid.getAdapter()).getItems();
        for (Station2 entry : entries) {
            // The grid's special items (the suggest-a-station card) stand among the stations.
            if (entry instanceof ExtendedViewModel) {
                names.add(((ExtendedViewModel) entry).getStationName());
            }
        }
        assertEquals(Arrays.asList("Pop", "Rock", "Relax", "Club", "Classic", "Folk", "Latino"), names);
    }
}
