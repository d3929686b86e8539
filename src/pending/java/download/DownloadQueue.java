/*
 * Download queue over stations: enqueue at a position or immediately, reload stored downloads,
 * start, check whether it is busy, and cancel.
 */
package download;

import androidx.annotation.NonNull;

import music.genre.Station2;

public interface DownloadQueue extends DownloadSource {

    void enqueueAt(@NonNull Station2 station, int index);

    void enqueue(@NonNull Station2 station);

    void loadDownloads();

    void start();

    boolean isBusy();

    void cancel(@NonNull Station2 station);

}
