/*
 * Ties playback timing to stored intervals. getInterval takes the downloader's fallback entry,
 * wraps it with its stored interval and returns it as an EpisodeItem. onStart and onPause save the
 * given time for that entry and forward it to the downloader by station id. onProgress pushes a
 * scaled time and a free-space flag to the wrapped item. getInterval must run first, because the
 * other callbacks act on the entry and item it stores.
 */
package app.download2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import episode.EpisodeItem;
import episode.EpisodeItemImpl;
import interval.IntervalTracker;
import app.playback3.StationManagerApi;
import errors.ErrorReporter;
import stream.StreamSource;

import java.io.File;
import java.util.Date;

public class TimeIntervalManager implements IntervalController {

    private final Context context;
    private final StationManagerApi downloader;
    private final File cacheDir;
    private final @NonNull
    IntervalTracker storage;

    private @Nullable
    StreamSource currentEntry;
    private @Nullable
    DownloadItem currentItem;


    public TimeIntervalManager(final @NonNull Context context,
                               final @NonNull StationManagerApi downloader,
                               final @NonNull File cacheDir,
                               final @NonNull IntervalTracker storage) {

        this.downloader = downloader;
        this.cacheDir = cacheDir;
        this.context = context;
        this.storage = storage;
    }

    @Nullable
    @Override
    public EpisodeItem getInterval() {
        // Each call replaces the current entry. While it is null, onStart and onPause do nothing
        // until a later call finds an entry.
        currentEntry = downloader.getManager().getFallbackListener();
        if (currentEntry == null)
            return null;

        final int lastInterval = storage.getInterval(currentEntry.getSource());
        currentItem = new DownloadItemImpl(currentEntry, lastInterval);



        // The cast holds because currentItem was just built as a DownloadItemImpl.
        return new EpisodeItemImpl(context, (DownloadItemImpl) currentItem, new Date());
    }


    @Override
    public void onStart(final int timeMillis) {
        if (currentEntry != null) {

            storage.setInterval(currentEntry.getSource(), timeMillis);


            downloader.moveStation(currentEntry.getSource().getId(), timeMillis);


        }
    }

    @Override
    public void onPause(final int timeMillis) {
        if (currentEntry != null) {

            storage.setInterval(currentEntry.getSource(), timeMillis);

            downloader.playStation(currentEntry.getSource().getId(), timeMillis);


        }
    }

    @Override
    public void onProgress(final int timeMillis) {

        // The time is scaled to 70% and truncated toward zero, so 1000 becomes 700.
        int time = (int) (timeMillis * 0.7f);

        if(currentItem!=null) {
            currentItem.pushInterval(time);
            // free space is compared in megabytes
            if (time < cacheDir.getFreeSpace() / (1024L * 1024L)) {

                currentItem.pushFlag(true);
            } else currentItem.pushFlag(false);
        }else ErrorReporter.logMessage("TimeIntervalManager is null!");
    }
}
