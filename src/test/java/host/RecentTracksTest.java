package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import solnoto.api.entity.station.Station;
import solnoto.fm.R;
import solnoto.fm.ui.recentlytracks.RecentTracksViewModel;
import solnoto.fm.ui.recentlytracks.RecentlyTracksActivity;
import solnoto.fm.ui.recentlytracks.TrackOptionsDialog;
import solnoto.fm.ui.stations.stream.TracksViewModelFactory;
import tracks.BannerImage;

/**
 * The player's recent-tracks button opens the station's recently played tracks, as the backend
 * lists them newest first behind the track on air; a track's favourite option stores the track.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecentTracksTest {

    @Test
    public void recentTracksOfThePlayersStationAndTheFavouriteOption() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppHost host = new AppHost()) {
            Intent opened = recentTracksOfFirstStation(host);
            assertEquals(RecentlyTracksActivity.class.getName(), opened.getComponent().getClassName());
            String alias = opened.<Station>getParcelableExtra("station").getSubtitle();
            List<String> before = latestTitles(alias);
            AppHost.Screen recent = host.open(opened);
            List<String> after = latestTitles(alias);

            RecyclerView list = recent.activity.findViewById(R.id.tracks_list);
            for (int wait = 0; wait < 10 && list.getChildCount() == 0; wait++) host.settle();
            List<String> shown = new ArrayList<>();
            for (BannerImage track : ((androidx.recyclerview.widget.ListAdapter<BannerImage, ?>) list.getAdapter()).getCurrentList()) {
                shown.add(track.getTitle());
            }
            assertTrue(shown + " vs " + before, shown.equals(before) || shown.equals(after));
            assertEquals(shown.get(0), ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.recent_track_title)).getText().toString());

            // The first track's options: its favourite button stores it in the favourites table.
            BannerImage first = ((androidx.recyclerview.widget.ListAdapter<BannerImage, ?>) list.getAdapter()).getCurrentList().get(0);
            list.getChildAt(0).findViewById(R.id.recent_track_action).performClick();
            host.settle();
            TrackOptionsDialog options = null;
            for (Fragment fragment : ((AppCompatActivity) recent.activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TrackOptionsDialog) options = (TrackOptionsDialog) fragment;
            }
            View sheet = options.requireView();
            savePicture(options.requireDialog().getWindow().getDecorView(), "5-TrackOptionsDialog.png");
            assertEquals(app.getString(R.string.add_track_to_favorites), ((android.widget.TextView) sheet.findViewById(R.id.sheet_favorite)).getText().toString());
            sheet.findViewById(R.id.sheet_favorite).performClick();
            host.settle();
            assertEquals(List.of(first.getArtist() + " - " + first.getTitle()), FavoriteTrackTest.storedTracks());
        }
    }

    // The backend fails the recent-tracks request: the screen stays open with an empty list, and
    // nothing is left uncaught on the main thread.
    @Test
    public void recentTracksTheBackendFailsLeaveTheScreenWithAnEmptyList() throws Exception {
        try (AppHost host = new AppHost()) {
            Intent opened = recentTracksOfFirstStation(host);

            List<Throwable> uncaught = host.uncaught();
            host.backend().stop();
            AppHost.Screen recent = host.open(opened);
            host.settle();

            assertEquals(List.of(), uncaught);
            assertFalse(recent.activity.isFinishing());
            RecyclerView list = recent.activity.findViewById(R.id.tracks_list);
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    /**
     * Starts the app, opens the grid's first station in the player and taps its recent tracks;
     * returns what that starts.
     */
    private static Intent recentTracksOfFirstStation(AppHost host) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<AppHost.Screen> screens = host.start();
        RecyclerView grid = screens.get(1).activity.findViewById(R.id.fragment_stations_recycler_view);
        for (int wait = 0; wait < 10 && grid.getChildCount() == 0; wait++) host.settle();
        grid.getChildAt(0).performClick();
        host.settle();
        AppHost.Screen player = host.open(shadowOf(app).getNextStartedActivity());
        player.activity.findViewById(R.id.player_recently_tracks).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTrackPlayedInWinterReadsTheDevicesTime() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try (AppHost host = new AppHost()) {
            host.start();
            RecentTracksViewModel viewModel = new TracksViewModelFactory(RuntimeEnvironment.getApplication()).create(RecentTracksViewModel.class);
            // Played at 01:30 Berlin time in December: the backend says 03:30 (GMT+3), which the
            // screen reads as the device's wall time.
            long played = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse("2026-12-17 03:30:00").getTime();
            assertEquals("01:30", viewModel.formatTime(played));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Saves a picture of the options sheet's window beside the screens' pictures. */
    private static void savePicture(View root, String name) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File("target/screens", name))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The titles the backend lists behind the track on air, newest first, as the screen asks for them. */
    private static List<String> latestTitles(String alias) throws Exception {
        URL url = new URL(System.getProperty("radio.api.url") + "/api/v1/channels/" + alias + "/latest?page=0&limit=21");
        List<String> titles = new ArrayList<>();
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement item : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("latest")) {
                titles.add(item.getAsJsonObject().get("title").getAsString());
            }
        }
        return titles.subList(1, titles.size());
    }
}
