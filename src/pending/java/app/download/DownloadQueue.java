package app.download;

import androidx.annotation.NonNull;

import genre.Conversation;

/**
 * A download queue that can also be read through DownloadSource.
 */
public interface DownloadQueue extends DownloadSource {

    boolean isActive();

    void addTask(@NonNull Conversation conversation);

    void cancelTask(@NonNull Conversation conversation);

    /**
     * quality is passed on as the download task's quality setting.
     */
    void enqueueTask(@NonNull Conversation track, int quality);

    void start();

    void resumeTasks();
}
