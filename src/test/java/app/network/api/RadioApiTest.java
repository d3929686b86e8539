package app.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.channel.Channel;
import app.model2.StreamInfo;
import app.stream.StreamTrack2;
import app.stream.StreamTracks;
import radiobackend.RadioBackendServer;

/**
 * The app's backend client against the stand-in, 1000 s after the catalogue's start: the pop
 * station (tracks of 187, 203, 176 and 221 s) is on its sixth play, its second track.
 */
public class RadioApiTest {

    private RadioBackendServer backend;
    private String baseUrl;

    @Before
    public void startBackend() throws Exception {
        Clock clock = Clock.fixed(Instant.parse("2026-01-01T00:16:40Z"), ZoneOffset.UTC);
        backend = new RadioBackendServer(Paths.get("stubs/radiobackend/catalogue.json"), clock);
        int port = backend.start(0);
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + port;
        System.setProperty("radio.api.url", baseUrl);
        System.setProperty("radio.radio2.url", baseUrl);
    }

    @After
    public void stopBackend() {
        System.clearProperty("radio.api.url");
        System.clearProperty("radio.radio2.url");
        backend.stop();
    }

    @Test
    public void channelsAndTheirLatestTracks() {
        RadioApi api = ApiFactory.createRadioService().create(RadioApi.class);

        List<Channel> channels = api.getChannels().blockingGet();
        assertEquals(7, channels.size());
        Channel pop = channels.get(0);
        assertEquals(1, pop.getId());
        assertEquals("pop", pop.getAlias());
        assertEquals("Pop", pop.getName());
        assertFalse(pop.isPaid());
        assertTrue(channels.get(2).isPaid());
        assertEquals(baseUrl + "/media/stream/pop/mp3_256.wav", pop.getStreams().getHighUrl());
        assertEquals("#E91E63", pop.getColors().getPrimaryColor());

        List<StreamInfo> latest = api.getLatestTracks("pop", 0, 4).blockingGet().getItems();
        assertEquals(4, latest.size());
        assertEquals("Neon Postcards", latest.get(0).getTitleName());
        assertEquals("Mira Vale", latest.get(0).getArtistName());
        assertEquals("2026-01-01 03:16:14", latest.get(0).getDate());
        assertEquals(baseUrl + "/media/image/pop-2/mega.png", latest.get(0).getImageUrl());
        assertEquals("Summer Signal", latest.get(1).getTitleName());
        assertEquals("Glass Heart", latest.get(2).getTitleName());

        // The history starts with the catalogue: the second page holds only the first two plays.
        List<StreamInfo> older = api.getLatestTracks("pop", 1, 4).blockingGet().getItems();
        assertEquals(2, older.size());
        assertEquals("Neon Postcards", older.get(0).getTitleName());
        assertEquals("2026-01-01 03:00:00", older.get(1).getDate());
    }

    @Test
    public void playlistHoldsTheTrackOnAirOfEachStation() {
        StreamTracks playlist = ApiFactory.createRadioService().create(PlaylistApi.class)
                .getPlaylist().blockingFirst();

        StreamTrack2 pop = playlist.getTrackList(1);
        assertEquals("Neon Postcards", pop.getLogin());
        assertEquals("Mira Vale", pop.getName());
        assertTrue(pop.getOperator().isOnline());
        assertEquals(baseUrl + "/media/image/pop-2/small.png", pop.getImage().getPreview());
        assertEquals("Highway Ghosts", playlist.getTrackList(2).getLogin());
    }
}
