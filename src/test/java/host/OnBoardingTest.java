package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.stations2.SharedPrefsStationPrefs;
import solnoto.fm.R;
import solnoto.fm.ui.onboarding.OnBoardingActivity;

/**
 * Onboarding lists the backend's genres and artists; a picked genre and a picked artist are sent
 * to the backend, and the stations it answers become the app's favourite stations.
 */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {

    @Test
    public void pickedGenreAndArtistMakeTheirStationsFavourites() throws Exception {
        try (AppHost host = new AppHost()) {
            AppHost.Screen screen = host.open(new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity.class));
            View root = screen.activity.getWindow().getDecorView();
            RecyclerView genres = root.findViewById(R.id.onboarding_genres_list);
            host.settleUntil(() -> genres.getChildCount() > 0);
            screen = host.look(screen.activity);
            assertTrue(screen.texts.toString(), screen.texts.containsAll(List.of("Pop", "Rock")));

            genres.getChildAt(1).performClick();
            root.findViewById(R.id.onboarding_next).performClick();
            host.settleUntil(() -> root.findViewById(R.id.tabs) != null
                    && ((RecyclerView) root.findViewById(R.id.tabs)).getChildCount() > 0);
            screen = host.look(screen.activity);
            assertTrue(screen.texts.toString(), screen.texts.containsAll(List.of("Paper Lanterns", "Lowtide")));

            RecyclerView artists = root.findViewById(R.id.tabs);
            for (int i = 0; i < artists.getChildCount(); i++) {
                if (screen.texts.contains("Lowtide") && "Lowtide".equals(text(artists.getChildAt(i)))) {
                    artists.getChildAt(i).performClick();
                }
            }
            root.findViewById(R.id.onboarding_next).performClick();
            SharedPrefsStationPrefs prefs = new SharedPrefsStationPrefs(RuntimeEnvironment.getApplication());
            host.settleUntil(() -> prefs.getFavoriteIds().length == 2);

            assertEquals(List.of(2, 3), host.backend().onBoardingFavorites());
            String[] favourites = prefs.getFavoriteIds();
            Arrays.sort(favourites);
            assertEquals(List.of("relax", "rock"), Arrays.asList(favourites));
        }
    }

    private static String text(View item) {
        List<String> texts = new java.util.ArrayList<>();
        if (item instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) item;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof android.widget.TextView) {
                    return ((android.widget.TextView) group.getChildAt(i)).getText().toString();
                }
            }
        }
        return null;
    }
}
