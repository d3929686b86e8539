package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.CompoundButton;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.settings2.SettingsPreferences;
import solnoto.fm.App;
import solnoto.fm.R;

/**
 * A start after the user chose the dark theme. A class of its own: the night mode is static state
 * of the JVM, and a change of it recreates the screens that other tests left behind.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DarkThemeStartTest {

    /** The app of a user who chose the dark theme on an earlier run (stored as the switch stores it). */
    public static class DarkThemeChosenApp extends App {
        @Override
        public void onCreate() {
            new SettingsPreferences(this, 1, 0).saveThemeCode(1);
            super.onCreate();
        }
    }

    @Test
    @Config(application = DarkThemeChosenApp.class)
    public void darkThemeChosenBeforeShowsAtTheStart() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity main = host.start().get(1).activity;
            ((BottomNavigationView) main.findViewById(R.id.mainBottomNav)).setSelectedItemId(R.id.nav_settings);
            host.settle();
            host.look(main);
            assertTrue(((CompoundButton) main.findViewById(R.id.sett_switch_dark_mode)).isChecked());
            assertEquals(Configuration.UI_MODE_NIGHT_YES, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        }
    }
}
