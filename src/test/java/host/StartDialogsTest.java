package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.settings.SettingsStore;
import app.ui.dialog.ConfirmDialogFragment;
import ct.AppContainer;
import promo2.GreetingCardDialog;
import solnoto.fm.R;
import solnoto.fm.ui.main.MainActivity;

/**
 * The main screen's start-up prompts: an update the store offers shows the update prompt, no
 * update (also in ad-free time) the rate dialog; each launch counts once, and on a Xiaomi device
 * the background-work dialog comes on the launch that was set for it, and not on the others.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDialogsTest {

    @After
    public void storeOffersNothing() {
        System.clearProperty("play.fake.update");
    }

    @Test
    public void anUpdateTheStoreOffersShowsTheUpdatePrompt() throws Exception {
        System.setProperty("play.fake.update", "1000");
        try (AppHost host = new AppHost()) {
            List<AppHost.Screen> screens = host.start();
            assertTrue(screens.get(1).texts.toString(), screens.get(1).texts.contains(
                    RuntimeEnvironment.getApplication().getString(R.string.update_snack_bar_message)));
        }
    }

    @Test
    public void withNoUpdateTheRateDialogShows() throws Exception {
        try (AppHost host = new AppHost()) {
            // Ad-free time (the rewarded premium) runs: it is no downloaded update.
            long now = System.currentTimeMillis();
            RuntimeEnvironment.getApplication().getSharedPreferences("rewarded_premium", Context.MODE_PRIVATE).edit()
                    .putLong("start_premium_date", now - 60_000).putLong("expired_premium_date", now + 3_600_000).commit();
            List<AppHost.Screen> screens = host.start();
            assertFalse(screens.get(1).texts.contains(
                    RuntimeEnvironment.getApplication().getString(R.string.update_snack_bar_message)));
            Dialog rate = ShadowDialog.getLatestDialog();
            assertTrue(rate.isShowing());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rate_dialog_message),
                    String.valueOf(((TextView) rate.findViewById(android.R.id.message)).getText()));
        }
    }

    @Test
    public void backgroundDialogComesOnItsStartOnXiaomi() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        SettingsStore settings = AppContainer.from(RuntimeEnvironment.getApplication()).settingsStore();
        settings.setBackgroundFeatureDelay(4);
        try (AppHost host = new AppHost()) {
            for (int launch = 1; launch < 4; launch++) {
                assertFalse(confirmDialogShown(host.start()));
            }
            assertTrue(confirmDialogShown(host.start()));
            assertEquals(4, settings.getEnterCount());
        }
    }

    @Test
    public void theFirstLaunchShowsTheGreetingBannerThatClosesOnDecline() throws Exception {
        try (AppHost host = new AppHost()) {
            MainActivity main = (MainActivity) host.start().get(1).activity;
            GreetingCardDialog banner = null;
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof GreetingCardDialog) {
                    banner = (GreetingCardDialog) fragment;
                }
            }
            banner.requireView().findViewById(R.id.btn_no_greetings).performClick();
            host.settle();
            assertFalse(main.getSupportFragmentManager().getFragments().contains(banner));
        }
    }

    private static boolean confirmDialogShown(List<AppHost.Screen> screens) {
        MainActivity main = (MainActivity) screens.get(screens.size() - 1).activity;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmDialogFragment) {
                return true;
            }
        }
        return false;
    }
}
