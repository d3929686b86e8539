package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import ct.AppContainer;
import solnoto.fm.R;
import solnoto.fm.ui.rewarded.RewardedErrorDialog;
import solnoto.fm.ui.subscription.SubscriptionActivity;

/**
 * The subscription screen, opened from the premium tab and from a paid station's paywall, lists
 * the store's plans with their prices; buying one with the billing stand-in ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscriptionTest {

    /** The plans of the remote config's defaults, as the store stand-in's catalogue prices them. */
    private static final List<String> PLANS = Arrays.asList("1 month", "299 RUB", "6 months", "1490 RUB", "12 months", "2390 RUB");

    @Test
    public void premiumTabOpensTheSubscriptionPlans() throws Exception {
        try (AppHost host = new AppHost()) {
            List<AppHost.Screen> screens = host.start();
            BottomNavigationView nav = screens.get(1).activity.findViewById(R.id.mainBottomNav);
            nav.setSelectedItemId(R.id.nav_premium);
            host.settle();

            AppHost.Screen subscription = host.open(nextStarted());
            assertTrue(subscription.texts.toString(), subscription.texts.containsAll(PLANS));
        }
    }

    @Test
    public void paidStationPaywallLeadsToPlansThatStayUnpaid() throws Exception {
        try (AppHost host = new AppHost()) {
            FragmentActivity main = (FragmentActivity) host.start().get(1).activity;
            RecyclerView grid = main.findViewById(R.id.fragment_stations_recycler_view);
            // "Relax", the catalogue's paid station.
            card(grid, 2).performClick();
            host.settle();

            // The paywall's rewarded videos never load: the dialog earns nothing and offers the subscription.
            assertFalse(AppContainer.from(main).rewardedRepository().isPremium());
            RewardedErrorDialog offer = find(main.getSupportFragmentManager(), RewardedErrorDialog.class);
            offer.requireView().findViewById(R.id.view_video_check_subscribe_title_btn).performClick();
            host.settle();

            AppHost.Screen subscription = host.open(nextStarted());
            assertTrue(subscription.texts.toString(), subscription.texts.containsAll(PLANS));
            subscription.activity.findViewById(R.id.subscription_action).performClick();
            host.settle();

            // The store answers unpaid: the screen stays, no subscription is active, the station stays locked.
            assertFalse(subscription.activity.isFinishing());
            assertFalse(AppContainer.from(main).provideCheckSubscriptionUseCase().isFeatureEnabled("use_feature"));
            assertEquals(null, find(main.getSupportFragmentManager(), RewardedErrorDialog.class));
            card(grid, 2).performClick();
            host.settle();
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertNotNull(find(main.getSupportFragmentManager(), RewardedErrorDialog.class));
        }
    }

    /** The card at the position, once the grid has laid out what it was last handed. */
    private static View card(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        return grid.getChildAt(position);
    }

    private static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Fragment> T find(FragmentManager fragments, Class<T> type) {
        for (Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
