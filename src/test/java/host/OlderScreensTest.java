package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import solnoto.fm.R;
import solnoto.fm.SolnotoNetActivity;
import solnoto.fm.ui.promo.PromoActivity;
import solnoto.fm.ui.tutorial.TutorialActivity;

/**
 * The older screens, each opened by its intent as the start command's -Dstart.activity does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderScreensTest {

    private static Intent intentFor(Class<?> screen) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.getName());
    }

    @Test
    public void promoShowsOneOfItsOffersAndItsBuyButtonStartsThePurchase() throws Exception {
        try (AppHost host = new AppHost()) {
            AppHost.Screen promo = host.open(intentFor(PromoActivity.class));
            String[] titles = {
                    promo.activity.getString(R.string.promo_title), promo.activity.getString(R.string.promo_title1),
                    promo.activity.getString(R.string.promo_title2), promo.activity.getString(R.string.promo_title3)};
            assertTrue(promo.texts.toString(), Arrays.stream(titles).anyMatch(promo.texts::contains));

            Button buy = promo.activity.findViewById(R.id.activity_promo_button);
            buy.performClick();
            host.settle();
            // The purchase flow started; the store sells nothing, so the screen stays for another try.
            assertFalse(buy.isEnabled());
            assertFalse(promo.activity.isFinishing());

            promo.activity.findViewById(R.id.activity_promo_button_close).performClick();
            assertTrue(promo.activity.isFinishing());
        }
    }

    @Test
    public void solnotoNetPromoOpensTheDownloadPageAndLeaves() throws Exception {
        try (AppHost host = new AppHost()) {
            AppHost.Screen net = host.open(intentFor(SolnotoNetActivity.class));
            assertTrue(net.texts.toString(), net.texts.contains(net.activity.getString(R.string.solnoto_net_title)));

            net.activity.findViewById(R.id.solnoto_net_download).performClick();
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(net.activity.getString(R.string.solnoto_net_download_link), browser.getDataString());
            assertTrue(net.activity.isFinishing());
        }
    }

    @Test
    public void tutorialPagesOnWithNextAndLeavesWithSkip() throws Exception {
        try (AppHost host = new AppHost()) {
            AppHost.Screen tutorial = host.open(intentFor(TutorialActivity.class));
            assertTrue(tutorial.texts.toString(), tutorial.texts.contains(tutorial.activity.getString(R.string.tutorial_page1)));

            ViewPager pages = tutorial.activity.findViewById(R.id.viewPager);
            tutorial.activity.findViewById(R.id.btnNextStep).performClick();
            host.settle();
            assertEquals(1, pages.getCurrentItem());
            assertFalse(tutorial.activity.isFinishing());

            tutorial.activity.findViewById(R.id.tvSkip).performClick();
            assertTrue(tutorial.activity.isFinishing());
        }
    }
}
