/*
 * Contract for a per-station task queue: start it, check activity, add, cancel, enqueue and resume
 * tasks.
 */
package app.download;

import androidx.annotation.NonNull;

import music.genre.Station2;

public interface DownloadQueue extends DownloadSource {

    boolean isActive();

    void addTask(@NonNull Station2 conversation);

    void cancelTask(@NonNull Station2 conversation);

    void enqueueTask(@NonNull Station2 track, int quality);

    void start();

    void resumeTasks();
}
