package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import solnoto.fm.R;
import solnoto.fm.ui.main.MainActivity;

/**
 * Ads from the start, for a user without a subscription: the main screen's banner and its
 * disable-ads button, which opens the offer; a station tapped in the grid opens the player with an
 * interstitial, and a switch to the next station shows another. In ad-free time (the rewarded
 * premium) the main screen shows neither banner nor button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

    @Test
    public void mainScreenShowsTheBannerAndItsDisableAdsButtonOpensTheOffer() throws Exception {
        try (AppHost host = new AppHost()) {
            MainActivity main = (MainActivity) host.start().get(1).activity;
            ViewGroup banner = main.findViewById(R.id.nav_banner_view_container);
            host.settleUntil(() -> banner.getChildCount() > 0);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

            View disableAds = main.findViewById(R.id.nav_disable_ads_button);
            assertEquals(View.VISIBLE, disableAds.getVisibility());
            disableAds.performClick();
            host.settle();
            NavHostFragment nav = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_nav_host_fragment);
            assertEquals(R.id.premium_dialog, nav.getNavController().getCurrentDestination().getId());
            host.look(main);
        }
    }

    @Test
    public void inAdFreeTimeTheMainScreenShowsNoAds() throws Exception {
        try (AppHost host = new AppHost()) {
            // Ad-free time as the videos of the rewarded premium leave it: started, ending in an hour.
            long now = System.currentTimeMillis();
            RuntimeEnvironment.getApplication().getSharedPreferences("rewarded_premium", Context.MODE_PRIVATE).edit()
                    .putLong("start_premium_date", now - 60_000).putLong("expired_premium_date", now + 3_600_000).commit();
            MainActivity main = (MainActivity) host.start().get(1).activity;
            host.settle();
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.nav_banner_view_container)).getChildCount());
            assertEquals(View.GONE, main.findViewById(R.id.nav_disable_ads_button).getVisibility());
        }
    }

    @Test
    public void tappedStationOpensThePlayerWithAnInterstitialAndASwitchShowsAnother() throws Exception {
        try (AppHost host = new AppHost()) {
            RecyclerView grid = host.start().get(1).activity.findViewById(R.id.fragment_stations_recycler_view);
            host.settleUntil(() -> grid.getChildCount() > 0);
            grid.getChildAt(0).performClick();
            host.settle();
            Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            AppHost.Screen player = host.open(tap);

            Dialog entryAd = ShadowDialog.getLatestDialog();
            assertNotNull(entryAd);
            assertTrue(entryAd.isShowing());
            assertTrue(host.show(player.activity, entryAd).texts.contains("Ad"));
            entryAd.dismiss();
            host.settle();

            player.activity.findViewById(R.id.button_next).performClick();
            host.settle();
            Dialog switchAd = ShadowDialog.getLatestDialog();
            assertTrue(switchAd != entryAd && switchAd.isShowing());
        }
    }
}
