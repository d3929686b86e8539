/*
 * Contract for one item with a Uri, a name, a fixed position and a time interval. In
 * DownloadItemImpl, values given to pushInterval and pushFlag reach subscribers of observeInterval
 * and observeFlag.
 */
package app.download2;

import android.net.Uri;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import io.reactivex.Observable;

public interface DownloadItem {

    @NonNull
    Uri getUri();

    @IntRange(from = 0)
    int getPosition();

    int getTimeInterval();

    void pushInterval(final int size);

    void pushFlag(final boolean flag);

    @NonNull
    String getName();

    @NonNull
    Observable<Integer> observeInterval();

    @NonNull
    Observable<Boolean> observeFlag();
}
