package app.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultsComeFromTheConstructorUntilAValueIsSaved() {
        SettingsStore store = new SettingsPreferences(context, 2, 7);
        assertEquals(2, store.getStreamingQuality());
        assertEquals(7, store.getThemeCode());
        assertTrue(store.isSuggestStationDoNotShow());

        assertTrue(store.saveStreamingQuality(1));
        store.setOftenListenCount("rock", 3);

        SettingsStore reopened = new SettingsPreferences(context, 2, 7);
        assertEquals(1, reopened.getStreamingQuality());
        assertEquals(3, reopened.getOftenListenCount("rock"));
        assertEquals(0, reopened.getOftenListenCount("jazz"));
    }
}
