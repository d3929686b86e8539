package settings;

import androidx.annotation.NonNull;

import app.settings.SettingsStore;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Player settings kept in the app's settings store. Changing the quality asks a running stream to
 * reload at the new quality.
 */
public class StoredPlayerSettings implements PlayerSettings {

    @NonNull
    private final SettingsStore store;
    @NonNull
    private final PublishSubject<Boolean> reloads = PublishSubject.create();

    public StoredPlayerSettings(@NonNull SettingsStore store) {
        this.store = store;
    }

    @Override
    public int getStreamQuality() {
        return store.getStreamingQuality();
    }

    @Override
    public void setStreamQuality(int quality) {
        if (store.getStreamingQuality() != quality && store.setStreamingQuality(quality)) {
            reloads.onNext(true);
        }
    }

    @NonNull
    @Override
    public Observable<Boolean> observeLoading() {
        return reloads.hide();
    }
}
