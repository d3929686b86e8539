// Stand-in for Google Tag Manager's data layer (not served): pushed values are merged into the layer's model and logged.
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class DataLayer {

    private static final String TAG = "GoogleTagManager";

    private final Map<String, Object> model = new HashMap<>();

    DataLayer() {
    }

    /** A map of the given key, value, key, value, ... */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of arguments");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public synchronized void push(Map<String, Object> update) {
        model.putAll(update);
        Log.d(TAG, "push " + update);
    }

    public synchronized Object get(String key) {
        return model.get(key);
    }
}
