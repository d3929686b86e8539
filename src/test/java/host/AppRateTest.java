package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import adapters.StationsListAdapter;
import ct.AppContainer;
import plan.PlanState;
import solnoto.fm.BuildConfig;
import solnoto.fm.R;
import solnoto.fm.ui.main.MainActivity;

/**
 * The stations grid's app-rate entry, due from the start: the remote config's template turns
 * app_rate_enabled on, and the user launched the app five times before (the shipped
 * app_rate_launch_times). The grid shows the "is like" step at its place; a yes leads to the store
 * step, whose yes opens the store page and ends the entry; a no leads to the write-to-chat step,
 * whose yes opens the chat with the alert message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void entryIsDue() {
        System.setProperty("remoteconfig.app_rate_enabled", "true");
        FirebaseApp.initializeApp(app);
        AppContainer container = AppContainer.get(app);
        // What an earlier start fetched is active at this one.
        container.getRemoteConfig().fetch();
        shadowOf(Looper.getMainLooper()).idle();
        container.provideSettingsInteractor().saveStartCount(5, BuildConfig.VERSION_CODE);
    }

    @After
    public void clearTemplate() {
        System.clearProperty("remoteconfig.app_rate_enabled");
    }

    @Test
    public void likedAppOpensTheStorePageAndTheEntryGoes() throws Exception {
        try (AppHost host = new AppHost()) {
            MainActivity main = (MainActivity) host.start().get(1).activity;
            RecyclerView grid = main.findViewById(R.id.fragment_stations_recycler_view);
            View entry = entry(host, main, grid, "app-rate-is-like");
            assertEquals(List.of("Do you like the app?", "Yes", "No"), texts(entry));

            answer(entry, "Yes").performClick();
            entry = entry(host, main, grid, "app-rate-store");
            assertEquals(List.of("Would you rate the app on Google Play?", "Rate", "Not now"), texts(entry));

            answer(entry, "Rate").performClick();
            host.settle();
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
            assertEquals(-1, entryAt(grid));
        }
    }

    @Test
    public void dislikedAppOpensTheChatWithTheAlertMessage() throws Exception {
        try (AppHost host = new AppHost()) {
            MainActivity main = (MainActivity) host.start().get(1).activity;
            RecyclerView grid = main.findViewById(R.id.fragment_stations_recycler_view);
            answer(entry(host, main, grid, "app-rate-is-like"), "No").performClick();
            View entry = entry(host, main, grid, "app-rate-chat");
            assertEquals(List.of("Would you tell us what to improve?", "Write", "No, thanks"), texts(entry));

            // The main screen's own rate dialog may be the latest one so far.
            Dialog before = ShadowDialog.getLatestDialog();
            answer(entry, "Write").performClick();
            host.settleUntil(() -> ShadowDialog.getLatestDialog() != before);
            Dialog alert = ShadowDialog.getLatestDialog();
            AppHost.Screen chat = host.show(main, alert);
            assertTrue(chat.texts.toString(), chat.texts.contains("Tell the developers in the chat what we should improve."));
            // The chat's message list shows under it.
            assertTrue(main.findViewById(R.id.u).isShown());
        }
    }

    /** The entry's view, once the grid shows it; its picture is saved under the given name. */
    private static View entry(AppHost host, MainActivity main, RecyclerView grid, String picture) throws Exception {
        host.settleUntil(() -> entryAt(grid) >= 0);
        int at = entryAt(grid);
        // Its place among the grid's special items, for a user without a subscription.
        assertEquals(6, at);
        grid.scrollToPosition(at);
        host.settle();
        AppHost.picture(main.getWindow().getDecorView(), picture);
        return grid.findViewHolderForAdapterPosition(at).itemView;
    }

    /** The place of the app-rate entry in the stations grid, or -1. */
    @SuppressWarnings("unchecked")
    private static int entryAt(RecyclerView grid) {
        List<?> items = ((StationsListAdapter<List<?>>) grid.getAdapter()).getItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i) instanceof PlanState) return i;
        }
        return -1;
    }

    /** The entry's question and answers, as it shows them. */
    private static List<String> texts(View entry) {
        List<String> texts = new ArrayList<>();
        ViewGroup root = (ViewGroup) entry;
        for (int i = 0; i < root.getChildCount(); i++) {
            texts.add(((TextView) ((TextSwitcher) root.getChildAt(i)).getCurrentView()).getText().toString());
        }
        return texts;
    }

    /** The entry's answer that shows the given text. */
    private static View answer(View entry, String text) {
        ViewGroup root = (ViewGroup) entry;
        for (int i = 0; i < root.getChildCount(); i++) {
            TextSwitcher switcher = (TextSwitcher) root.getChildAt(i);
            if (((TextView) switcher.getCurrentView()).getText().toString().equals(text)) return switcher;
        }
        throw new AssertionError("No answer " + text + " in " + texts(entry));
    }
}
