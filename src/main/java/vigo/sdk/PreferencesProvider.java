/*
 * Wraps a Context and opens the private "vigo_prefs" SharedPreferences on each call, so every
 * caller gets the same named store.
 */
package vigo.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesProvider {

    private Context context;

    public PreferencesProvider(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("vigo_prefs", Context.MODE_PRIVATE);
    }

}
