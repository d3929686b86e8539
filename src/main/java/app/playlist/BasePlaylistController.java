/*
 * Adds playlist position tracking to a stream source built on a player created by the factory. It
 * holds a track count and current index, and emits a PlaylistStateEvent with both after each
 * setState, next or refresh.
 */
package app.playlist;

import android.net.Uri;

import androidx.annotation.NonNull;

import player.PlayerFactory;
import io.reactivex.subjects.PublishSubject;
import localstation.ILocalStation;
import playlistevents.PlaylistEvent;
import playlistevents.PlaylistStateEvent;
import stream.DefaultStreamSource;

public class BasePlaylistController<S extends ILocalStation> extends DefaultStreamSource<S> implements PlaylistController<S> {
    @NonNull
    private final PublishSubject<PlaylistEvent> events;
    @NonNull
    private final PlayerFactory factory;

    /**
     * Both start at 0 until setState is called.
     */
    private int count;
    private int index;

    public BasePlaylistController(@NonNull S station, @NonNull Uri uri, @NonNull PlayerFactory factory) {
        super(station, factory.create(), uri);
        this.factory = factory;
        this.events = PublishSubject.create();
    }

    private void emit(@NonNull PlaylistEvent event) {
        events.onNext(event);
    }

    @Override
    public void setState(int i, int pos) {
        this.count = i;
        this.index = pos;
        emit(new PlaylistStateEvent(count, index));
    }

    /** Tells the playlist's state again. */
    @Override
    public void refresh() {
        emit(new PlaylistStateEvent(count, index));
    }

    @Override
    public void next() {
        // Wraps to the start at the end: with count 3 and index 2, index becomes 0; with count 0
        // it stays 0.
        if (index + 1 >= count) {
            index = 0;
        } else {
            index++;
        }
        emit(new PlaylistStateEvent(count, index));
    }

}
