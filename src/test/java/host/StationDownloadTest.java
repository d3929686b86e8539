package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.action.IntervalDialogFragment;
import app.player2.ModulePlayer;
import fm.solnoto.core.service.player.SolnotoFmPlaybackService;
import solnoto.fm.App;
import solnoto.fm.ui.primary.PrimaryActivity;
import billing.Purchase2;
import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import solnoto.fm.R;
import solnoto.fm.ui.interval.component.TimeSelector;
import app.playback3.StationManagerApi;
import ct.AppContainer;
import solnoto.api.entity.station.Station;
import solnoto.road.service.RoadService;
import subscription.SubscriptionInteractor;

/**
 * Station downloads ("road"): a station recorded from its card downloads through RoadService
 * (progress notification, encrypted track files), is listed on the local stations page and is
 * deleted at the rewarded premium's end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StationDownloadTest.SubscriberApp.class)
public class StationDownloadTest {

    /** A subscriber whose store owns the subscription (tests only). */
    public static class SubscriberApp extends PaidSubscriberApp {
        @Override
        public SubscriptionInteractor getSubscriptionInteractor() {
            SubscriptionInteractor store = super.getSubscriptionInteractor();
            return new SubscriptionInteractor() {
                public io.reactivex.Observable<List<Purchase2>> observePurchases() { return store.observePurchases(); }
                public io.reactivex.Single<List<billing.SkuDetails2>> loadSkuDetails() { return store.loadSkuDetails(); }
                public void purchase(androidx.appcompat.app.AppCompatActivity activity, String skuId) { store.purchase(activity, skuId); }
                public Maybe<List<Purchase2>> activePurchases() {
                    return Maybe.just(Collections.singletonList(new Purchase2("sub_month", 0, true)));
                }
            };
        }
    }

    @Test
    public void recordedStationDownloadsAndIsListedOnTheLocalPage() throws Exception {
        try (AppHost host = new AppHost()) {
            host.runService(SolnotoFmPlaybackService.class, "android.media.browse.MediaBrowserService");
            Activity main = host.start().get(1).activity;
            Context app = RuntimeEnvironment.getApplication();
            record(host, main);
            String stored = main.getString(R.string.road_stored);
            poll(() -> shown.stream().anyMatch(text -> text.contains(stored)));
            assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.contains("progress")));
            View last = posted.get(posted.size() - 1).contentView.apply(app, new FrameLayout(app));
            last.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(192, View.MeasureSpec.EXACTLY));
            last.layout(0, 0, 1080, 192);
            AppHost.picture(last, "road-notification");
            assertTrue(shown.toString(), shown.get(shown.size() - 1).contains(stored));
            // The tracks are stored encrypted under the app's files.
            File[] tracks = new File(main.getFilesDir(), "road").listFiles()[0].listFiles();
            assertTrue(tracks.length > 0);
            assertEquals("RIFF", decrypted(tracks[0]));
            assertFalse(new String(Files.readAllBytes(tracks[0].toPath()), 0, 4, StandardCharsets.US_ASCII).equals("RIFF"));

            // The local stations page lists it.
            AppHost.Screen primary = host.open(new Intent().setClassName(app, PrimaryActivity.class.getName()));
            ((BottomNavigationView) primary.activity.findViewById(R.id.bottom_view_bar)).setSelectedItemId(R.id.menu_local);
            host.settle();
            primary = host.look(primary.activity);
            assertTrue(primary.texts.toString(), primary.texts.contains("Pop"));

            // It plays from its stored tracks with the backend gone: their decrypted sound reaches the device.
            host.backend().stop();
            List<Integer> states = new CopyOnWriteArrayList<>();
            Disposable watching = ((App) app).getPlaybackInteractor().getPlaybackState().subscribe(state -> states.add(state.getState()));
            int id = Integer.parseInt(tracks[0].getParentFile().getName());
            ((App) app).getPlaybackInteractor().setQueuePosition(id, 0);
            host.settle();
            host.deliverStartedServices();
            host.settleUntil(() -> states.contains(PlaybackStateCompat.STATE_PLAYING) && host.heard() > 0);
            watching.dispose();
            assertTrue(states.toString(), states.contains(PlaybackStateCompat.STATE_PLAYING));
            assertTrue(host.heard() > 0);

            // Its options delete it.
            RecyclerView list = primary.activity.findViewById(R.id.recyclerView_local_stations);
            list.getChildAt(0).performClick();
            host.settle();
            View.OnClickListener fragment = (View.OnClickListener) ((AppCompatActivity) primary.activity)
                    .getSupportFragmentManager().findFragmentById(R.id.container);
            View delete = new View(app);
            delete.setId(R.id.button_delete_broadcast);
            fragment.onClick(delete);
            deliverRoadStarts();
            poll(() -> shown.stream().anyMatch(text -> text.contains(main.getString(R.string.road_deleted))));
            assertFalse(tracks[0].exists());

            // The play stops before the test ends: its player's position timer waits on this test's
            // main looper at each tick, and would hold a computation thread that the next test shares.
            ((App) app).getPlaybackInteractor().stop();
            host.deliverStartedServices();
        }
    }

    @Test
    public void rewardedPremiumEndDeletesTheStoredStations() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity main = host.start().get(1).activity;
            record(host, main);
            poll(() -> shown.stream().anyMatch(text -> text.contains(main.getString(R.string.road_stored))));
            // The queue has ended: the service stops (a start it gets before that is dropped).
            poll(() -> shadowOf(road).isStoppedBySelf());
            AppContainer.from(main).providePremiumTimerListener().onExpired();
            host.settle();
            deliverRoadStarts();
            poll(() -> shown.stream().anyMatch(text -> text.contains(main.getString(R.string.road_deleted))));
            // Each track's delete task ends on its own: the files go as the last of them ends.
            poll(() -> new File(main.getFilesDir(), "road").listFiles()[0].list().length == 0);
            assertEquals(0, new File(main.getFilesDir(), "road").listFiles()[0].list().length);
            assertTrue(AppContainer.from(main).playerApi().loadStations(2).blockingGet().isEmpty());
        }
    }

    @Test
    public void bootCompletedResumesTheDownloads() throws Exception {
        try (AppHost host = new AppHost()) {
            host.start();
            Context app = RuntimeEnvironment.getApplication();
            while (shadowOf((android.app.Application) app).getNextStartedService() != null) {
                // The starts of the app's own start are not the boot's.
            }
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
            host.settle();
            Intent resume = shadowOf((android.app.Application) app).peekNextStartedService();
            assertEquals("solnoto.road.service.RoadService.continueLoadingStationsInRoad", resume.getAction());
            deliverRoadStarts();
            // Nothing was left to load, so the queue ends and the service stops.
            assertTrue(shadowOf(road).isStoppedBySelf());
        }
    }

    @Test
    public void downloadWhoseServerAnswersAnErrorFailsAndStoresNothing() throws Exception {
        try (AppHost host = new AppHost()) {
            host.start();
            Context app = RuntimeEnvironment.getApplication();
            StationManagerApi stations = ((App) app).getAppContainer().playerApi();
            host.settleUntil(() -> stations.getManager().getStationList(1) != null);
            // A road of no minutes: the backend answers 400, which is final.
            RoadService.ServiceStarter.startLoad(app, (Station) stations.getManager().getStationList(1).getSource(), 0);
            deliverRoadStarts();
            String failed = app.getString(R.string.road_failed);
            poll(() -> shown.stream().anyMatch(text -> text.contains(failed)));
            assertTrue(shown.toString(), shown.get(shown.size() - 1).contains(failed));
            assertTrue(stations.loadStations(0, 1, 2).blockingGet().isEmpty());
            File road = new File(app.getFilesDir(), "road");
            assertTrue(!road.exists() || road.list().length == 0);
        }
    }

    private static String decrypted(File track) throws Exception {
        byte[] head = new byte[4];
        AesCipherDataSource source = new AesCipherDataSource(ModulePlayer.getCipherKey(), new FileDataSource());
        source.open(new DataSpec(Uri.fromFile(track)));
        for (int read = 0; read < head.length; ) {
            read += source.read(head, read, head.length - read);
        }
        source.close();
        return new String(head, StandardCharsets.US_ASCII);
    }

    /** The texts of the views, and "progress" where a progress bar shows. */
    private static String describe(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        } else if (view instanceof android.widget.ProgressBar) {
            return view.getVisibility() == View.VISIBLE ? "progress" : "";
        } else if (view instanceof ViewGroup) {
            StringBuilder texts = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(describe(((ViewGroup) view).getChildAt(i))).append(' ');
            }
            return texts.toString().trim();
        }
        return "";
    }

    /** Each notification the download posted, and its views' texts. */
    private final List<Notification> posted = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();

    /**
     * Runs the main looper in short steps until the condition holds (at most a minute), noting
     * each notification posted.
     */
    private void poll(BooleanSupplier condition) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            for (Notification notification : notifications.getAllNotifications()) {
                if ("loading_channel".equals(notification.getChannelId()) && posted.stream().noneMatch(n -> n == notification)) {
                    posted.add(notification);
                    shown.add(describe(notification.contentView.apply(app, new FrameLayout(app))));
                }
            }
        }
    }

    /** Records the grid's first station for two hours (its card's record button, the interval dialog). */
    private void record(AppHost host, Activity main) throws Exception {
        RecyclerView grid = main.findViewById(R.id.fragment_stations_recycler_view);
        List<MaterialButton> buttons = new ArrayList<>();
        host.settleUntil(() -> {
            buttons.clear();
            IntervalRecordingTest.collect(grid, buttons);
            return buttons.size() > 1;
        });
        buttons.get(1).performClick();
        host.settle();
        IntervalDialogFragment dialog = IntervalRecordingTest.shown((FragmentActivity) main, IntervalDialogFragment.class);
        ((TimeSelector) dialog.getView().findViewById(R.id.time_selector)).setProgress(3);
        dialog.getView().findViewById(R.id.interval_record).performClick();
        host.settle();
        deliverRoadStarts();
    }

    private RoadService road;

    /**
     * Hands each start of RoadService to it as the system does: a service that stopped itself is
     * created anew for the next start.
     */
    private void deliverRoadStarts() throws InterruptedException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (road == null || shadowOf(road).isStoppedBySelf()) {
                if (road != null) {
                    road.onDestroy();
                }
                road = Robolectric.buildService(RoadService.class).create().get();
            }
            road.onStartCommand(intent, 0, 1);
            // The service acts on it (and may stop) before the next start comes.
            int[] steps = {0};
            poll(() -> steps[0]++ == 20);
        }
    }

}
