package downloadable;

import androidx.annotation.NonNull;

import trackinfo.TrackInfo;

/**
 * A track of an offline station: its file and its mix points, in seconds (start, length until the
 * next track, fade-in, fade-out).
 */
public interface DownloadableTrackItem extends TrackInfo {

    int getTrackId();

    @NonNull
    String getFileName();

    /** Start position. */
    float getMinLevel();

    /** Time until the next track starts. */
    float getMaxLevel();

    /** Fade-in duration. */
    float getMidLevel();

    /** Fade-out duration. */
    float getPeakLevel();
}
