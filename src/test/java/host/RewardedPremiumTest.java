package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ct.AppContainer;
import fm.solnoto.core.data.rewarded.RewardedPremiumAlarmReceiver;
import premium.RewardedAdCallback;
import premium.RewardedResultListener;
import premium.RewardedSource;
import premiumcontrol.PremiumController;
import solnoto.fm.App;
import solnoto.fm.R;
import solnoto.fm.ui.main.MainActivity;

/**
 * With a rewarded-ad source that reports each video watched (test code only; the app's stand-in
 * never does), the premium dialog's two videos grant the remote config's premium time; when it
 * runs out while the app is in the background, the "premium has ended" notification is posted.
 * The grant takes the main screen's banner and disable-ads button away (also after a pause), and
 * the end notification's "Watch" opens the premium screen, which stays while premium is off.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedPremiumTest {

    /** Plays the ad network: every rewarded video loads and is watched to the end. */
    private static final class WatchedVideos implements RewardedSource {
        int shown;

        @Override
        public boolean showRewardedAdWithResult(AppCompatActivity activity, RewardedResultListener listener) {
            shown++;
            listener.onFinished(true);
            return true;
        }

        @Override
        public void showRewardedAdWithCallbacks(AppCompatActivity activity, RewardedAdCallback listener) {
            listener.onSuccess();
        }
    }

    @Test
    public void twoWatchedVideosGrantPremiumUntilItsEndNotification() throws Exception {
        try (AppHost host = new AppHost()) {
            MainActivity main = (MainActivity) host.start().get(1).activity;
            PremiumController premium = AppContainer.from(main).rewardedRepository();
            WatchedVideos videos = new WatchedVideos();
            Field source = premium.getClass().getDeclaredField("rewardedSource");
            source.setAccessible(true);
            source.set(premium, videos);

            ViewGroup banner = main.findViewById(R.id.nav_banner_view_container);
            host.settleUntil(() -> banner.getChildCount() > 0);
            main.openPremiumFromNotification(false);
            host.settle();
            long before = System.currentTimeMillis();
            main.findViewById(R.id.subscribeProductsButton).performClick();
            // Each video is shown two seconds after it is loaded.
            for (int i = 0; i < 3 && !premium.isPremium(); i++) {
                host.settle();
            }
            assertEquals(2, videos.shown);
            assertTrue(premium.isPremium());
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            host.settle();
            assertEquals(0, banner.getChildCount());
            assertEquals(View.GONE, main.findViewById(R.id.nav_disable_ads_button).getVisibility());

            // The remote config's default grants one hour; its end is set as an alarm.
            App app = (App) RuntimeEnvironment.getApplication();
            long expiry = app.getTemporaryPremiumDataSource().getExpiredPremiumDate();
            assertTrue(expiry - before >= TimeUnit.HOURS.toMillis(1));
            assertTrue(expiry - System.currentTimeMillis() <= TimeUnit.HOURS.toMillis(1));
            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            ShadowAlarmManager.ScheduledAlarm end = null;
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.getTriggerAtMs() == expiry) {
                    end = alarm;
                }
            }

            // The user has left the app when the alarm goes off.
            host.leave();
            Intent fired = shadowOf(end.operation).getSavedIntent();
            new RewardedPremiumAlarmReceiver().onReceive(app, fired);
            host.settle();

            assertFalse(premium.isPremium());
            List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
            assertEquals(1, posted.size());
            assertEquals(app.getString(R.string.notification_reward_description),
                    String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
            MainActivity watch = (MainActivity) host.open(shadowOf(posted.get(0).actions[0].actionIntent).getSavedIntent()).activity;
            NavHostFragment nav = (NavHostFragment) watch.getSupportFragmentManager().findFragmentById(R.id.main_nav_host_fragment);
            assertEquals(R.id.premium_dialog, nav.getNavController().getCurrentDestination().getId());
        }
    }
}
