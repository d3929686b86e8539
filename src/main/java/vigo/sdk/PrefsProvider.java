/*
 * Keeps a Context and opens the app-private SharedPreferences file named vigo_prefs whenever
 * getPreferences is called.
 */
package vigo.sdk;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsProvider {
    private Context context;

    PrefsProvider(Context context) {
        this.context = context;
    }

    SharedPreferences getPreferences() {
        return context.getSharedPreferences("vigo_prefs", Context.MODE_PRIVATE);
    }

}
