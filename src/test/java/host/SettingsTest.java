package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import app.settings2.SettingsPreferences;
import fm.solnoto.core.service.player.SolnotoFmPlaybackService;
import quality.QualityDialog;
import solnoto.fm.R;
import solnoto.fm.ui.about_app.AboutApplicationActivity;
import solnoto.fm.ui.rewarded.PremiumDialog;
import solnoto.fm.ui.settings.SettingsFragment;
import solnoto.fm.ui.subscription.SubscriptionActivity;
import solnoto.fm.ui.timer.TimerActivity;

/**
 * The Settings tab of the main screen: its rows, the stream quality it keeps for the player, the
 * About screen it opens, and the sleep timer that the player opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Test
    public void settingsTabShowsItsRows() throws Exception {
        try (AppHost host = new AppHost()) {
            AppHost.Screen settings = openSettings(host);

            for (String row : new String[] {"Stream quality", "High", "Play the last station on start", "Dark theme",
                    "Sleep timer", "Premium", "About the app", "Close the app", "3.6.4"}) {
                assertTrue(row + " " + settings.texts, settings.texts.contains(row));
            }
        }
    }

    @Test
    public void chosenQualityIsTheStreamThePlayerPlays() throws Exception {
        try (AppHost host = new AppHost()) {
            host.runService(SolnotoFmPlaybackService.class, "android.media.browse.MediaBrowserService");
            FragmentActivity main = (FragmentActivity) openSettings(host).activity;
            main.findViewById(R.id.sett_rate_button).performClick();
            host.settle();
            QualityDialog dialog = (QualityDialog) settingsTab(main).getChildFragmentManager().getFragments().get(0);
            dialog.requireDialog().findViewById(R.id.dialog_quality_layout_low).performClick();
            host.settle();

            assertTrue(host.look(main).texts.contains("Medium"));
            assertEquals(0, new SettingsPreferences(main, 1, 0).getStreamingQuality());
            playFirstStation(host, main);
            List<String> requests = host.backend().mediaRequests();
            assertEquals("/media/stream/pop/aac_32.wav", requests.get(requests.size() - 1));
            assertEquals(PlaybackStateCompat.STATE_PLAYING, host.playbackState());
            assertTrue(host.heard() > 0);
        }
    }

    @Test
    public void qualityDialogShowsItsThreeRowsWhole() throws Exception {
        try (AppHost host = new AppHost()) {
            FragmentActivity main = (FragmentActivity) openSettings(host).activity;
            main.findViewById(R.id.sett_rate_button).performClick();
            host.settle();
            QualityDialog dialog = (QualityDialog) settingsTab(main).getChildFragmentManager().getFragments().get(0);
            host.show(main, dialog.requireDialog());
            for (int row : new int[] {R.id.dialog_quality_layout_low, R.id.dialog_quality_layout_medium, R.id.dialog_quality_layout_high}) {
                View shown = dialog.requireDialog().findViewById(row);
                Rect visible = new Rect();
                assertTrue(shown.getGlobalVisibleRect(visible) && visible.height() == shown.getHeight());
                assertEquals(1, ((TextView) shown.findViewById(R.id.dialog_quality_tv)).getLineCount());
                assertEquals(1, ((TextView) shown.findViewById(R.id.dialog_size_tv)).getLineCount());
            }
        }
    }

    @Test
    public void subscriberChoicesOpenThePremiumScreenAndAreNotKept() throws Exception {
        try (AppHost host = new AppHost()) {
            FragmentActivity main = (FragmentActivity) openSettings(host).activity;
            // Auto-play: the switch goes back off and the premium destination (the subscription screen) opens.
            main.findViewById(R.id.sett_feedback_button).performClick();
            host.settle();
            Intent premium = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SubscriptionActivity.class.getName(), premium.getComponent().getClassName());
            assertFalse(new SettingsPreferences(main, 1, 0).isAutoPlayEnabled());
            assertFalse(((CompoundButton) main.findViewById(R.id.sett_switch_notification)).isChecked());

            // Hi-Res: the premium screen opens over the activity and the quality stays.
            main.findViewById(R.id.sett_rate_button).performClick();
            host.settle();
            QualityDialog dialog = (QualityDialog) settingsTab(main).getChildFragmentManager().getFragments().get(0);
            dialog.requireDialog().findViewById(R.id.dialog_quality_layout_high).performClick();
            host.settle();
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("premium") instanceof PremiumDialog);
            assertEquals(1, new SettingsPreferences(main, 1, 0).getStreamingQuality());
        }
    }

    @Test
    public void aboutRowOpensTheAboutScreen() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity main = openSettings(host).activity;
            main.findViewById(R.id.sett_about_button).performClick();

            Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AboutApplicationActivity.class.getName(), about.getComponent().getClassName());
            assertTrue(host.open(about).texts.contains("Version 3.6.4 (223)"));
        }
    }

    @Test
    public void timerSetFromThePlayerStopsTheStream() throws Exception {
        try (AppHost host = new AppHost()) {
            host.runService(SolnotoFmPlaybackService.class, "android.media.browse.MediaBrowserService");
            Activity main = host.start().get(1).activity;
            Activity player = playFirstStation(host, main);
            assertEquals(PlaybackStateCompat.STATE_PLAYING, host.playbackState());

            player.findViewById(R.id.player_timer).performClick();
            Intent timerIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(TimerActivity.class.getName(), timerIntent.getComponent().getClassName());
            Activity timer = host.open(timerIntent).activity;
            timer.findViewById(R.id.btnStartTimer).performClick();
            host.settle();
            assertTrue(host.look(timer).texts.contains("Stop timer"));

            // The timer starts at one minute.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            host.deliverStartedServices();
            assertEquals(PlaybackStateCompat.STATE_PLAYING, host.playbackState());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            host.deliverStartedServices();
            assertNotEquals(PlaybackStateCompat.STATE_PLAYING, host.playbackState());
            assertTrue(host.look(timer).texts.contains("Start timer"));
        }
    }

    @Test
    public void timerCancelledFromTheSettingsRowStopsNothing() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity main = openSettings(host).activity;
            tap(main.findViewById(R.id.sett_view_rating));
            host.settle();
            Intent timerIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(TimerActivity.class.getName(), timerIntent.getComponent().getClassName());
            Activity timer = host.open(timerIntent).activity;
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
                // Only the starts the timer asks for count below.
            }
            timer.findViewById(R.id.btnStartTimer).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            timer.findViewById(R.id.btnStartTimer).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertTrue(host.look(timer).texts.contains("Start timer"));
        }
    }

    /** A finger's tap: a disabled view takes it without a click. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static AppHost.Screen openSettings(AppHost host) throws Exception {
        List<AppHost.Screen> screens = host.start();
        Activity main = screens.get(1).activity;
        ((BottomNavigationView) main.findViewById(R.id.mainBottomNav)).setSelectedItemId(R.id.nav_settings);
        host.settle();
        return host.look(main);
    }

    private static Fragment settingsTab(FragmentActivity main) {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.main_nav_host_fragment);
        Fragment tab = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(String.valueOf(tab), tab instanceof SettingsFragment);
        return tab;
    }

    /** Taps the first station of the home tab and lets its player play the station's live stream. */
    private static Activity playFirstStation(AppHost host, Activity main) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.mainBottomNav)).setSelectedItemId(R.id.nav_home);
        host.settle();
        RecyclerView grid = main.findViewById(R.id.fragment_stations_recycler_view);
        grid.getChildAt(0).performClick();
        host.settle();
        Activity player = host.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).activity;
        host.deliverStartedServices();
        host.settleUntil(() -> host.playbackState() == PlaybackStateCompat.STATE_PLAYING && host.heard() > 0);
        return player;
    }
}
