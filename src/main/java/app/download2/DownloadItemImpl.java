/*
 * Wraps a StreamSource as a DownloadItem. The Uri and name are read from the entry on every call,
 * while the position is fixed when the object is built. Values passed to pushInterval and pushFlag
 * are relayed to observers through two BehaviorSubjects.
 */
package app.download2;

import android.net.Uri;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import stream.StreamSource;

public class DownloadItemImpl implements DownloadItem {

    /**
     * A BehaviorSubject replays the most recent pushed value to each new subscriber, so an
     * observer that subscribes late still gets the last interval or flag.
     */
    private final BehaviorSubject<Integer> intervalSubject;
    private final BehaviorSubject<Boolean> flagSubject;
    private final @NonNull StreamSource entry;
    private final int interval;
    private final int position;

    public DownloadItemImpl(final @NonNull StreamSource entry,
                            final int position) {
        this.entry = entry;
        this.position = position;
        intervalSubject = BehaviorSubject.create();
        flagSubject = BehaviorSubject.create();

        // blockingFirst holds the constructing thread until the entry's buffered positions emit
        // their first item. That single value becomes the fixed result of getTimeInterval, and
        // later pushes do not change it.
        this.interval = (int) entry.getBufferedPositions().blockingFirst();
    }

    @Override
    public int getTimeInterval() {
        return interval;
    }

    @NonNull
    @Override
    public Uri getUri() {
        return entry.getUri();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public @NonNull
    String getName() {
        return entry.getSource().getName();
    }

    @Override
    public void pushInterval(final int size) {
        intervalSubject.onNext(size);
    }

    @Override
    public void pushFlag(final boolean flag) {
        flagSubject.onNext(flag);
    }

    @Override
    public @NonNull
    Observable<Integer> observeInterval() {
        return intervalSubject.hide().subscribeOn(Schedulers.io());
    }

    @Override
    public @NonNull
    Observable<Boolean> observeFlag() {
        return flagSubject.hide().subscribeOn(Schedulers.io());
    }
}
