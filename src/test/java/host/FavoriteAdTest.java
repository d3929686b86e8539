package host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import ct.AppContainer;
import remoteconfig.RemoteConfigInteractor;
import solnoto.fm.App;
import solnoto.fm.R;

/**
 * Taking a station out of the favourites in the grid, after more than two sessions and with the
 * remote switch on, shows the interstitial over the main screen, and its Close closes it; liking
 * shows none, nor does un-liking with the switch off, in the first two sessions or for a subscriber.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoriteAdTest {

    /** The app with the remote switch of the favourite ad as the test sets it (tests only). */
    public static class SwitchedApp extends App {
        static boolean favoriteAd;

        @NonNull
        @Override
        public RemoteConfigInteractor remoteConfigInteractor() {
            return switched(super.remoteConfigInteractor(), () -> favoriteAd);
        }
    }

    /** A subscriber's app with the switch on (tests only). */
    public static class SwitchedSubscriberApp extends PaidSubscriberApp {
        @NonNull
        @Override
        public RemoteConfigInteractor remoteConfigInteractor() {
            return switched(super.remoteConfigInteractor(), () -> true);
        }
    }

    @Test
    @Config(application = SwitchedApp.class)
    public void unlikingALikedStationShowsTheInterstitialOverTheMainScreen() throws Exception {
        SwitchedApp.favoriteAd = true;
        try (AppHost host = new AppHost()) {
            Activity main = startThirdSession(host);
            Dialog before = ShadowDialog.getLatestDialog();
            tapFavourite(host, main);
            assertSame(before, ShadowDialog.getLatestDialog());
            tapFavourite(host, main);

            Dialog ad = ShadowDialog.getLatestDialog();
            assertTrue(ad != before && ad.isShowing());
            assertSame(main, ((ContextWrapper) ad.getContext()).getBaseContext());
            assertTrue(host.show(main, ad).texts.contains("Ad"));
            ArrayList<View> close = new ArrayList<>();
            ad.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
            close.get(0).performClick();
            host.settle();
            assertFalse(ad.isShowing());
        }
    }

    @Test
    @Config(application = SwitchedApp.class)
    public void noInterstitialWithTheSwitchOffOrInTheFirstTwoSessions() throws Exception {
        SwitchedApp.favoriteAd = false;
        try (AppHost host = new AppHost()) {
            Activity main = startThirdSession(host);
            Dialog before = ShadowDialog.getLatestDialog();
            tapFavourite(host, main);
            tapFavourite(host, main);
            assertSame(before, ShadowDialog.getLatestDialog());

            SwitchedApp.favoriteAd = true;
            AppContainer.from(main).settingsStore().saveEnterCountAndVersion(2, 221);
            tapFavourite(host, main);
            tapFavourite(host, main);
            assertSame(before, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    @Config(application = SwitchedSubscriberApp.class)
    public void aSubscriberGetsNoInterstitial() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity main = startThirdSession(host);
            Dialog before = ShadowDialog.getLatestDialog();
            tapFavourite(host, main);
            tapFavourite(host, main);
            assertSame(before, ShadowDialog.getLatestDialog());
        }
    }

    /** Starts the app for the third time and waits for the grid; returns the main screen. */
    private static Activity startThirdSession(AppHost host) throws Exception {
        AppContainer.from(RuntimeEnvironment.getApplication()).settingsStore().saveEnterCountAndVersion(2, 221);
        Activity main = host.start().get(1).activity;
        RecyclerView grid = main.findViewById(R.id.fragment_stations_recycler_view);
        host.settleUntil(() -> grid.getChildCount() > 0);
        return main;
    }

    /** Taps the favourite button of the grid's first station. */
    private static void tapFavourite(AppHost host, Activity main) throws InterruptedException {
        RecyclerView grid = main.findViewById(R.id.fragment_stations_recycler_view);
        FavoriteStationsTest.favouriteButton(grid.getChildAt(0)).performClick();
        host.settle();
    }

    private static RemoteConfigInteractor switched(RemoteConfigInteractor config, BooleanSupplier favoriteAd) {
        return (RemoteConfigInteractor) Proxy.newProxyInstance(RemoteConfigInteractor.class.getClassLoader(),
                new Class<?>[] {RemoteConfigInteractor.class}, (proxy, method, args) ->
                        method.getName().equals("isFavoriteAdEnabled") ? favoriteAd.getAsBoolean() : method.invoke(config, args));
    }
}
