package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileReader;
import java.util.List;

import adapters.StationsListAdapter;
import app.stream2.ExtendedViewModel;
import solnoto.fm.R;
import solnoto.fm.ui.SplashActivity;
import solnoto.fm.ui.main.MainActivity;

/**
 * The app's start as the host runs it: the splash hands over to the main screen, which shows its
 * bottom navigation and a card for each station the backend serves, with what it plays now.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void splashOpensTheMainScreenWithTheStationsOfTheBackend() throws Exception {
        try (AppHost host = new AppHost()) {
            List<AppHost.Screen> screens = host.start();

            assertEquals(2, screens.size());
            assertTrue(screens.get(0).activity instanceof SplashActivity);
            assertTrue(screens.get(0).activity.isFinishing());
            MainActivity main = (MainActivity) screens.get(1).activity;
            BottomNavigationView nav = main.findViewById(R.id.mainBottomNav);
            assertEquals(R.id.nav_home, nav.getSelectedItemId());
            RecyclerView grid = main.findViewById(R.id.fragment_stations_recycler_view);
            // The list comes from the backend on a background thread: a busy machine may take a while.
            host.settleUntil(() -> grid.getChildCount() > 0);
            List<?> items = ((StationsListAdapter<List<?>>) grid.getAdapter()).getItems();
            // Each station has its card, which shows what it plays now, as the backend computes it from its catalogue.
            JsonObject catalogue = JsonParser.parseReader(new FileReader("stubs/radiobackend/catalogue.json")).getAsJsonObject();
            for (JsonElement station : catalogue.getAsJsonArray("stations")) {
                int at = 0;
                while (at < items.size() && !(items.get(at) instanceof ExtendedViewModel
                        && ((ExtendedViewModel) items.get(at)).getStationAlias().equals(station.getAsJsonObject().get("alias").getAsString()))) at++;
                assertTrue(station + " " + items, at < items.size());
                grid.scrollToPosition(at);
                host.settle();
                List<String> texts = host.look(main).texts;
                boolean shown = false;
                for (JsonElement track : station.getAsJsonObject().getAsJsonArray("tracks")) {
                    shown |= texts.contains(track.getAsJsonObject().get("title").getAsString());
                }
                assertTrue(station + " " + texts, shown);
            }
        }
    }
}
