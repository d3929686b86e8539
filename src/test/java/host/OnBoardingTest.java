package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.StationsListAdapter;
import app.stations2.SharedPrefsStationPrefs;
import app.stream2.ExtendedViewModel;
import solnoto.fm.R;
import solnoto.fm.ui.onboarding.OnBoardingActivity;

/**
 * Onboarding lists the backend's genres and artists; a picked genre and a picked artist are sent
 * to the backend, and the stations it answers are the favourites of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnBoardingTest {

    @Test
    @SuppressWarnings("unchecked")
    public void pickedGenreAndArtistMakeTheirStationsFavouritesOfTheMainScreen() throws Exception {
        try (AppHost host = new AppHost()) {
            AppHost.Screen screen = host.open(new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity.class));
            View root = screen.activity.getWindow().getDecorView();
            RecyclerView genres = root.findViewById(R.id.onboarding_genres_list);
            host.settleUntil(() -> genres.getChildCount() > 0);
            tap(genres, "Rock");
            host.settle();
            List<String> texts = host.look(screen.activity).texts;
            assertTrue(texts.toString(), texts.containsAll(List.of("Pop", "Rock")));

            root.findViewById(R.id.onboarding_next).performClick();
            host.settleUntil(() -> root.findViewById(R.id.tabs) != null
                    && ((RecyclerView) root.findViewById(R.id.tabs)).getChildCount() > 0);
            tap(root.findViewById(R.id.tabs), "Lowtide");
            host.settle();
            texts = host.look(screen.activity).texts;
            assertTrue(texts.toString(), texts.containsAll(List.of("Paper Lanterns", "Lowtide")));

            root.findViewById(R.id.onboarding_next).performClick();
            SharedPrefsStationPrefs prefs = new SharedPrefsStationPrefs(RuntimeEnvironment.getApplication());
            host.settleUntil(() -> prefs.getFavoriteIds().length == 2 && screen.activity.isFinishing());
            assertTrue(screen.activity.isFinishing());
            assertEquals(List.of(2, 3), host.backend().onBoardingFavorites());
            String[] favourites = prefs.getFavoriteIds();
            Arrays.sort(favourites);
            assertEquals(List.of("relax", "rock"), Arrays.asList(favourites));

            List<AppHost.Screen> screens = host.start();
            AppHost.Screen main = screens.get(screens.size() - 1);
            host.settleUntil(() -> main.activity.findViewById(R.id.view_pager) != null);
            ((ViewPager2) main.activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
            host.settle();
            RecyclerView page = main.activity.findViewById(R.id.fss_v3_rv);
            host.settleUntil(() -> page.getChildCount() == 2);
            host.look(main.activity);
            List<String> shown = new ArrayList<>();
            for (Object item : ((StationsListAdapter<List<?>>) page.getAdapter()).getItems()) {
                if (item instanceof ExtendedViewModel) shown.add(((ExtendedViewModel) item).getStationAlias());
            }
            shown.sort(null);
            assertEquals(List.of("relax", "rock"), shown);
        }
    }

    /** Taps the item of the list that shows the given text. */
    private static void tap(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < item.getChildCount(); j++) {
                if (item.getChildAt(j) instanceof TextView && text.contentEquals(((TextView) item.getChildAt(j)).getText())) {
                    item.performClick();
                    return;
                }
            }
        }
        throw new AssertionError(text + " is not listed");
    }
}
