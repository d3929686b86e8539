package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import solnoto.fm.R;
import solnoto.fm.SolnotoNetActivity;
import solnoto.fm.App;
import solnoto.fm.ui.about_app.AboutApplicationActivity;
import solnoto.fm.ui.account_promo.AccountPromoActivity;
import solnoto.fm.ui.greetingcards.GreetingCardActivity;
import solnoto.fm.ui.info.AudioMessagesInfoActivity;
import solnoto.fm.ui.info.NewFeatureInfoActivity;
import solnoto.fm.ui.primary.PrimaryActivity;
import solnoto.fm.ui.stations.local.LocalStationsFragment;
import solnoto.fm.ui.stations.stream.StreamStationsFragment;
import solnoto.fm.ui.stations.stream.StreamStationsFragment3;
import fm.solnoto.chat.ui.chat.ChatFragment;
import fm.solnoto.core.service.player.SolnotoFmPlaybackService;
import solnoto.fm.ui.promo.PromoActivity;
import solnoto.fm.ui.rewarded.RewardedErrorDialog;
import solnoto.fm.ui.settings.SettingsFragment;
import solnoto.fm.ui.settings.SettingsActivity;
import solnoto.fm.ui.subscription.SubscriptionActivity;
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

    @Test
    public void newFeatureInfoOpensTheGreetingCards() throws Exception {
        try (AppHost host = new AppHost()) {
            AppHost.Screen info = host.open(intentFor(NewFeatureInfoActivity.class));
            assertTrue(info.texts.toString(), info.texts.contains(info.activity.getString(R.string.new_feature_title)));

            info.activity.findViewById(R.id.actionNewFeatureButton).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(GreetingCardActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(info.activity.isFinishing());
        }
    }

    @Test
    public void accountPromoLoginFailsWithoutTheSignInServiceAndCancelLeaves() throws Exception {
        try (AppHost host = new AppHost()) {
            AppHost.Screen promo = host.open(intentFor(AccountPromoActivity.class));
            assertTrue(promo.texts.toString(), promo.texts.contains(promo.activity.getString(R.string.account_promo_title)));
            Button main = promo.activity.findViewById(R.id.account_promo_main_button);
            assertEquals(promo.activity.getString(R.string.account_promo_login_button), main.getText().toString());

            main.performClick();
            host.settle();
            TextView info = promo.activity.findViewById(R.id.account_promo_info_title);
            assertEquals(promo.activity.getString(R.string.account_promo_login_error), info.getText().toString());
            assertEquals(promo.activity.getString(R.string.account_promo_retry_button), main.getText().toString());

            promo.activity.findViewById(R.id.account_promo_cancel_button).performClick();
            assertTrue(promo.activity.isFinishing());
        }
    }

    @Test
    public void settingsStoreTheQualityAndOpenTheOffersAndAbout() throws Exception {
        try (AppHost host = new AppHost()) {
            AppHost.Screen settings = host.open(intentFor(SettingsActivity.class));
            SettingsActivity activity = (SettingsActivity) settings.activity;
            assertTrue(settings.texts.toString(), settings.texts.contains(activity.getString(R.string.settings_write_to_developer)));
            SeekBar quality = activity.findViewById(R.id.seekBar);
            App app = (App) activity.getApplication();
            assertEquals(app.getSettingsInteractor().streamingQuality(), quality.getProgress());

            quality.setProgress(0);
            activity.onStopTrackingTouch(quality);
            assertEquals(0, app.getSettingsInteractor().streamingQuality());

            // Unpaid: the subscription button offers to disable ads.
            Button subscription = activity.findViewById(R.id.settings_button_subscription);
            assertEquals(activity.getString(R.string.settings_action_disable_ad), subscription.getText().toString());
            subscription.performClick();
            Intent offer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SubscriptionActivity.class.getName(), offer.getComponent().getClassName());

            activity.findViewById(R.id.settings_about).performClick();
            Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AboutApplicationActivity.class.getName(), about.getComponent().getClassName());
        }
    }

    private static Fragment tab(AppHost host, Activity screen) throws InterruptedException {
        host.settle();
        return ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void audioMessagesInfoOpensTheChatTabOfTheTabbedScreen() throws Exception {
        try (AppHost host = new AppHost()) {
            AppHost.Screen info = host.open(intentFor(AudioMessagesInfoActivity.class));
            assertTrue(info.texts.toString(), info.texts.contains(info.activity.getString(R.string.audio_info_title)));

            info.activity.findViewById(R.id.button_try_now).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PrimaryActivity.class.getName(), next.getComponent().getClassName());
            AppHost.Screen primary = host.open(next);
            BottomNavigationView tabs = primary.activity.findViewById(R.id.bottom_view_bar);
            assertEquals(R.id.menu_chat, tabs.getSelectedItemId());
            assertTrue(tab(host, primary.activity) instanceof ChatFragment);

            info.activity.findViewById(R.id.button_not_now).performClick();
            assertTrue(info.activity.isFinishing());
        }
    }

    @Test
    public void tabbedScreenSettingsPremiumRowOpensTheRewardedOffer() throws Exception {
        try (AppHost host = new AppHost()) {
            host.runService(SolnotoFmPlaybackService.class, "android.media.browse.MediaBrowserService");
            AppHost.Screen primary = host.open(intentFor(PrimaryActivity.class));
            ((BottomNavigationView) primary.activity.findViewById(R.id.bottom_view_bar)).setSelectedItemId(R.id.menu_settings);
            assertTrue(tab(host, primary.activity) instanceof SettingsFragment);

            primary.activity.findViewById(R.id.sett_download_premium_icon).performClick();
            host.settle();
            // The rewarded offer opened; the host has no ad to show, so it offers the subscription instead.
            Fragment offer = ((AppCompatActivity) primary.activity).getSupportFragmentManager().findFragmentByTag("rewarded_video_error_dialog");
            assertTrue(String.valueOf(offer), offer instanceof RewardedErrorDialog);
            host.show(primary.activity, ((RewardedErrorDialog) offer).requireDialog());
        }
    }

    @Test
    public void tabbedScreenShowsStationsLocalPageAndFavourites() throws Exception {
        try (AppHost host = new AppHost()) {
            // The stations grid connects to the playback service.
            host.runService(SolnotoFmPlaybackService.class, "android.media.browse.MediaBrowserService");
            AppHost.Screen primary = host.open(intentFor(PrimaryActivity.class));
            assertTrue(tab(host, primary.activity) instanceof StreamStationsFragment);

            BottomNavigationView tabs = primary.activity.findViewById(R.id.bottom_view_bar);
            tabs.setSelectedItemId(R.id.menu_local);
            assertTrue(tab(host, primary.activity) instanceof LocalStationsFragment);
            // Unpaid: the page offers the subscription for music on the road.
            TextView message = primary.activity.findViewById(R.id.local_stations_default_background_text);
            assertEquals(primary.activity.getString(R.string.subscription_msg_music_in_road_no_subscription), message.getText().toString());

            tabs.setSelectedItemId(R.id.menu_favorite);
            assertTrue(tab(host, primary.activity) instanceof StreamStationsFragment3);
        }
    }
}
