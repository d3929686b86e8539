package fm.solnoto.core.data.info;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Remembers that an info screen was shown (prefs "info_screens"): the new-feature info
 * ({@link #onNewFeatureShown}) and the audio-messages info ({@link #setInfoShown}).
 */
public class InfoShownStore {

    @NonNull
    private final SharedPreferences preferences;

    @NonNull
    private final String key;

    public InfoShownStore(@NonNull Context context, @NonNull String key) {
        this.preferences = context.getSharedPreferences("info_screens", Context.MODE_PRIVATE);
        this.key = key;
    }

    public void onNewFeatureShown() {
        setInfoShown();
    }

    public void setInfoShown() {
        preferences.edit().putBoolean(key, true).apply();
    }
}
