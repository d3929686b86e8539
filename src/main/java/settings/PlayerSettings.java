package settings;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

/**
 * Player settings: the chosen stream quality (0 low, 1 normal, 2 high) and a signal to reload the
 * running stream.
 */
public interface PlayerSettings {

    int getStreamQuality();

    void setStreamQuality(int quality);

    /**
     * Emits when the running stream must be reloaded, e.g. after the quality changed.
     */
    @NonNull
    Observable<Boolean> observeLoading();
}
