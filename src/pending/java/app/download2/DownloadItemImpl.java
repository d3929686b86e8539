package app.download2;

import android.net.Uri;

import androidx.annotation.NonNull;

import dj.q;
import stream.StreamSource;

/**
 * Wraps one StreamSource. Values pushed to this item reach only the subjects created for it.
 */
public class DownloadItemImpl implements DownloadItem {

    private final io.reactivex.subjects.b_2<Integer> intervalSubject;
    private final io.reactivex.subjects.b_2<Boolean> flagSubject;
    private final @NonNull StreamSource entry;
    private final int interval;
    private final int position;

    public DownloadItemImpl(final @NonNull StreamSource entry,
                            final int position) {
        this.entry = entry;
        this.position = position;
        // Each item gets its own subjects, so subscribers of an earlier item never see values
        // pushed to a newer one.
        intervalSubject = io.reactivex.subjects.b_2.n0();
        flagSubject = io.reactivex.subjects.b_2.n0();

        // Read and cast to int once, here; later changes in the entry are not reflected in
        // getTimeInterval.
        this.interval = (int) entry.getBufferedPositions().e();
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
        intervalSubject.b(size);
    }

    @Override
    public void pushFlag(final boolean flag) {
        flagSubject.b(flag);
    }

    @Override
    public @NonNull
    q<Integer> observeInterval() {
        return intervalSubject.E().d0(pj.a_2.b());
    }

    @Override
    public @NonNull
    q<Boolean> observeFlag() {
        return flagSubject.E().d0(pj.a_2.b());
    }
}
