package host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import adapters.StationsListAdapter;
import app.stations2.SharedPrefsStationPrefs;
import app.stream2.ExtendedViewModel;
import com.google.android.material.button.MaterialButton;
import solnoto.fm.R;

/**
 * A station marked on its card is listed on the favourites page of the stations tabs and kept in
 * the app's store, so a new store reads it back; unmarking it takes it off the page and the store.
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoriteStationsTest {

    @Test
    public void markedStationIsOnTheFavouritesPageAndInTheStoreUntilUnmarked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppHost host = new AppHost()) {
            View main = host.start().get(1).activity.getWindow().getDecorView();
            RecyclerView grid = main.findViewById(R.id.fragment_stations_recycler_view);
            for (int wait = 0; wait < 10 && grid.getChildCount() == 0; wait++) host.settle();
            View card = grid.getChildAt(0);
            String alias = aliases(grid).get(0);

            favouriteButton(card).performClick();
            host.settle();
            assertArrayEquals(new String[] {alias}, new SharedPrefsStationPrefs(app).getFavoriteIds());
            ViewPager2 pager = main.findViewById(R.id.view_pager);
            pager.setCurrentItem(1, false);
            host.settle();
            RecyclerView page = main.findViewById(R.id.fss_v3_rv);
            assertEquals(List.of(alias), aliases(page));
            // Its card there shows what the station plays now, as the grid's card does.
            host.settleUntil(() -> texts(page.getChildAt(0)).equals(texts(card)));
            assertEquals(texts(card), texts(page.getChildAt(0)));

            favouriteButton(card).performClick();
            host.settle();
            assertEquals(0, new SharedPrefsStationPrefs(app).getFavoriteIds().length);
            assertEquals(List.of(), aliases(page));
        }
    }

    /** The first button of a station card, in layout order: its favourite button. */
    static MaterialButton favouriteButton(View view) {
        if (view instanceof MaterialButton) return (MaterialButton) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                MaterialButton found = favouriteButton(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts a view shows, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) texts.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The aliases of the stations a list shows. */
    private static List<String> aliases(RecyclerView list) {
        List<String> aliases = new ArrayList<>();
        for (Object item : ((StationsListAdapter<List<?>>) list.getAdapter()).getItems()) {
            if (item instanceof ExtendedViewModel) aliases.add(((ExtendedViewModel) item).getStationAlias());
        }
        return aliases;
    }
}
