/*
 * TemporaryStateStore kept in SharedPreferences under two keys, one for the flag and one for its
 * update time. When nothing has been saved yet, the reads return false and 0.
 */
package fm.solnoto.core.data.subscription;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class SharedPrefsTemporaryStateStore implements TemporaryStateStore {

    @NonNull
    private final SharedPreferences prefs;

    public SharedPrefsTemporaryStateStore(@NonNull SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void saveState(boolean active, long updateTime) {
        // Both values go into one edit, so they change together. apply writes to disk in the
        // background, but readers see the new values at once.
        prefs.edit()
                .putBoolean("activeTemporaryState", active)
                .putLong("currentTimeStateTemporaryUpdate", updateTime)
                .apply();
    }

    @Override
    public long getLastUpdateTime() {
        return prefs.getLong("currentTimeStateTemporaryUpdate", 0L);
    }

    @Override
    public boolean isActive() {
        return prefs.getBoolean("activeTemporaryState", false);
    }
}
