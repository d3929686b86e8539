/*
 * Keeps one shared wrapper around the app's private preferences file, created lazily on the first
 * getInstance call, and uses it for typed reads and writes of booleans, strings and ints.
 */
package solnoto.fm.tools;

import android.content.Context;
import android.content.SharedPreferences;

import solnoto.fm.App;

/**
 * Управление кэшированными данными
 */
public class SharedPreference {
    /**
     * Wraps the private "solnoto.fm" preferences file. Getters return false, "" or 0 for keys that
     * are absent.
     */
    SharedPreferences sharedPreference;

    public SharedPreference() {
        sharedPreference = App.getContext().getSharedPreferences("solnoto.fm", Context.MODE_PRIVATE);
    }

    private volatile static SharedPreference sInstance = null;
    /**
     * Double-checked locking: the volatile field and the second check inside the lock let
     * concurrent first callers create only one instance and see it fully built.
     */
    public static SharedPreference getInstance() {
        SharedPreference localInstance = sInstance;
        if (localInstance == null) {
            synchronized (SharedPreference.class) {
                localInstance = sInstance;
                if (localInstance == null) {
                    sInstance = localInstance = new SharedPreference();
                }
            }
        }
        return localInstance;
    }

    public void saveBool(String key, Boolean aBoolean) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so a get
        // right after a save already sees the new value.
        sharedPreference.edit().putBoolean(key, aBoolean).apply();
        sharedPreference.edit().apply();
    }

    public Boolean getBool(String key) {
        return sharedPreference.getBoolean(key, false);
    }

    public void saveString(String key, String value) {
        sharedPreference.edit().putString(key, value).apply();
        sharedPreference.edit().apply();
    }

    public String getString(String key) {
        return sharedPreference.getString(key, "");
    }

    public void saveInt(String key, int value) {
        sharedPreference.edit().putInt(key, value).apply();
        sharedPreference.edit().apply();
    }

    public int getInt(String key) {
        return sharedPreference.getInt(key, 0);
    }
}
