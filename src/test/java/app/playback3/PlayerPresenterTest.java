package app.playback3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.net.InetAddress;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ct.AppContainer;
import fm.solnoto.core.service.player.SolnotoFmPlaybackService;
import media.TrackInfo;
import radiobackend.RadioBackendServer;
import stream.StreamSource;

/**
 * The station manager against the backend stand-in: a stream station's source carries the track
 * the backend's playlist names for that station now.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPresenterTest {

    private RadioBackendServer backend;

    @Before
    public void startBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        // No playback service runs here: the manager's bind to it fails.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, SolnotoFmPlaybackService.class));
        // Ten seconds into the catalogue's day: the pop station plays its first track.
        backend = new RadioBackendServer(Paths.get("stubs/radiobackend/catalogue.json"),
                Clock.fixed(Instant.parse("2026-01-01T00:00:10Z"), ZoneOffset.UTC));
        int port = backend.start(0);
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        String url = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + port;
        System.setProperty("radio.api.url", url);
        System.setProperty("radio.radio2.url", url);
    }

    @After
    public void stopBackend() {
        System.clearProperty("radio.api.url");
        System.clearProperty("radio.radio2.url");
        backend.stop();
    }

    @Test
    public void streamSourceCarriesTheStationsCurrentTrack() throws InterruptedException {
        PlayerApi manager = AppContainer.from(RuntimeEnvironment.getApplication()).playerApi();
        assertNotNull(manager);

        TrackInfo track = null;
        long deadline = System.currentTimeMillis() + 10_000;
        while (track == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            StreamSource<?> pop = manager.getManager().getStationList(1);
            if (pop != null) {
                track = pop.getEvents().blockingMostRecent(null).iterator().next();
            }
        }

        assertNotNull(track);
        assertEquals("Paper Lanterns", track.getArtist());
        assertEquals("Summer Signal", track.getTitle());
    }
}
