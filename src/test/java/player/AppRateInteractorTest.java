package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.remoteconfig.AppConfig;
import settings.SettingsInteractor;

/**
 * When the app-rate entry is offered, with the shipped settings (3 install days, 5 launches, 7
 * remind days; each text is its getter's name): only while enabled, once the install days and
 * launches are reached; a refusal puts it off for the remind interval, after which its steps start
 * over; a stop ends it for good, at later launches too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRateInteractorTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long INSTALL = 1_700_000_000_000L;

    private final long[] now = {INSTALL + 3 * DAY};
    private final int[] launches = {5};

    @Test
    public void offeredWhileEnabledOnceTheInstallDaysAndLaunchesAreReached() {
        assertEquals("getAppRateIsLikeQuestion", steps(true).getCurrentTrack().getTitle());
        assertNull(steps(false).getCurrentTrack());
        launches[0] = 4;
        assertNull(steps(true).getCurrentTrack());
        launches[0] = 5;
        now[0] = INSTALL + 3 * DAY - 1;
        assertNull(steps(true).getCurrentTrack());
    }

    @Test
    public void refusalPutsItOffForTheRemindIntervalAndStopForGood() {
        AppRateInteractor steps = steps(true);
        steps.skip(true);
        assertEquals("getAppRateOpenGooglePlayQuestion", steps.getCurrentTrack().getTitle());
        // "Not now" on the store step, as the stations grid answers it.
        steps.pause();
        steps.skip(false);
        assertNull(steps.getCurrentTrack());
        now[0] += 7 * DAY - 1;
        assertNull(steps(true).getCurrentTrack());

        now[0] += 1;
        assertEquals("getAppRateIsLikeQuestion", steps.getCurrentTrack().getTitle());
        steps.skip(true);
        steps.stop();
        steps.skip(true);
        now[0] += 30 * DAY;
        assertNull(steps.getCurrentTrack());
        assertNull(steps(true).getCurrentTrack());
    }

    /** The steps as a launch of the app makes them, over the same preferences. */
    private AppRateInteractor steps(boolean enabled) {
        AppConfig config = (AppConfig) Proxy.newProxyInstance(AppConfig.class.getClassLoader(),
            new Class<?>[] {AppConfig.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "isAppRateEnabled": return enabled;
                    case "getAppRateInstallDays": return 3;
                    case "getAppRateLaunchTimes": return 5;
                    case "getAppRateRemindIntervalDays": return 7;
                    default: return method.getName();
                }
            });
        SettingsInteractor settings = (SettingsInteractor) Proxy.newProxyInstance(SettingsInteractor.class.getClassLoader(),
            new Class<?>[] {SettingsInteractor.class}, (proxy, method, args) -> launches[0]);
        return new AppRateInteractor(config, settings,
            RuntimeEnvironment.getApplication().getSharedPreferences("app_rate", Context.MODE_PRIVATE),
            () -> now[0], INSTALL);
    }
}
