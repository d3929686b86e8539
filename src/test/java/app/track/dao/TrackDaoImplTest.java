package app.track.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.database.DatabaseHelper;
import app.track.LocalTrack2;
import app.track.Track2;
import solnoto.api.entity.track.downloadable.DownloadableTrack;

/**
 * A station's downloaded tracks are replaced as a whole: when a new track can't be stored (its id
 * is another station's), the station keeps the tracks it had.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackDaoImplTest {

    @Test
    public void failedReplacementKeepsTheStationsTracks() {
        TrackDaoImpl dao = new TrackDaoImpl(new DatabaseHelper(RuntimeEnvironment.getApplication(), (from, to) -> { }));
        assertTrue(dao.replaceTracks(Arrays.asList(track(1)), 10));
        assertTrue(dao.replaceTracks(Arrays.asList(track(2)), 20));

        assertFalse(dao.replaceTracks(Arrays.asList(track(3), track(1)), 20));

        List<LocalTrack2> kept = dao.getTracksByStation(20, 0);
        assertEquals(1, kept.size());
        assertEquals(2, kept.get(0).getTrackId());
    }

    private static Track2 track(int id) {
        return new DownloadableTrack(id, "Song " + id, "http://127.0.0.1/" + id + ".mp3", null, "Artist", 0f, 0f, 0f, 0f, null);
    }
}
