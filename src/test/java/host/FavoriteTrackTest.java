package host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;
import app.favorite3.FavoriteDao;
import fm.solnoto.core.service.player.SolnotoFmPlaybackService;
import solnoto.fm.R;

/**
 * The player's favourite button keeps the track on air in the favourites table through the
 * playback service, where a new store reads it back; a second tap takes it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoriteTrackTest {

    @Test
    public void playersFavouriteButtonStoresAndRemovesTheTrackOnAir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppHost host = new AppHost()) {
            host.runService(SolnotoFmPlaybackService.class, "android.media.browse.MediaBrowserService");
            RecyclerView grid = host.start().get(1).activity.findViewById(R.id.fragment_stations_recycler_view);
            for (int wait = 0; wait < 10 && grid.getChildCount() == 0; wait++) host.settle();
            grid.getChildAt(0).performClick();
            host.settle();
            AppHost.Screen player = host.open(shadowOf(app).getNextStartedActivity());
            host.deliverStartedServices();
            String artist = ((TextView) player.activity.findViewById(R.id.text_artist)).getText().toString();
            String title = ((TextView) player.activity.findViewById(R.id.text_track_name)).getText().toString();

            player.activity.findViewById(R.id.player_favorite).performClick();
            host.deliverStartedServices();
            assertEquals(List.of(artist + " - " + title), storedTracks());

            player.activity.findViewById(R.id.player_favorite).performClick();
            host.deliverStartedServices();
            assertEquals(List.of(), storedTracks());
        }
    }

    /** The favourites table's rows as "artist - title", read by a new store. */
    static List<String> storedTracks() {
        List<String> names = new ArrayList<>();
        try (Cursor rows = new FavoriteDao(new DatabaseHelper(RuntimeEnvironment.getApplication(), (from, to) -> { })).getAll()) {
            for (boolean row = rows.moveToFirst(); row; row = rows.moveToNext()) {
                names.add(rows.getString(rows.getColumnIndexOrThrow("artistName")) + " - "
                        + rows.getString(rows.getColumnIndexOrThrow("titleName")));
            }
        }
        return names;
    }
}
