package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fm.solnoto.core.service.player.SolnotoFmPlaybackService;
import solnoto.fm.ui.deeplink.DeepLinkActivity;
import solnoto.fm.ui.main.MainActivity;
import solnoto.fm.ui.player.PlayerActivity;

/**
 * Links that the manifest hands to the deep-link entry open their screens: a station's link its
 * player, playing, also as the app's first start; the main screen's links the main screen with the tab or dialog to show; the
 * other screens' links those screens; a link on the app's hosts that the router does not know the
 * main screen. Links on other hosts are not the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void eachLinkOpensItsScreenAndAnUnknownOneTheMainScreen() throws Exception {
        try (AppHost host = new AppHost()) {
            host.start();

            Intent station = follow("https://www.radio.example/rock");
            assertEquals(PlayerActivity.class.getName(), station.getComponent().getClassName());
            assertEquals(2, station.getIntExtra("stationId", -1));
            assertTrue(station.getBooleanExtra("KEY_EXTRA_AUTO_PLAY_ENABLED", false));
            assertFalse(host.open(station).activity.isFinishing());
            assertEquals(3, follow("https://radio.example/stations/relax").getIntExtra("stationId", -1));

            assertMain(follow("https://links.radio.example/links/chat"), "fm.solnoto.ui.main.OPEN_CHAT");
            assertMain(follow("https://links.radio.example/links/settings"), "fm.solnoto.ui.main.OPEN_SETTINGS");
            assertMain(follow("https://links.radio.example/links/rewarded"), "fm.solnoto.ui.main.OPEN_REWARDED_DIALOG");
            assertMain(follow("https://play.google.com/store/apps/details?id=solnoto.fm"), null);

            assertScreen(follow("https://links.radio.example/links/subscription"), "solnoto.fm.ui.subscription.SubscriptionActivity");
            assertScreen(follow("https://links.radio.example/links/about"), "solnoto.fm.ui.about_app.AboutApplicationActivity");
            assertScreen(follow("https://www.radio.example/info"), "solnoto.fm.ui.about_app.AboutApplicationActivity");
            assertScreen(follow("https://links.radio.example/links/timer"), "solnoto.fm.ui.timer.TimerActivity");
            assertScreen(follow("https://links.radio.example/links/card/create"), "solnoto.fm.ui.greetingcards.GreetingCardActivity");
            Intent card = follow("https://cards.radio.example/c/42");
            assertScreen(card, "solnoto.fm.ui.greetingcards.OpenGreetingCardActivity");
            assertEquals(Uri.parse("https://cards.radio.example/c/42"), card.getData());

            // Unknown: a page or station the router does not know, and another host.
            assertMain(follow("https://www.radio.example/no-such-station"), null);
            assertMain(follow("https://radio.example/stations/no-such-station"), null);
            assertNull(resolve("https://elsewhere.example/rock"));
        }
    }

    @Test
    public void aStationLinkAsTheFirstStartPlaysTheStation() throws Exception {
        try (AppHost host = new AppHost()) {
            host.runService(SolnotoFmPlaybackService.class, "android.media.browse.MediaBrowserService");
            assertFalse(host.open(follow("https://www.radio.example/rock")).activity.isFinishing());
            host.deliverStartedServices();
            host.settleUntil(() -> host.playbackState() == PlaybackStateCompat.STATE_PLAYING && host.heard() > 0);
            // The default quality is the medium one.
            List<String> requests = host.backend().mediaRequests();
            assertEquals("/media/stream/rock/aac_64.wav", requests.get(requests.size() - 1));
            assertEquals(PlaybackStateCompat.STATE_PLAYING, host.playbackState());
            assertTrue(host.heard() > 0);
        }
    }

    /** The activity the host opens for the link, as a browser hands it on, and what that starts. */
    private static Intent follow(String link) throws Exception {
        ComponentName entry = resolve(link);
        assertEquals(link, DeepLinkActivity.class.getName(), entry.getClassName());
        // The entry routes while it is created and finishes: nothing of it is drawn.
        Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setComponent(entry)).create();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(link, started != null);
        return started;
    }

    private static ComponentName resolve(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        return info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private static void assertMain(Intent started, String action) {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(action, started.getAction());
    }

    private static void assertScreen(Intent started, String activity) {
        assertEquals(activity, started.getComponent().getClassName());
    }
}
