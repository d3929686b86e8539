package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.settings.SettingsStore;
import app.ui.dialog.ConfirmDialogFragment;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import ct.AppContainer;
import promo2.GreetingCardDialog;
import solnoto.fm.R;
import solnoto.fm.ui.main.MainActivity;
import solnoto.fm.ui.promo.PromoActivity;

/**
 * The main screen's start-up prompts: an update the store offers shows the update prompt, no
 * update (also in ad-free time) the rate dialog; each launch counts once, and on a Xiaomi device
 * the background-work dialog comes on the launch that was set for it, and not on the others; with
 * the remote config's promo on, a launch in Russian opens the sale promo when its interval has passed.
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

    @Test
    @Config(qualifiers = "ru")
    public void aDuePromoOpensTheSalePromoInRussianOnly() throws Exception {
        // The remote config's console turns the promo on (the shipped default is off).
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        AppContainer.from(RuntimeEnvironment.getApplication()).getRemoteConfig();
        Field defaults = FirebaseRemoteConfig.class.getDeclaredField("defaults");
        defaults.setAccessible(true);
        ((Map<String, String>) defaults.get(FirebaseRemoteConfig.getInstance())).put("show_promo_enabled", "true");
        // The network is up.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), internet);
        }
        try (AppHost host = new AppHost()) {
            assertEquals(1, promos(host.start()));
            // Shown just now: the next one is due after the remote config's interval.
            assertEquals(1, promos(host.start()));
            RuntimeEnvironment.getApplication().getSharedPreferences("promo", Context.MODE_PRIVATE).edit()
                    .putLong("last_date", 0).commit();
            RuntimeEnvironment.setQualifiers("en");
            assertEquals(1, promos(host.start()));
        }
    }

    private static long promos(List<AppHost.Screen> screens) {
        return screens.stream().filter(screen -> screen.activity instanceof PromoActivity).count();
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
