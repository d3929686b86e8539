/*
 * Start, pause and progress callbacks for a current item, plus a nullable EpisodeItem getter.
 */
package app.download2;

import androidx.annotation.Nullable;

import episode.EpisodeItem;

public interface IntervalController {

    void onStart(final int interval);

    void onPause(final int interval);

    @Nullable
    EpisodeItem getInterval();

    void onProgress(final int progress);
}
