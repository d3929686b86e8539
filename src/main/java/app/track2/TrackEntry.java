/*
 * Immutable pair of a track title and an int duration, set in the constructor and read through
 * getters; this code fixes no duration unit.
 */
package app.track2;

import androidx.annotation.NonNull;

public class TrackEntry {

    @NonNull
    private final String title;
    @NonNull
    private final int duration;

    public TrackEntry(
        @NonNull String title,
        int duration
    ) {
        this.title = title;
        this.duration = duration;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }
}
