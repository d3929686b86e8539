package app.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import java.net.InetAddress;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.api.ApiFactory;
import app.network.api.RadioApi;
import app.stations2.UriStationImagesProvider;
import app.stream2.FreeStationBrowser;
import radiobackend.RadioBackendServer;
import solnoto.api.entity.station.stream.StreamStation;
import state.StateHolder;
import stream.StreamSource;

/**
 * The home tab's stations: the backend's channel list, loaded through the app's client from the
 * stand-in, as the stations list's entries see them.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioStreamStationsUseCaseTest {

    private RadioBackendServer backend;
    private String baseUrl;

    @Before
    public void startBackend() throws Exception {
        backend = new RadioBackendServer(Paths.get("stubs/radiobackend/catalogue.json"), Clock.systemUTC());
        int port = backend.start(0);
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + port;
        System.setProperty("radio.api.url", baseUrl);
    }

    @After
    public void stopBackend() {
        System.clearProperty("radio.api.url");
        backend.stop();
    }

    @Test
    public void channelsBecomeStreamStations() {
        StateHolder<StreamSource<StreamStation>> stations = new RadioStreamStationsUseCase(
            ApiFactory.createRadioService().create(RadioApi.class),
            new UriStationImagesProvider("solnoto.fm")).invoke();
        assertTrue(stations.toList().isEmpty());

        List<StreamSource<StreamStation>> loaded = stations.all().blockingFirst();

        assertEquals(7, loaded.size());
        assertEquals(loaded, stations.toList());
        FreeStationBrowser pop = new FreeStationBrowser(loaded.get(0), new MutableLiveData<>(false));
        assertEquals(1, pop.getStationId());
        assertEquals("Pop", pop.getStationName());
        assertEquals("pop", pop.getStationAlias());
        assertFalse(pop.isPayed());
        assertEquals(baseUrl + "/media/stream/pop/mp3_256.wav", loaded.get(0).getUri().toString());
        assertTrue(loaded.get(2).getSource().isAvailable());
    }
}
